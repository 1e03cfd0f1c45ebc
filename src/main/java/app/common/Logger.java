/*
 * Static wrappers over android.util.Log.w; warnException just forwards to the three-argument warn.
 */
package app.common;

import android.util.Log;

/**
 * Logs warnings to the platform log.
 */
public final class Logger {

    /**
     * Only static methods here, so no instances are made.
     */
    private Logger() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void warnException(String tag, String message, Throwable throwable) {
        warn(tag, message, throwable);
    }
}
