/*
 * Stand-in for emoji2's DefaultEmojiCompatConfig: finds a system provider of the emoji font and
 * makes a config that loads from it, or null when the device has none.
 */
package fonts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import androidx.emoji2.text.o_2;
import androidx.emoji2.text.p_2;

public final class FontConfigs {

    public static p_2 create(Context context) {
        for (ResolveInfo info : context.getPackageManager()
                .queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
            if (info.providerInfo != null && (info.providerInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return new p_2(new o_2(context, info.providerInfo.authority));
            }
        }
        return null;
    }
}
