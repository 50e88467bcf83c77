/*
 * Wraps an AdMob rewarded-video ad behind the BaseAds interface as a lazily created singleton.
 * onCreate initializes MobileAds, gets the shared rewarded-video instance, registers the listener
 * and starts the first load. After each close the ad reloads by itself, and prepare can also ask
 * for a load. Video start and reward events go to the registered IAdListener, and activity
 * resume/pause are passed on to the SDK object.
 */
package com.ixvotec.ad;

import android.app.Activity;

import com.ixvotec.base.util.CMLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.ref.WeakReference;

public class AdmobVideo extends BaseAds {
    private static final String TEST_AD_UNIT_ID = "YOUR_ADMOB_VIDEO_TEST_UNIT_ID";
    /**
     * Static and assigned in the constructor, where the second assignment is the one kept.
     */
    public static String AD_UNIT_ID;
    public static String APP_ID = "YOUR_ADMOB_APP_ID";

    private static final String TAG = "admob_video";

    private RewardedVideoAd rewardedVideoAd;//视频类广告
    private IAdListener mIAdListener;

    private static AdmobVideo sInstance;

    private static WeakReference<Activity> mActRef;

    public AdmobVideo() {
        AD_UNIT_ID = "YOUR_ADMOB_VIDEO_DEV_UNIT_ID";
        AD_UNIT_ID = "YOUR_ADMOB_VIDEO_UNIT_ID";
    }

    public static AdmobVideo getInstance() {
        if (sInstance == null) {
            synchronized (AdmobVideo.class) {
                if (sInstance == null) {
                    sInstance = new AdmobVideo();
                }
            }
        }

        return sInstance;
    }
    /**
     * Must run before show, canShow or prepare can do anything; until then rewardedVideoAd is
     * null, so those calls return false or do nothing.
     */
    @Override
    public void onCreate(Activity activity) {
        mActRef = new WeakReference<>(activity);
        MobileAds.initialize(activity, APP_ID);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(mRewardedVideoAdListener);
        loadRewardedVideoAd();
    }

    public static Activity getActivityRef() {
        return mActRef == null ? null : mActRef.get();
    }

    private void loadRewardedVideoAd() {
        // Skips the request when onCreate has not run or an ad is already loaded, so prepare and
        // the close handler can both call this freely.
        if(rewardedVideoAd != null && !rewardedVideoAd.isLoaded()){
            rewardedVideoAd.loadAd(AD_UNIT_ID,
                    new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
            CMLog.d(TAG, "loadRewardedVideoAd");
        }
    }
    private RewardedVideoAdListener mRewardedVideoAdListener = new RewardedVideoAdListener(){
        @Override
        public void onRewardedVideoAdLoaded() {
            CMLog.d(TAG, "onRewardedVideoAdLoaded");
        }

        @Override
        public void onRewardedVideoAdOpened() {
            CMLog.d(TAG, "onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoStarted() {
            CMLog.d(TAG, "onRewardedVideoStarted");
            if(mIAdListener != null) {
                mIAdListener.onVideoStarted();
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            CMLog.d(TAG, "onRewardedVideoAdClosed");
            // Reloading on close keeps a video ready for the next show without an explicit
            // prepare.
            loadRewardedVideoAd();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            CMLog.d(TAG, "onRewarded");
            if(mIAdListener != null) {
                // The RewardItem's type and amount are not passed on; the listener only learns
                // that a reward was earned, with a fixed false argument.
                mIAdListener.onVideoCompleted(false);
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            CMLog.d(TAG, "onRewardedVideoAdLeftApplication");
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            // A failed load is only logged; another attempt waits for prepare or the next close.
            CMLog.d(TAG, "onRewardedVideoAdFailedToLoad  = "+i);

        }
    };
    @Override
    public void onResume(Activity activity) {
        // The base handling runs first; the null check covers lifecycle calls that arrive before
        // onCreate.
        super.onResume(activity);
        if(rewardedVideoAd != null)
            rewardedVideoAd.resume(activity);
    }

    @Override
    public void onPaused(Activity activity) {
        super.onPaused(activity);
        if(rewardedVideoAd != null)
            rewardedVideoAd.pause(activity);
    }
    @Override
    public boolean canShow(int scene) {
        return rewardedVideoAd !=null && rewardedVideoAd.isLoaded();
    }
    @Override
    public boolean show(int scene) {
        boolean isShow = false;
        try{
            if(rewardedVideoAd != null && rewardedVideoAd.isLoaded()){
                // show is called before the adapter name is logged, so an exception from logging
                // would skip setting isShow to true even though the ad was shown.
                rewardedVideoAd.show();
                CMLog.d(TAG, "show---adapter name = "+rewardedVideoAd.getMediationAdapterClassName());
                isShow = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        CMLog.d(TAG, "show() + isShow = " + isShow);

        return isShow;
    }

    @Override
    public void prepare() {
        loadRewardedVideoAd();
    }

    @Override
    public void setListener(IAdListener listener) {
        mIAdListener = listener;
    }
}
