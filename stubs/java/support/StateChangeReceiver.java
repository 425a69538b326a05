/*
 * Stand-in for the transport's EventInternal: an event's payload and its metadata.
 */
package support;

import java.util.Map;

public final class StateChangeReceiver {
    public final String payload;
    public final Map<String, String> metadata;

    public StateChangeReceiver(String payload, Map<String, String> metadata) {
        this.payload = payload;
        this.metadata = metadata;
    }
}
