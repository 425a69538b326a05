/*
 * Stand-in for the consent SDK's factory that builds its value once from another factory.
 */
package util;

import consentsdk.LazyProvider;

import factories.CompositeFactory;

public final class CachedFactory implements LazyProvider {
    private final LazyProvider cached;

    public CachedFactory(LazyProvider shared, CompositeFactory factory, boolean eager) {
        this.cached = LazyProvider.memoize(factory);
    }

    @Override
    public Object get() {
        return cached.get();
    }
}
