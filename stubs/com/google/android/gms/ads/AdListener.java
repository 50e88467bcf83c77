package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's interstitial listener, not the real SDK.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
