/*
 * Stand-in for Firebase encoders' JsonValueObjectEncoderContext: writes a value as JSON to the
 * writer through the configured encoders; a value no encoder knows goes to the fallback.
 */
package jsonencoding;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonWriterContext {
    public final Writer writer;
    private final Map<Class<?>, Function<Object, Map<String, Object>>> objectEncoders;
    private final Map<Class<?>, Function<Object, String>> valueEncoders;
    private final Function<Object, Object> fallbackEncoder;
    private final boolean ignoreNulls;
    private final StringBuilder pending = new StringBuilder();

    public JsonWriterContext(Writer writer, Map<Class<?>, Function<Object, Map<String, Object>>> objectEncoders,
            Map<Class<?>, Function<Object, String>> valueEncoders, Function<Object, Object> fallbackEncoder, boolean ignoreNulls) {
        this.writer = writer;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }

    public JsonWriterContext write(Object value) {
        Object json = toJson(value);
        // Each value is only buffered here and reaches the writer when finish runs, unlike
        // Firebase's context, which writes each value to its JsonWriter as it goes.
        pending.append(json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json));
        return this;
    }

    public void finish() throws IOException {
        writer.write(pending.toString());
        pending.setLength(0);
    }

    private Object toJson(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        Function<Object, String> valueEncoder = valueEncoders.get(value.getClass());
        if (valueEncoder != null) {
            return valueEncoder.apply(value);
        }
        Function<Object, Map<String, Object>> objectEncoder = objectEncoders.get(value.getClass());
        if (objectEncoder == null) {
            return toJson(fallbackEncoder.apply(value));
        }
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, Object> field : objectEncoder.apply(value).entrySet()) {
                if (field.getValue() != null || !ignoreNulls) {
                    object.put(field.getKey(), toJson(field.getValue()));
                }
            }
        } catch (JSONException e) {
            throw new encoding.EncodingFailure(e.getMessage());
        }
        return object;
    }
}
