/*
 * Holds a ConsentInfo obtained lazily: ensureConsentInfo fetches it from the consent component for
 * the supplied context only while the field is null, so later calls reuse the same instance. Code
 * that reads consentInfo directly must call ensureConsentInfo first.
 */
package app.consent;

import consentsdk.ConsentComponent;
import consentsdk.ConsentInfo;
import consentsdk.LazyProvider;

import android.content.Context;

import bridge.ValueSupplier;

import plugins.BasePlugin;

public final class ConsentPlugin extends BasePlugin {
    public ConsentInfo consentInfo;

    public final void ensureConsentInfo() {
        if (this.consentInfo == null) {
            this.consentInfo = (ConsentInfo) ((LazyProvider) ConsentComponent.from((Context) contextSupplier.get()).consentInfoProvider).get();
        }
    }

    public ConsentPlugin(ValueSupplier valueSupplier, ValueSupplier valueSupplier2, ValueSupplier valueSupplier3, String str, String str2) {
        super(valueSupplier, valueSupplier2, valueSupplier3, str, str2);
    }
}
