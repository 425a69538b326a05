/*
 * Stand-in for Play services' Continuation: turns a finished task into a value.
 */
package pending;

import java.io.IOException;

public interface TaskContinuation {
    Object awaitToken(PendingTask task) throws IOException;
}
