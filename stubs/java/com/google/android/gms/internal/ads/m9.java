/*
 * Stand-in for the ads library's video custom-tabs owner: s hears each navigation event.
 */
package com.google.android.gms.internal.ads;

import java.util.function.IntConsumer;

public final class m9 {
    public IntConsumer s;
}
