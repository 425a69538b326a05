/*
 * Stand-in for the consent SDK's name of a privacy-options requirement status.
 */
package com.google.android.gms.internal.ads;

public final class ep {

    public static String w(int status) {
        return status == 1 ? "NOT_REQUIRED" : status == 2 ? "REQUIRED" : "UNKNOWN";
    }
}
