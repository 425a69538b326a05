/*
 * Stand-in for the sqlite framework's open-helper configuration: s is the database name, t the
 * callback.
 */
package com.google.android.gms.internal.ads;

public final class Hv {
    public final Object s;
    public final Object t;

    public Hv(Object name, Object callback) {
        this.s = name;
        this.t = callback;
    }
}
