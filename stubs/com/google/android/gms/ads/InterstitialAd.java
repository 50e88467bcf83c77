package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK's interstitial, not the real SDK. A load fills with a blank ad and
 * reports loaded; show opens it, then closes it. Callbacks arrive on the main thread.
 */
public class InterstitialAd {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Never fails here, unlike the real SDK, which can call onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                mListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public String getMediationAdapterClassName() {
        // Always null here, while the real ad names the adapter that loaded it.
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
                mListener.onAdOpened();
                mListener.onAdClosed();
            }
        });
    }
}
