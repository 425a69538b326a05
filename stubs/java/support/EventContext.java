/*
 * Stand-in for the transport's TransportContext: the backend an event goes through.
 */
package support;

public final class EventContext {
    public final String backendName;

    public EventContext(String backendName) {
        this.backendName = backendName;
    }
}
