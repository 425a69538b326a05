/*
 * Holds a listener and its key while it is registered; unregistration clears both.
 */
package app.tasks;

public final class ListenerHolder {
    public volatile Object listener;
    public volatile ListenerKey listenerKey;

    public ListenerHolder(Object listener, ListenerKey listenerKey) {
        this.listener = listener;
        this.listenerKey = listenerKey;
    }
}
