package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ads SDK's reward of a watched video, not the real SDK.
 */
public interface RewardItem {
}
