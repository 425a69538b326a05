/*
 * Stand-in for the ads plugin's ad callback around a plugin call: the supplier, the call and the
 * kind of ad (4 interstitial, 7 rewarded).
 */
package handlers;

import bridge.ValueSupplier;

import com.getcapacitor.PluginCall;

public final class CallHandler {
    public final ValueSupplier supplier;
    public final PluginCall call;
    public final int kind;

    public CallHandler(ValueSupplier supplier, PluginCall call, int kind) {
        this.supplier = supplier;
        this.call = call;
        this.kind = kind;
    }
}
