/*
 * Stand-in for the ads plugin's interstitial part: its shared ad helper.
 */
package interstitial;

import bridge.ValueSupplier;

import com.google.android.gms.internal.ads.qe;

import plugins.BasePlugin;

public class InterstitialPlugin extends BasePlugin {
    public static qe adHelper = new qe();

    public InterstitialPlugin(ValueSupplier contextSupplier, ValueSupplier activitySupplier) {
        super(contextSupplier, activitySupplier, null, "Interstitial", "AdMob");
    }
}
