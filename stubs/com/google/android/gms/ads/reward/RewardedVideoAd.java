package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the ads SDK's rewarded video, not the real SDK. A load fills with a blank video and
 * reports loaded; show opens and starts it, rewards, then closes it. Callbacks arrive on the main
 * thread.
 */
public class RewardedVideoAd {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * Ignores the unit id and never fails, unlike the real SDK, which can call
     * onRewardedVideoAdFailedToLoad.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                mListener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * Always null here; the real ad names the adapter that loaded it.
     */
    public String getMediationAdapterClassName() {
        return null;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mListener.onRewardedVideoAdOpened();
                mListener.onRewardedVideoStarted();
                mListener.onRewarded(new RewardItem() {
                });
                mListener.onRewardedVideoAdClosed();
            }
        });
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }
}
