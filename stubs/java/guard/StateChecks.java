/*
 * Stand-in for Play services' Preconditions.checkState.
 */
package guard;

public final class StateChecks {

    public static void requireState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
