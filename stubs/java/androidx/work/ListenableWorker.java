/*
 * Stand-in for WorkManager's ListenableWorker: a unit of background work with its context and
 * parameters, ending in a Result.
 */
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    private final Context context;
    private final WorkerParameters params;

    public ListenableWorker(Context context, WorkerParameters params) {
        this.context = context;
        this.params = params;
    }

    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    /** Outcome of one run of the work. */
    public abstract static class Result {
        public static Result success() {
            return new Success();
        }

        public static final class Success extends Result {
        }

        public static final class Failure extends Result {
        }
    }
}
