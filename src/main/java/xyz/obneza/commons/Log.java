/*
 * Thin wrappers around android.util.Log under one fixed tag, formatting messages with Locale.US so
 * number formatting does not vary with the device locale.
 */
package xyz.obneza.commons;

import java.util.Locale;

public final class Log {

    private static final String TAG = "Commons";

    public static int debug(String message, Object... args) {
        return android.util.Log.d(TAG, String.format(Locale.US, message, args));
    }

    public static int logException(Throwable throwable) {
        return android.util.Log.e(TAG, "EXCEPTION", throwable);
    }

    public static int error(String errorMessage, Object... args) {
        return android.util.Log.e(TAG, String.format(Locale.US, errorMessage, args));
    }

}
