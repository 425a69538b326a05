/*
 * Stand-in for the libraries' four-value holder (a queued tab launch, a metrics accumulator).
 */
package holders;

public final class ValueQuad {
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
}
