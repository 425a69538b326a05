/*
 * Stand-in for the transport's event store behind its synchronization guard: runCritical runs
 * work under the store's lock, persist keeps an event for its context.
 */
package store;

import holders.ValuePair;
import support.EventContext;

import java.util.ArrayList;
import java.util.List;

public final class EventStore {
    public final List<ValuePair> persisted = new ArrayList<>();

    public synchronized void runCritical(Runnable work) {
        work.run();
    }

    public synchronized void persist(EventContext context, Object event) {
        persisted.add(new ValuePair(context, event));
    }
}
