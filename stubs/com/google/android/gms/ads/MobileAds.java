package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for the mobile ads SDK's entry point, not the real SDK: no ad network is reached, ads
 * are blank and fill at once.
 */
public class MobileAds {
    private static RewardedVideoAd sRewardedVideoAd;

    /**
     * Does nothing here; the real call initializes the SDK.
     */
    public static void initialize(Context context, String appId) {
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null) {
            sRewardedVideoAd = new RewardedVideoAd();
        }
        return sRewardedVideoAd;
    }
}
