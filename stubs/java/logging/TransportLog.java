/*
 * Stand-in for the transport runtime's Logging: tags under TRuntime. and logs to Android's Log.
 */
package logging;

import android.util.Log;

public final class TransportLog {

    public static String tag(String tag) {
        return "TRuntime." + tag;
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag(tag), message, e);
    }

    public static void debug(String tag, String format, Object argument) {
        if (Log.isLoggable(tag(tag), Log.DEBUG)) {
            Log.d(tag(tag), String.format(format, argument));
        }
    }
}
