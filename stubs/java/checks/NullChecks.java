/*
 * Stand-in for the Kotlin null check the sqlite framework library runs on its arguments.
 */
package checks;

public final class NullChecks {

    public static void requireNonNull(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
