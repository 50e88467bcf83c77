/*
 * Lazily created singleton whose lifecycle hooks receive the activity but keep no state.
 * getInstance is synchronized, so concurrent first calls still share one instance.
 */
package com.ixvotec.internalpush;

import android.app.Activity;

/**
 * Follows the host activity for the promotion video pop-up. No video promotion is configured in
 * this build, so there is nothing to stop on pause or to bring back on resume.
 */
public class VideoPopManager {
    private static VideoPopManager sInstance;

    public static synchronized VideoPopManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoPopManager();
        }
        return sInstance;
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
}
