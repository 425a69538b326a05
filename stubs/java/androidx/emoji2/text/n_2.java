/*
 * Stand-in for Capacitor's Logger as the app's web-message code calls it (obfuscated n_2): y logs
 * an error.
 */
package androidx.emoji2.text;

import android.util.Log;

public final class n_2 {

    public static void y(String message) {
        Log.e("Capacitor", message);
    }
}
