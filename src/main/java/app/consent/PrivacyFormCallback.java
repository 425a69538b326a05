/*
 * Completes a plugin call when a form closes: an error goes to the call's reject with its
 * message, and success calls resolve with no payload.
 */
package app.consent;

import errors.FormError;

import com.getcapacitor.PluginCall;

import forms.FormResultListener;

public final class PrivacyFormCallback implements FormResultListener {
    public final PluginCall call;

    public PrivacyFormCallback(PluginCall pluginCall) {
        this.call = pluginCall;
    }

    @Override
    public final void onFormResult(FormError formError) {
        PluginCall pluginCall = this.call;
        if (formError != null) {
            pluginCall.reject("Error when show privacy form", formError.message, null);
        } else {
            pluginCall.resolve();
        }
    }
}
