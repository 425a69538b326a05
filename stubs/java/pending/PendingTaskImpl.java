/*
 * Stand-in for Play services' zzw task: its completion fields, guarded by lock.
 */
package pending;

public final class PendingTaskImpl implements PendingTask {
    public final Object lock = new Object();
    public boolean complete;
    public boolean canceled;
    public Exception failure;
    public Object result;

    public void setResult(Object value) {
        synchronized (lock) {
            complete = true;
            result = value;
        }
    }

    public void setFailure(Exception e) {
        synchronized (lock) {
            complete = true;
            failure = e;
        }
    }

    public void cancel() {
        synchronized (lock) {
            complete = true;
            canceled = true;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && failure == null;
        }
    }

    /**
     * Returns the stored result in any state; Play services' getResult throws when the task is
     * unfinished, canceled or failed.
     */
    @Override
    public Object getResult() {
        synchronized (lock) {
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return failure;
        }
    }
}
