/*
 * Receives BOOT_COMPLETED and launches MainActivity with the from-boot extra, which MainActivity
 * turns into launchedFromBoot for the plugin's isBootLaunch.
 */
package com.lordevex.app.famio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class BootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        Log.i("Famio_MainActivity", "🔌 BOOT_COMPLETED → MainActivity 실행");
        Intent launch = new Intent(context, MainActivity.class);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.putExtra(MainActivity.EXTRA_FROM_BOOT, true);
        context.startActivity(launch);
    }
}
