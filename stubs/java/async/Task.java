/*
 * Stand-in for Play services' Task as the task pieces use it: ends once with a result or an
 * exception and then tells its completion listeners.
 */
package async;

import java.util.ArrayList;
import java.util.List;

import util.CompletionHandler;

public final class Task {
    private final List<CompletionHandler> listeners = new ArrayList<>();
    boolean complete;
    Object result;
    Exception exception;

    public synchronized boolean isComplete() {
        return complete;
    }

    /**
     * Play services' getResult throws before completion and for a failed task; this stub just
     * returns the field, which may be null.
     */
    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task addOnCompleteListener(CompletionHandler listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    boolean finish(Object value, Exception e) {
        List<CompletionHandler> toTell;
        synchronized (this) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            exception = e;
            toTell = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (CompletionHandler listener : toTell) {
            listener.onComplete(this);
        }
        return true;
    }
}
