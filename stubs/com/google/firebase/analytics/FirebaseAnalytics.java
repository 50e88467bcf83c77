package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

/**
 * Stand-in for Firebase Analytics, not the real SDK: there is no analytics server, so each event
 * is written to the log (tag "FirebaseAnalytics") as "name {key=value, ...}" while collection is
 * on, and dropped while it is off.
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private boolean mCollectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // Kept in memory only; the real setting persists across app sessions.
        mCollectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (!mCollectionEnabled) {
            return;
        }
        StringBuilder sb = new StringBuilder(name).append(" {");
        // Null params throw here, while the real logEvent accepts null.
        for (String key : new TreeSet<>(params.keySet())) {
            if (sb.charAt(sb.length() - 1) != '{') {
                sb.append(", ");
            }
            sb.append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, sb.append('}').toString());
    }
}
