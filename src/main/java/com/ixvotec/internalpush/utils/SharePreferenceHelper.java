/*
 * Keeps one SharedPreferences instance in a static field that init sets, and every getter and
 * setter goes through it. Before init, reads return the default and writes are dropped without
 * notice.
 */
package com.ixvotec.internalpush.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's one shared preferences file. init must run with a context of the app
 * (GameApp does it at start) before any value is read or written.
 */
public class SharePreferenceHelper {
    private static final String PREFS_NAME = "ixvotec_prefs";
    private static SharedPreferences sPrefs;

    public static synchronized void init(Context context) {
        // A null context is ignored. The application context is used, so the static field holds no
        // activity.
        if (context != null) {
            sPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public static String getString(String key, String defValue) {
        return sPrefs == null ? defValue : sPrefs.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        if (sPrefs != null) {
            // apply writes to disk in the background, while the new value can be read from sPrefs
            // at once.
            sPrefs.edit().putString(key, value).apply();
        }
    }

    public static long getLong(String key, long defValue) {
        return sPrefs == null ? defValue : sPrefs.getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        if (sPrefs != null) {
            sPrefs.edit().putLong(key, value).apply();
        }
    }
}
