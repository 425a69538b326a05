/*
 * Stand-in for the consent SDK's DelegateFactory: a provider whose delegate is set later, once.
 */
package di;

import consentsdk.LazyProvider;

public final class DelegatingProvider implements LazyProvider {
    public final int kind;
    public LazyProvider delegate;

    public DelegatingProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (delegate == null) {
            throw new IllegalStateException();
        }
        return delegate.get();
    }
}
