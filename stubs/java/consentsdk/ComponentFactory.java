/*
 * Stand-in for the consent SDK's generated factory; kind 1 provides the application.
 */
package consentsdk;

import callbacks.TaggedCallback;

public final class ComponentFactory implements LazyProvider {
    public final TaggedCallback applicationHolder;
    public final int kind;

    public ComponentFactory(TaggedCallback applicationHolder, int kind) {
        this.applicationHolder = applicationHolder;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return applicationHolder.get();
    }
}
