/*
 * Stand-in for the Google API client's marker interface that its task holders and pipeline
 * interfaces share.
 */
package task;

public interface MotionRearmTask {
}
