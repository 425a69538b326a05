/*
 * Stand-in for the ads library's background executor.
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class kf {
    public static Executor a = Executors.newSingleThreadExecutor();
}
