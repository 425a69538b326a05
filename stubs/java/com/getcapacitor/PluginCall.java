/*
 * Stand-in for Capacitor's PluginCall: one call from the web layer with its JSON data. It ends
 * once, resolved with an optional result or rejected with a message, and hands the outcome to the
 * listener the bridge gave it.
 */
package com.getcapacitor;

public class PluginCall {

    /** Receives the outcome: result when resolved, error message and code when rejected. */
    public interface Listener {
        void onDone(PluginCall call, JSObject result, String error, String code);
    }

    public final String pluginId;
    public final String methodName;
    private final JSObject data;
    private final Listener listener;

    public PluginCall(String pluginId, String methodName, JSObject data, Listener listener) {
        this.pluginId = pluginId;
        this.methodName = methodName;
        this.data = data == null ? new JSObject() : data;
        this.listener = listener;
    }

    public JSObject getData() {
        return data;
    }

    public String getString(String name, String defaultValue) {
        Object value = data.opt(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public Integer getInt(String name, Integer defaultValue) {
        Object value = data.opt(name);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public Boolean getBoolean(String name, Boolean defaultValue) {
        Object value = data.opt(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject result) {
        listener.onDone(this, result, null, null);
    }

    public void reject(String message, String code, Exception exception) {
        listener.onDone(this, null, message, code);
    }
}
