/*
 * Stand-in for the transport backend's decorate step: adds the backend's metadata to an event.
 */
package transport;

import support.StateChangeReceiver;

public interface EventDecorator {
    StateChangeReceiver decorate(StateChangeReceiver event);
}
