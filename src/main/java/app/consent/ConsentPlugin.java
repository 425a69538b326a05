/*
 * Holds a ConsentInfo obtained lazily: ensureConsentInfo fetches it from the consent component for
 * the supplied context only while the field is null, so later calls reuse the same instance. Code
 * that reads consentInfo directly must call ensureConsentInfo first.
 */
package app.consent;

import consentsdk.ConsentComponent;
import consentsdk.ConsentInfo;

import android.content.Context;

import bridge.ValueSupplier;

import plugins.BasePlugin;

public final class ConsentPlugin extends BasePlugin {
    public ConsentInfo consentInfo;

    public final void ensureConsentInfo() {
        if (this.consentInfo == null) {
            this.consentInfo = (ConsentInfo) ConsentComponent.from((Context) contextSupplier.get()).consentInfoProvider.get();
        }
    }

    public ConsentPlugin(ValueSupplier contextSupplier, ValueSupplier activitySupplier, ValueSupplier notifierSupplier, String name, String tag) {
        super(contextSupplier, activitySupplier, notifierSupplier, name, tag);
    }
}
