/*
 * Stand-in for the ads plugin's rewarded part: its shared ad helper.
 */
package rewarded;

import bridge.ValueSupplier;

import com.google.android.gms.internal.ads.we;

import plugins.BasePlugin;

public class RewardedPlugin extends BasePlugin {
    public static we adHelper = new we();

    public RewardedPlugin(ValueSupplier contextSupplier, ValueSupplier activitySupplier) {
        super(contextSupplier, activitySupplier, null, "Rewarded", "AdMob");
    }
}
