/*
 * Callbacks an ad fires as its interstitial opens and closes and as its video plays.
 */
package com.ixvotec.ad;

/**
 * What an ad tells its listener, which the engine side hands in through setListener.
 */
public interface IAdListener {
    void onInterstitialShow();

    void onInterstitialClose();

    void onVideoStarted();

    void onVideoCompleted(boolean skipped);
}
