/*
 * Stand-in for the Google API client's registration methods: the call that registers a listener
 * and the call that unregisters it.
 */
package listeners;

public final class ListenerMethods {
    public final Object registerCall;
    public final Object unregisterCall;

    public ListenerMethods(Object registerCall, Object unregisterCall) {
        this.registerCall = registerCall;
        this.unregisterCall = unregisterCall;
    }
}
