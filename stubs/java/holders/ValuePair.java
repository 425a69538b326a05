/*
 * Stand-in for androidx.core's Pair: two values.
 */
package holders;

public final class ValuePair {
    public final Object first;
    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
