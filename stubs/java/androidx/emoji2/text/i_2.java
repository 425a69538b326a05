/*
 * Stand-in for emoji2's init callback (obfuscated i_2): passes the outcome on to the load
 * callback and shuts the loading executor down.
 */
package androidx.emoji2.text;

import fonts.LoadCallback;

import java.util.concurrent.ThreadPoolExecutor;

public final class i_2 {
    private final LoadCallback callback;
    private final ThreadPoolExecutor executor;

    public i_2(LoadCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    public void onLoaded(Object metadata) {
        try {
            callback.onLoaded(metadata);
        } finally {
            executor.shutdown();
        }
    }

    public void onFailed(Throwable throwable) {
        try {
            callback.onFailed(throwable);
        } finally {
            executor.shutdown();
        }
    }
}
