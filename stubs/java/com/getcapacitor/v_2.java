/*
 * Stand-in for Capacitor's web message handler (obfuscated v_2): postMessage takes a call from
 * the web layer as JSON ({pluginId, methodName, callbackId, options}) and runs it on the bridge;
 * the result goes back through the reply proxy d when one is kept.
 */
package com.getcapacitor;

import builders.ReplyProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class v_2 {
    public final Bridge bridge;
    public ReplyProxy d;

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
                            answer.put("success", error == null);
                            answer.put(error == null ? "data" : "error", error == null ? result : error);
                            reply.postMessage(answer.toString());
                        }
                    });
            bridge.callPluginMethod(call.pluginId, call.methodName, call);
        } catch (JSONException e) {
            androidx.emoji2.text.n_2.y("Post message error: " + e.getMessage());
        }
    }
}
