/*
 * Stand-in for the ads library's flag table; Y4 turns custom-tabs event reporting on.
 */
package com.google.android.gms.internal.ads;

public final class e9 {
    public static final a9 Y4 = new a9("gads:custom_tabs_events:enabled");

    static {
        gms.FlagRegistry.instance.flags.put(Y4, Boolean.FALSE);
    }
}
