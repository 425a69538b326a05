/*
 * Stand-in for the transport's DefaultScheduler: its logger, registered backends by name, and the
 * event store.
 */
package scheduling;

import backends.Backend;

import java.util.Map;
import java.util.logging.Logger;

public final class EventScheduler {
    public static final Logger LOGGER = Logger.getLogger("DefaultScheduler");

    public final Map<String, Backend> backends;
    public final Object store;

    public EventScheduler(Map<String, Backend> backends, Object store) {
        this.backends = backends;
        this.store = store;
    }
}
