/*
 * Stand-in for Capacitor's Plugin base class: gives a plugin its context and activity, sends its
 * events to the bridge, and asks Android for the permissions its @CapacitorPlugin aliases name,
 * calling the named @PermissionCallback method with the call once the answer comes.
 */
package com.getcapacitor;

import android.content.Context;
import android.content.pm.PackageManager;

import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Plugin {
    protected Bridge bridge;
    private final Set<String> requestedAliases = new HashSet<>();

    public void load() {
    }

    public void handleOnDestroy() {
    }

    public Context getContext() {
        return bridge.activity;
    }

    public BridgeActivity getActivity() {
        return bridge.activity;
    }

    public String getPluginName() {
        return getClass().getAnnotation(CapacitorPlugin.class).name();
    }

    protected void notifyListeners(String eventName, JSObject data) {
        bridge.emit(getPluginName(), eventName, data);
    }

    private String[] permissionsOf(String alias) {
        for (Permission permission : getClass().getAnnotation(CapacitorPlugin.class).permissions()) {
            if (permission.alias().equals(alias)) {
                return permission.strings();
            }
        }
        return new String[0];
    }

    public PermissionState getPermissionState(String alias) {
        for (String permission : permissionsOf(alias)) {
            if (getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return requestedAliases.contains(alias) ? PermissionState.DENIED : PermissionState.PROMPT;
            }
        }
        // An alias not listed in @CapacitorPlugin has no permissions, so it reads as GRANTED here,
        // where Capacitor gives null for an unknown alias.
        return PermissionState.GRANTED;
    }

    protected void requestPermissionForAlias(String alias, PluginCall call, String callbackName) {
        requestPermissionForAliases(new String[] { alias }, call, callbackName);
    }

    protected void requestPermissionForAliases(String[] aliases, PluginCall call, String callbackName) {
        List<String> missing = new ArrayList<>();
        for (String alias : aliases) {
            requestedAliases.add(alias);
            for (String permission : permissionsOf(alias)) {
                if (getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        Runnable answer = () -> bridge.invokeCallback(this, callbackName, call);
        if (missing.isEmpty()) {
            answer.run();
        } else {
            bridge.requestPermissions(missing.toArray(new String[0]), answer);
        }
    }
}
