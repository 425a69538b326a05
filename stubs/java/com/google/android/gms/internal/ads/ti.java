/*
 * Stand-in for the ads library's helper that picks the package of a browser offering the
 * custom-tabs service.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class ti {

    public static String j(Context context) {
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(new Intent("android.support.customtabs.action.CustomTabsService"), 0);
        return services.isEmpty() ? null : services.get(0).serviceInfo.packageName;
    }
}
