/*
 * Stand-in for Play services' Status: a status code, its message and, when the failure can be
 * resolved by the user, the resolution r.
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    public final int code;
    public final String message;
    public final PendingIntent r;

    public Status(int code, String message) {
        this(code, message, null);
    }

    public Status(int code, String message, PendingIntent resolution) {
        this.code = code;
        this.message = message;
        this.r = resolution;
    }
}
