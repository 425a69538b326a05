/*
 * Plain stand-in for the ads SDK's interstitial ad helper: shows nothing, but keeps the activity
 * and handler of each show request.
 */
package com.google.android.gms.internal.ads;

import android.app.Activity;

import handlers.CallHandler;

import java.util.ArrayList;
import java.util.List;

public final class qe {
    public final List<Object[]> shown = new ArrayList<>();

    public void b(Activity activity, CallHandler handler) {
        shown.add(new Object[] { activity, handler });
    }
}
