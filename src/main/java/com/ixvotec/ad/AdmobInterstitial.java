/*
 * Wraps a single AdMob interstitial behind the BaseAds interface as a lazily created singleton.
 * onCreate keeps a weak reference to the activity and calls init, which builds the InterstitialAd
 * and starts loading it. After the ad closes, the object is dropped, so the next prepare rebuilds
 * and reloads it through init. Ad open and close events are passed to the registered IAdListener.
 */
package com.ixvotec.ad;

import android.app.Activity;

import com.ixvotec.base.util.CMLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;

public class AdmobInterstitial extends BaseAds {
    private static final String DEV_ID = "YOUR_ADMOB_INTERSTITIAL_DEV_ID";
    /**
     * Static and assigned in the constructor, where the last assignment decides the value; every
     * instance writes the same value.
     */
    public static String AD_UNIT_ID;

    private static final String TAG = "admob_interstitial";

    private InterstitialAd mInterstitialAd;
    private IAdListener mIAdListener;

    private static AdmobInterstitial sInstance;

    /**
     * Weak so the ad wrapper does not keep a finished activity alive; getActivityRef returns null
     * once it has been collected.
     */
    private static WeakReference<Activity> mActRef;

    public AdmobInterstitial() {
        AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_TEST_UNIT_ID";
        AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    }

    /**
     * Creates the instance on first call, taking the class lock only while sInstance is still
     * null.
     */
    public static AdmobInterstitial getInstance() {
        if (sInstance == null) {
            synchronized (AdmobInterstitial.class) {
                if (sInstance == null) {
                    sInstance = new AdmobInterstitial();
                }
            }
        }

        return sInstance;
    }

    @Override
    public void onCreate(Activity activity) {
        mActRef = new WeakReference<>(activity);
        init();
    }

    public static Activity getActivityRef() {
        return mActRef == null ? null : mActRef.get();
    }

    private void init() {
        try{
            // Runs only when no ad object exists, so repeated onCreate calls do not replace a
            // loading or loaded ad. Any exception while building or requesting is printed and
            // swallowed, leaving mInterstitialAd as far as it was set.
            if (mInterstitialAd == null) {
                mInterstitialAd = new InterstitialAd(getActivityRef());
                mInterstitialAd.setAdUnitId(AD_UNIT_ID);
                mInterstitialAd.setAdListener(mAdListener);
                AdRequest adRequest =
                        new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                                .build();
                mInterstitialAd.loadAd(adRequest);
                CMLog.d(TAG, "mInterstitialAd request Ad");

            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }
    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if(mIAdListener != null) {
                mIAdListener.onInterstitialClose();
            }
            CMLog.d(TAG, "onAdClosed");
            // Dropping the closed ad makes the next prepare go through init and build a new object
            // instead of reloading this one.
            mInterstitialAd = null;
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            CMLog.d(TAG, "onAdFailedToLoad = "+i);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            CMLog.d(TAG, "onAdLeftApplication");
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            CMLog.d(TAG, "onAdOpened");
            if(mIAdListener != null) {
                mIAdListener.onInterstitialShow();
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            CMLog.d(TAG, "onAdLoaded");
        }
    };
    /**
     * Three cases: no ad object means init builds and loads one; an object that is not loaded gets
     * a new request, this time without the test-device setting; a loaded ad is left as it is.
     */
    private void newRequest(){
        if(mInterstitialAd == null){
            init();
        }else if(!mInterstitialAd.isLoaded()){
            AdRequest adRequest =
                    new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            CMLog.d(TAG, "mInterstitialAd request Ad");
        }
    }
    @Override
    public boolean canShow(int scene) {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    @Override
    public boolean show(int scene) {
        boolean isShow = false;
        try{
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                CMLog.d(TAG, "show---adapter name = "+mInterstitialAd.getMediationAdapterClassName()
                +"   getAdUnitId:"+mInterstitialAd.getAdUnitId());
                // On success, the SDK later calls onAdOpened, which is what notifies
                // onInterstitialShow. Returning true only means show was called.
                mInterstitialAd.show();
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
        newRequest();
    }

    @Override
    public void setListener(IAdListener listener) {
        mIAdListener = listener;
    }
}
