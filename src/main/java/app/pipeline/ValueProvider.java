/*
 * Declares a MotionRearmTask subtype whose single method returns an Object and takes no arguments.
 */
package app.pipeline;

import task.MotionRearmTask;

/**
 * Supplies a value.
 */
public interface ValueProvider extends MotionRearmTask {

    Object provide();
}
