package com.ralsavia.reader.util.log;

import android.util.Log;

/**
 * The app's log, written to logcat under the "Ralsavia" tag.
 */
public final class Logger {

    private static final String TAG = "Ralsavia";

    private Logger() {
    }

    public static void log(String message) {
        Log.v(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    /**
     * A short alias of error.
     */
    public static void e(String message) {
        error(message);
    }

    /**
     * Logs the class and method that called it.
     */
    public static void trace() {
        // Index 0 is trace itself, so 1 is its caller. Calling trace through another helper logs
        // that helper instead.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.v(TAG, caller.getClassName() + "." + caller.getMethodName() + "()");
    }
}
