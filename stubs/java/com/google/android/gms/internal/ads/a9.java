/*
 * Stand-in for the ads library's flag key.
 */
package com.google.android.gms.internal.ads;

public final class a9 {
    public final String name;

    public a9(String name) {
        this.name = name;
    }
}
