/*
 * Stand-in for a library event listener.
 */
package events;

import eventbus.Event;

public interface EventHandler {
    void handleEvent(Event event);
}
