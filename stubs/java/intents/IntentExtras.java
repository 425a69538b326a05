/*
 * Stand-in for the ads library's helper that copies launch options onto a tabs intent builder.
 */
package intents;

import android.os.Bundle;

import com.google.android.gms.internal.ads.hO;

public final class IntentExtras {

    public static void applyOptions(hO builder, Bundle options) {
        if (options != null) {
            builder.extras.putAll(options);
        }
    }
}
