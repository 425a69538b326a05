/*
 * Stand-in for the transport's ClientMetrics: the window, each dropped-events entry
 * (source, (reason, count)), the totals per source, and the app namespace.
 */
package metrics;

import holders.ValuePair;

import java.util.List;
import java.util.Map;

public final class MetricsSnapshot {
    public final Object window;
    public final List<ValuePair> dropped;
    public final Map<String, Long> droppedPerSource;
    public final String appNamespace;

    public MetricsSnapshot(Object window, List<ValuePair> dropped, Map<String, Long> droppedPerSource, String appNamespace) {
        this.window = window;
        this.dropped = dropped;
        this.droppedPerSource = droppedPerSource;
        this.appNamespace = appNamespace;
    }
}
