package com.ixvotec.internalpush;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity in front, for the promotion video pop-up that shows over it.
 */
public class VideoPopManager {
    private static VideoPopManager sInstance;

    private WeakReference<Activity> mResumed;

    public static synchronized VideoPopManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoPopManager();
        }
        return sInstance;
    }

    public void onResume(Activity activity) {
        mResumed = new WeakReference<>(activity);
    }

    public void onPause(Activity activity) {
        if (mResumed != null && mResumed.get() == activity) {
            mResumed = null;
        }
    }
}
