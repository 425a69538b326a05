/*
 * Stand-in for the transport's critical-section lambdas; kind 2 persists the event for its
 * context in the scheduler's store.
 */
package upload;

import scheduling.EventScheduler;
import store.EventStore;
import support.EventContext;

public final class DeferredTask implements Runnable {
    public final EventScheduler scheduler;
    public final EventContext context;
    public final Object event;
    public final int kind;

    public DeferredTask(EventScheduler scheduler, EventContext context, Object event, int kind) {
        this.scheduler = scheduler;
        this.context = context;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((EventStore) scheduler.store).persist(context, event);
    }
}
