/*
 * Stand-in for Capacitor's web message handler (obfuscated v_2): postMessage takes a call from
 * the web layer as JSON ({pluginId, methodName, callbackId, options}) and runs it later on the
 * main thread's Handler, as Capacitor's bridge does; the result goes back through the reply proxy
 * d kept by then, with success true only for a resolved call.
 */
package com.getcapacitor;

import android.os.Handler;
import android.os.Looper;

import builders.ReplyProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class v_2 {
    public final Bridge bridge;
    public ReplyProxy d;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public v_2(Bridge bridge) {
        this.bridge = bridge;
    }

    public void postMessage(String jsonStr) {
        try {
            JSONObject message = new JSONObject(jsonStr);
            String callbackId = message.optString("callbackId");
            JSObject options = new JSObject(message.optJSONObject("options") == null ? "{}" : message.getJSONObject("options").toString());
            PluginCall call = new PluginCall(message.getString("pluginId"), message.getString("methodName"), options,
                    (done, result, error, code) -> {
                        ReplyProxy reply = d;
                        if (reply != null) {
                            JSObject answer = new JSObject();
                            answer.put("callbackId", callbackId);
                            answer.put("success", result != null);
                            answer.put(result != null ? "data" : "error", result != null ? result : error);
                            reply.postMessage(answer.toString());
                        }
                    });
            handler.post(() -> bridge.callPluginMethod(call.pluginId, call.methodName, call));
        } catch (JSONException e) {
            androidx.emoji2.text.n_2.y("Post message error: " + e.getMessage());
        }
    }
}
