/*
 * Stand-in for the transport's metrics uploader: holds the event store whose metrics it resets.
 */
package scheduling;

public final class GpsFilter {
    public final Object store;

    public GpsFilter(Object store) {
        this.store = store;
    }
}
