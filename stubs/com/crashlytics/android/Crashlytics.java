package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics (not served by any registry): the crash log goes to android.util.Log
 * instead of a crash-reporting service.
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
