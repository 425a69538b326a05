/*
 * Stand-in for the ads plugin's supplier of a value (context, activity, bridge).
 */
package bridge;

public interface ValueSupplier {
    Object get();
}
