/*
 * Stand-in for a library error event: its message.
 */
package eventbus;

public final class Event {
    public final String message;

    public Event(String message) {
        this.message = message;
    }
}
