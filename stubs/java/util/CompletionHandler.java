/*
 * Stand-in for the Google API client's completion listener that removes a finished task source
 * from the pending results.
 */
package util;

import async.Task;
import async.TaskSource;

public final class CompletionHandler {
    public final PendingResults pendingResults;
    public final TaskSource source;
    public final boolean flag;

    public CompletionHandler(PendingResults pendingResults, TaskSource source, boolean flag) {
        this.pendingResults = pendingResults;
        this.source = source;
        this.flag = flag;
    }

    public void onComplete(Task task) {
        pendingResults.results.remove(source);
    }
}
