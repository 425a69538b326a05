/*
 * Stand-in for a library operation waiting on a task: completion ends it.
 */
package support;

import java.util.concurrent.CompletableFuture;

public final class PendingOperation {
    public final CompletableFuture<Object> completion = new CompletableFuture<>();
}
