/*
 * Sends messages to logcat. The exception helpers use the fixed tag PhotoEditor and pass the
 * throwable, so its stack trace is printed.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;
import android.util.Log;

/**
 * Logging through android.util.Log.
 */
public class LogUtils {
    private static final String TAG = "PhotoEditor";

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    /** where names the place that failed. */
    public static void logException(Context context, String where, Throwable throwable) {
        // context is not used. The message is where, then a colon, then the throwable's toString.
        Log.e(TAG, where + ": " + throwable, throwable);
    }
}
