/*
 * Stand-in for the ads library's flag registry: each flag's current value.
 */
package gms;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlagRegistry {
    public static final FlagRegistry instance = new FlagRegistry();

    public final Map<Object, Object> flags = new ConcurrentHashMap<>();
}
