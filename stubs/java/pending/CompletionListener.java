/*
 * Stand-in for Play services' OnCompleteListener.
 */
package pending;

public interface CompletionListener {
    void handleResult(PendingTask task);
}
