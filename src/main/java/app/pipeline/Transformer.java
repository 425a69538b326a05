/*
 * Declares a MotionRearmTask subtype whose single method maps one Object argument to an Object
 * result.
 */
package app.pipeline;

import task.MotionRearmTask;

/**
 * Maps a raw value to another value.
 */
public interface Transformer extends MotionRearmTask {

    Object transform(Object raw);
}
