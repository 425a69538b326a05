/*
 * Stand-in for the transport's TransportContext: the backend events are sent through.
 */
package routing;

public final class TransportKey {
    public final String backendName;

    public TransportKey(String backendName) {
        this.backendName = backendName;
    }

    @Override
    public String toString() {
        return backendName;
    }
}
