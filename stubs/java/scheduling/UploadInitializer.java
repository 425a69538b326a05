/*
 * Stand-in for the transport's WorkInitializer: reschedules uploads for every transport with
 * stored events.
 */
package scheduling;

import common.ScheduleCallback;

public final class UploadInitializer {
    public final Object store;
    public final ScheduleCallback workScheduler;

    public UploadInitializer(Object store, ScheduleCallback workScheduler) {
        this.store = store;
        this.workScheduler = workScheduler;
    }
}
