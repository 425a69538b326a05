package app.pipeline;

import task.MotionRearmTask;

/**
 * Marker interface.
 */
public interface Tagged extends MotionRearmTask {
}
