package com.google.android.ads.mediationtestsuite;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ads mediation test suite, not the real tool: there are no ad networks to test,
 * so launching it only logs the request (tag "MediationTestSuite").
 */
public class MediationTestSuite {
    public static void launch(Context context, String appId) {
        Log.i("MediationTestSuite", "launch " + appId);
    }
}
