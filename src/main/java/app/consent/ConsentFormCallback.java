/*
 * Turns the outcome of a consent form into the reply for a plugin call. An error is passed to the
 * call's reject with the form error message. Otherwise a result object is passed to the call's resolve
 * method, holding the consent status name, whether ads may be requested and the privacy-options
 * requirement status, all read from the plugin's consentInfo when the callback fires.
 */
package app.consent;

import errors.FormError;

import consentsdk.ConsentInfo;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.google.android.gms.internal.ads.ep;

import forms.FormResultListener;

public final class ConsentFormCallback implements FormResultListener {
    public final ConsentPlugin plugin;
    public final PluginCall call;

    public ConsentFormCallback(ConsentPlugin consentPlugin, PluginCall pluginCall) {
        this.plugin = consentPlugin;
        this.call = pluginCall;
    }

    @Override
    public final void onFormResult(FormError formError) {
        ConsentPlugin consentPlugin = this.plugin;
        consentPlugin.getClass();
        PluginCall pluginCall = this.call;
        if (formError != null) {
            pluginCall.reject("Error when show consent form", formError.message, null);
            return;
        }
        JSObject result = new JSObject();
        // The plugin's consentInfo must already be set, for example by ensureConsentInfo, or this
        // throws a NullPointerException.
        ConsentInfo consentInfo = consentPlugin.consentInfo;
        int statusCode = 0;
        if (consentInfo.isStatusAvailable()) {
            statusCode = consentInfo.store.prefs.getInt("consent_status", 0);
        }
        // Stored codes map 1 to NOT_REQUIRED, 2 to REQUIRED, 3 to OBTAINED and anything else to
        // UNKNOWN; a stored 3 gives "OBTAINED", and an unavailable status stays 0 and gives
        // "UNKNOWN".
        result.put("status", statusCode != 1 ? statusCode != 2 ? statusCode != 3 ? "UNKNOWN" : "OBTAINED" : "REQUIRED" : "NOT_REQUIRED");
        result.put("canRequestAds", consentPlugin.consentInfo.canRequestAds());
        result.put("privacyOptionsRequirementStatus", ep.w(consentPlugin.consentInfo.privacyOptionsStatus()));
        pluginCall.resolve(result);
    }
}
