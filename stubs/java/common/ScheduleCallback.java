/*
 * Stand-in for the transport's WorkScheduler: schedules an upload for a transport.
 */
package common;

import routing.TransportKey;

public interface ScheduleCallback {
    void schedule(TransportKey transport, int attempt, boolean force);
}
