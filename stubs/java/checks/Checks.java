/*
 * Stand-in for Play services' Preconditions.checkNotNull.
 */
package checks;

public final class Checks {

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
