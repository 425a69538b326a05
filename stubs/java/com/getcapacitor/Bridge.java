/*
 * Stand-in for Capacitor's Bridge: holds the activity's plugins, runs a web-layer call on the
 * @PluginMethod of that name, forwards plugin events to the listener the web layer (here the host)
 * sets, and keeps the pending permission request until the activity hears its answer.
 */
package com.getcapacitor;

import com.getcapacitor.annotation.PermissionCallback;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class Bridge {

    /** Receives each event a plugin emits. */
    public interface EventListener {
        void onEvent(String pluginName, String eventName, JSObject data);
    }

    static final int PERMISSION_REQUEST_CODE = 9538;

    public final BridgeActivity activity;
    public final Map<String, Plugin> plugins = new LinkedHashMap<>();
    public static volatile EventListener eventListener;
    private Runnable pendingPermissionAnswer;

    Bridge(BridgeActivity activity) {
        this.activity = activity;
    }

    void add(Plugin plugin) {
        plugin.bridge = this;
        plugins.put(plugin.getPluginName(), plugin);
        plugin.load();
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** Calls the plugin method named by the web layer; an unknown plugin or method is rejected. */
    public void callPluginMethod(String pluginName, String methodName, PluginCall call) {
        Plugin plugin = plugins.get(pluginName);
        Method method = null;
        if (plugin != null) {
            for (Method candidate : plugin.getClass().getMethods()) {
                if (candidate.getName().equals(methodName) && candidate.isAnnotationPresent(PluginMethod.class)) {
                    method = candidate;
                }
            }
        }
        if (method == null) {
            call.reject("\"" + pluginName + "." + methodName + "()\" is not implemented on android", "UNIMPLEMENTED", null);
            return;
        }
        try {
            method.invoke(plugin, call);
        } catch (ReflectiveOperationException e) {
            call.reject(String.valueOf(e.getCause()), null, null);
        }
    }

    void emit(String pluginName, String eventName, JSObject data) {
        EventListener listener = eventListener;
        if (listener != null) {
            listener.onEvent(pluginName, eventName, data);
        }
    }

    void requestPermissions(String[] permissions, Runnable answer) {
        pendingPermissionAnswer = answer;
        activity.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    void onPermissionsAnswered() {
        Runnable answer = pendingPermissionAnswer;
        pendingPermissionAnswer = null;
        if (answer != null) {
            answer.run();
        }
    }

    void invokeCallback(Plugin plugin, String callbackName, PluginCall call) {
        try {
            Method method = plugin.getClass().getDeclaredMethod(callbackName, PluginCall.class);
            if (!method.isAnnotationPresent(PermissionCallback.class)) {
                throw new NoSuchMethodException(callbackName);
            }
            method.setAccessible(true);
            method.invoke(plugin, call);
        } catch (ReflectiveOperationException e) {
            call.reject("Permission callback failed: " + callbackName, null, null);
        }
    }

    void destroy() {
        for (Plugin plugin : plugins.values()) {
            plugin.handleOnDestroy();
        }
    }
}
