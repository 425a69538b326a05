/*
 * Stand-in for Firebase encoders' JSON encoder configuration: an encoder per type that gives an
 * object's fields, one per type that gives a value's text, a fallback for other types, and
 * whether null fields are left out.
 */
package jsonencoding;

import java.util.Map;
import java.util.function.Function;

public final class EncoderSetup {
    public final Map<Class<?>, Function<Object, Map<String, Object>>> objectEncoders;
    public final Map<Class<?>, Function<Object, String>> valueEncoders;
    public final Function<Object, Object> fallbackEncoder;
    public final boolean ignoreNulls;

    public EncoderSetup(Map<Class<?>, Function<Object, Map<String, Object>>> objectEncoders,
            Map<Class<?>, Function<Object, String>> valueEncoders, Function<Object, Object> fallbackEncoder,
            boolean ignoreNulls) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }
}
