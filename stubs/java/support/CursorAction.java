/*
 * Stand-in for the transport event store's cursor function. Kind 5 reads the rows of
 * log_event_dropped (log source, reason, count) into a metrics snapshot: per-source totals in the
 * aggregates map and one (source, (reason, count)) entry each in the accumulator's list.
 */
package support;

import android.database.Cursor;

import eventstore.StateChangeReceiver;
import holders.ValuePair;
import holders.ValueQuad;
import metrics.DropReason;
import metrics.MetricsSnapshot;

import java.util.HashMap;
import java.util.List;

public final class CursorAction {
    public final StateChangeReceiver store;
    public final HashMap<String, Long> aggregates;
    public final ValueQuad accumulator;
    public final int kind;

    public CursorAction(StateChangeReceiver store, HashMap<String, Long> aggregates, ValueQuad accumulator, int kind) {
        this.store = store;
        this.aggregates = aggregates;
        this.accumulator = accumulator;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    public Object apply(Cursor cursor) {
        List<ValuePair> dropped = (List<ValuePair>) accumulator.second;
        while (cursor.moveToNext()) {
            String source = cursor.getString(0);
            long count = cursor.getLong(2);
            aggregates.merge(source, count, Long::sum);
            dropped.add(new ValuePair(source, new ValuePair(DropReason.of(cursor.getInt(1)), count)));
        }
        return new MetricsSnapshot(accumulator.first, dropped, aggregates, (String) accumulator.fourth);
    }
}
