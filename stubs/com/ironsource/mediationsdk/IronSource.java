package com.ironsource.mediationsdk;

import android.app.Activity;

/**
 * Stand-in for the ad mediation SDK, not the real SDK: it mediates no ads, so the activity's
 * pause and resume have nothing to do.
 */
public class IronSource {
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
