/*
 * Singleton that forwards activity lifecycle calls to the interstitial and video ad singletons. It
 * remembers the last resumed activity, so each new activity triggers onCreate once.
 */
package com.ixvotec.dancingline.ad.admob;

import android.app.Activity;

import com.ixvotec.ad.AdmobInterstitial;
import com.ixvotec.ad.AdmobVideo;
import com.ixvotec.ad.BaseAds;

/**
 * Hands the host activity's lifecycle to the ads. The first activity it sees (again after one was
 * destroyed) starts them with onCreate.
 */
public class AdmobAdsManager {
    private static AdmobAdsManager sInstance;

    private Activity mActivity;

    public static synchronized AdmobAdsManager instance() {
        if (sInstance == null) {
            sInstance = new AdmobAdsManager();
        }
        return sInstance;
    }

    private BaseAds[] ads() {
        return new BaseAds[]{AdmobInterstitial.getInstance(), AdmobVideo.getInstance()};
    }

    public void onResume(Activity activity) {
        for (BaseAds ad : ads()) {
            // Compared before mActivity is updated below, so every ad in the loop gets the same
            // decision. Resuming the same activity again only calls onResume.
            if (mActivity != activity) {
                ad.onCreate(activity);
            }
            ad.onResume(activity);
        }
        mActivity = activity;
    }

    public void onPause(Activity activity) {
        for (BaseAds ad : ads()) {
            ad.onPaused(activity);
        }
    }

    public void onDestroy(Activity activity) {
        // A late destroy of an older activity leaves the current one remembered and forces no
        // second onCreate.
        if (mActivity == activity) {
            mActivity = null;
        }
    }
}
