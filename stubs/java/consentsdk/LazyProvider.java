/*
 * Stand-in for the consent SDK's dependency provider; memoize makes one that builds its value
 * once.
 */
package consentsdk;

public interface LazyProvider {
    Object get();

    static LazyProvider memoize(LazyProvider provider) {
        return new LazyProvider() {
            private Object value;
            private boolean built;

            @Override
            public synchronized Object get() {
                if (!built) {
                    value = provider.get();
                    built = true;
                }
                return value;
            }
        };
    }
}
