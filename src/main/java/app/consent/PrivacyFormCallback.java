/*
 * Completes a plugin call when a form closes: an error goes to the call's g method with its
 * message, and success calls h with no payload.
 */
package app.consent;

import errors.FormError;

import com.getcapacitor.z_2;

import forms.FormResultListener;

public final class PrivacyFormCallback implements FormResultListener {
    public final z_2 call;

    public PrivacyFormCallback(z_2 pluginCall) {
        this.call = pluginCall;
    }

    @Override
    public final void onFormResult(FormError formError) {
        z_2 pluginCall = this.call;
        if (formError != null) {
            pluginCall.g("Error when show privacy form", formError.message, null);
        } else {
            pluginCall.h();
        }
    }
}
