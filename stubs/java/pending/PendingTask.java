/*
 * Stand-in for Play services' Task as Firebase reads it: its outcome.
 */
package pending;

public interface PendingTask {
    boolean isSuccessful();

    Object getResult();

    Exception getException();
}
