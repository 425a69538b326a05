/*
 * A listener registration: register pairs the ListenerHolder with the ListenerMethods whose
 * registerCall runs the registration; unregister pairs the key with the methods whose
 * unregisterCall undoes it.
 */
package app.tasks;

import util.ValuePair;

public final class ListenerRegistration {
    public final ValuePair register;
    public final ValuePair unregister;

    public ListenerRegistration(ValuePair register, ValuePair unregister) {
        this.register = register;
        this.unregister = unregister;
    }
}
