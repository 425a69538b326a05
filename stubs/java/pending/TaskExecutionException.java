/*
 * Stand-in for Play services' RuntimeExecutionException: a task's failure rethrown.
 */
package pending;

public final class TaskExecutionException extends RuntimeException {

    public TaskExecutionException(Exception cause) {
        super(cause);
    }
}
