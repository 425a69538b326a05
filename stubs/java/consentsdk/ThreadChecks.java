/*
 * Stand-in for the consent SDK's main-thread check.
 */
package consentsdk;

import android.os.Looper;

public final class ThreadChecks {

    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }
}
