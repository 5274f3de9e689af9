package com.soldaren.commons.log;

import android.util.Log;

/**
 * Log helper over android.util.Log; the one-argument forms use the tag "NLog".
 */
public class NLog {
    private static final String TAG = "NLog";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log4important(String msg) {
        Log.i(TAG, msg);
    }
}
