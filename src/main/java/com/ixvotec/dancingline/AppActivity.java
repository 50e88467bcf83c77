/*
 * Main activity that hosts the Unity player and passes platform events into the game. onCreate
 * keeps a weak static reference for static callers and routes the launch intent. It also forces
 * immersive fullscreen and sets up WechatPay, whose callbacks forward purchase and product results
 * to the Unity object Nativeutil. It then initializes mobile ads and starts the Firebase config
 * fetch. A notification intent that arrives while the activity runs goes straight to the game,
 * while one from a cold launch is stored for AndroidUtils.getNotifyParams. The pause, resume and
 * destroy hooks forward to the ad manager, the report manager, IronSource and VideoPopManager, and
 * re-apply the fullscreen flags.
 */
package com.ixvotec.dancingline;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.cmcm.sdk.weixinpay.IPayCallBack;
import com.cmcm.sdk.weixinpay.IProductCallBack;
import com.cmcm.sdk.weixinpay.WechatPay;
import com.ixvotec.CustomDialogClass;
import com.ixvotec.ad.AdmobVideo;
import com.ixvotec.dancingline.ad.admob.AdmobAdsManager;
import com.ixvotec.dancingline.firebase.FirebaseUtils;
import com.ixvotec.internalpush.CMPPromotionUtils;
import com.ixvotec.internalpush.VideoPopManager;
import com.ixvotec.kinfoc.report.KInfocReportManager;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class AppActivity extends UnityPlayerActivity {

    ////////////////////////////////////////////////////////////////////////////

    public static boolean isCNLanguage = false;
    /**
     * Configuration locale captured by ShowPopup just before it switches the resources to Chinese.
     */
    public static Locale savedLocale = null;

    /**
     * Held weakly so the static field does not keep a destroyed activity alive; onCreate sets it
     * and getActivityRef reads it.
     */
    private static WeakReference<Activity> mActRef;

    private String admobAppId = AdmobVideo.APP_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getIntent().setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        super.onCreate(savedInstanceState);
        mActRef = new WeakReference<Activity>(this);
        Log.d("setNotify", "AppActivity.onCreate");
        // false marks a cold launch, so notification data is stored rather than sent to the game.
        handleIntent(getIntent(),false);
        // Re-apply immersive fullscreen whenever the system UI visibility changes
        final View decorView = getWindow().getDecorView();
        // Whenever system UI visibility changes, for example when the bars reappear, the immersive
        // flags are applied again straight away.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }

        // Payment results go to the Unity object Nativeutil. Status 100 or 101 sends onBuySucessed
        // with the message and the order id joined by the #AIDEM# separator, so msg "ok" with
        // order "42" gives "ok#AIDEM#42". Any other status sends onBuyFail with the message alone.
        WechatPay.getInstance().init(false,getApplicationContext(), new IPayCallBack() {
            @Override
            public void onPayCallBack(int status,String msg,String orderid) {

                if (status == 100 || status == 101){
                    String messageSend = msg+"#AIDEM#"+orderid;
                    Log.d("zzb","onPayCallBack orderid: "+orderid);
                    Log.d("zzb","onPayCallBack ordermsg: "+msg);
                    Log.d("zzb","onPayCallBack combined: "+messageSend);
                    UnityPlayer.UnitySendMessage("Nativeutil", "onBuySucessed",messageSend);
                }else {
                    UnityPlayer.UnitySendMessage("Nativeutil", "onBuyFail",msg);
                }
            }
        }, new IProductCallBack() {

            @Override
            public void onProductCallBack(int status,String msg) {
                // Status 500 forwards the product message; any other status sends the fixed string
                // errorAidem to the same Unity method, so the game must tell failure apart by that
                // value.
                if (status == 500){
                    UnityPlayer.UnitySendMessage("Nativeutil", "onProductReceived", msg);
                }
                else{
                    UnityPlayer.UnitySendMessage("Nativeutil", "onProductReceived","errorAidem");
                }
            }
        });
        initAd();
        Log.d("infoc_", "MainActivity ----------------- admobAppId:" + admobAppId);

        // Sets the static analytics and remote-config handles in FirebaseUtils; until they are
        // set, its getters return defaults and its events are dropped.
        FirebaseUtils.doFetchFireBaseConfig(this);
    }


    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("setNotify", "AppActivity.onNewIntent");
        // setIntent makes later getIntent calls return this new intent instead of the launch
        // intent.
        setIntent(intent);
        handleIntent(getIntent(),true);
    }

    /**
     * Acts only when the int extra notify_action is 100; a missing extra reads as 0. For a new
     * intent in a running session, transfer_data goes straight to the game's NotifyController. At
     * creation, it is saved to preferences for AndroidUtils.getNotifyParams.
     */
    public void handleIntent(Intent intent,boolean isOnNewIntent) {

        if (intent == null) {
            return;
        }

        int action = intent.getIntExtra("notify_action", 0);
        Log.d("setNotify", "handleIntent  action:"+action);
        if (100 == action) {
            String transfer_data = intent.getStringExtra("transfer_data");
            if (isOnNewIntent) {
                Log.d("setNotify", "handleIntent  transfer_data:"+transfer_data +" UnitySendMessage   receiveLocalNotification");
                CMPPromotionUtils.UnitySendMessage("NotifyController", "receiveLocalNotification", transfer_data);
            } else {
                Log.d("setNotify", "handleIntent  transfer_data:"+transfer_data +"\n已保存数据，需要调用"+"com.ixvotec.dancingline.AndroidUtils的静态函数"+"public static String getNotifyParams()"+"来获取对应的值");
                AndroidUtils.setNotifyParams(transfer_data);
            }
        }

    }

    @Override
    protected void onDestroy() {
        Log.d("KInfocReportManager_", "onDestroy()------------------");
        // The report manager singleton can be null, so each lifecycle hook checks it before
        // calling into it.
        if (KInfocReportManager.getInstance() != null) {
            KInfocReportManager.getInstance().onGameExit();
        }

        AdmobAdsManager.instance().onDestroy(this);
        super.onDestroy();
    }

    public void onPause() {
        AdmobAdsManager.instance().onPause(this);
        super.onPause();

        Log.d("KInfocReportManager_", "onPause()------------------");
        if (KInfocReportManager.getInstance() != null) {
            KInfocReportManager.getInstance().onGamePause();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
        IronSource.onPause(this);
        VideoPopManager.getInstance().onPause(this);
    }

    /**
     * Static entry point called without an activity, from the engine's thread; getActivityRef can
     * return null before onCreate or after the activity is collected, and then nothing is shown.
     * The dialog is built and shown on the activity's UI thread.
     */
    static public void ShowPopup(boolean isCN) {
        isCNLanguage = isCN;
        final Activity activity = getActivityRef();
        if (activity == null) {
            return;
        }
        // The dialog and the resource change run on the UI thread. The runnable reads the static
        // isCNLanguage when it runs, so a second call that comes before it runs decides the
        // language used.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isCNLanguage == true)
                {
                    // Switches the activity's resource configuration to Chinese before the dialog
                    // is built, so the dialog loads its Chinese strings; the previous locale is
                    // kept in savedLocale.
                    Resources res = activity.getResources();
                    Configuration conf = res.getConfiguration();
                    savedLocale = conf.locale;
                    conf.locale = Locale.CHINESE;
                    res.updateConfiguration(conf, null);
                }



                CustomDialogClass cdd=new CustomDialogClass(activity);

                cdd.show();
            }
        });
    }

    /**
     * Static entry point that asks WechatPay to run its order repair; onResume also does this each
     * time the activity resumes.
     */
    static public void Repair()
    {
        WechatPay.getInstance().payOrderServerRepair();
    }

    public void onResume() {

        AdmobAdsManager.instance().onResume(this);

        super.onResume();

        if(WechatPay.getInstance() != null)
            WechatPay.getInstance().payOrderServerRepair();

        Log.d("KInfocReportManager", "onResume()------------------");

        if (KInfocReportManager.getInstance() != null) {
            KInfocReportManager.getInstance().onGameResume();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }

        IronSource.onResume(this);
        VideoPopManager.getInstance().onResume(this);
    }

    protected void onStart() {
        super.onStart();
    }


    protected void onStop() {
        super.onStop();
        Log.d("KInfocReportManager_", "onStop()------------------");
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onConfigurationChanged (Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged( hasFocus );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Null before the first onCreate or after the activity has been garbage collected; callers
     * must check for null.
     */
    public static Activity getActivityRef() {
        Activity activity = null;
        if (mActRef != null) {
            Log.d("zzb", "getActivityRef -----------------");
            activity = mActRef.get();
        }
        return activity;
    }

    /**
     * Initializes mobile ads with the id taken from AdmobVideo.APP_ID when the activity object was
     * constructed.
     */
    private void initAd() {
        MobileAds.initialize(this, admobAppId);
    }

}
