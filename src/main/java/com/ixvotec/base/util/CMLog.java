/*
 * Routes project logging to android.util.Log. Debug output is dropped while DEBUG is false, errors
 * always go out, and String.valueOf turns a null message into the text "null".
 */
package com.ixvotec.base.util;

import android.util.Log;

/**
 * Project log wrapper over android.util.Log. DEBUG gates the verbose traces that callers guard
 * with {@code if (CMLog.DEBUG)}.
 */
public class CMLog {
    public static boolean DEBUG = true;
    private static final String DEFAULT_TAG = "ixvotec";

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Same as d(tag, msg), so it is also silenced while DEBUG is false.
     */
    public static void debug(String tag, String msg) {
        d(tag, msg);
    }
}
