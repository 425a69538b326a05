/*
 * Stand-in for the obfuscated ContextCompat helper the app calls as v.a_2.c: starts a service as
 * a foreground service from API 26, else as a plain service.
 */
package v;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class a_2 {

    public static void c(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
