/*
 * AppActivity's lifecycle is tested together with what it passes to the engine, its purchases and
 * its Admob ads. Engine calls show up as UnityPlayer log lines, which engineMessages collects, and
 * reports show up under KInfocReport and infoc_. The ad, pay and ads-manager singletons are static
 * and survive between activities, so resetSingletons clears their sInstance fields and the
 * rewarded video ad before each test. Without that reset, loaded ads, queued orders or an old
 * listener could carry over from one test to the next.
 */
package com.ixvotec.dancingline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.cmcm.sdk.weixinpay.WechatPay;
import com.google.android.gms.ads.MobileAds;
import com.ixvotec.ad.AdmobInterstitial;
import com.ixvotec.ad.AdmobVideo;
import com.ixvotec.ad.IAdListener;
import com.ixvotec.dancingline.ad.admob.AdmobAdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * uiFlags masks the visibility down to these six flags, so equality with IMMERSIVE means all
     * six are set, whatever other bits are present.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

    /**
     * JUnit creates a new instance for each test, so heard starts empty every time and keeps
     * listener events in the order they happened.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void resetSingletons() {
        for (Class<?> c : new Class<?>[]{AdmobInterstitial.class, AdmobVideo.class, WechatPay.class, AdmobAdsManager.class}) {
            ReflectionHelpers.setStaticField(c, "sInstance", null);
        }
        ReflectionHelpers.setStaticField(MobileAds.class, "sRewardedVideoAd", null);
    }

    private static List<String> engineMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static int uiFlags(AppActivity activity) {
        return activity.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE;
    }

    @Test
    public void lifecycleRunsWholeAndStaysImmersive() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        assertEquals(IMMERSIVE, uiFlags(activity));
        // Both ad classes keep a reference to the activity that set them up.
        assertTrue(AdmobInterstitial.getActivityRef() == activity && AdmobVideo.getActivityRef() == activity);
        // The ads SDK is started with the app's id, not null.
        assertTrue(ShadowLog.getLogsForTag("infoc_").get(0).msg.endsWith("admobAppId:" + AdmobVideo.APP_ID));

        // Gaining focus, changing to landscape and pausing must each leave the immersive flags
        // set.
        controller.windowFocusChanged(true);
        assertEquals(IMMERSIVE, uiFlags(activity));
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(IMMERSIVE, uiFlags(activity));

        controller.pause();
        assertEquals(IMMERSIVE, uiFlags(activity));
        assertTrue(ShadowLog.getLogsForTag("KInfocReport").get(0).msg.contains("action=pause"));
        controller.stop().destroy();
        // Pausing gives the first report line, with action=pause, and stopping and destroying give
        // the second, with action=exit.
        assertTrue(ShadowLog.getLogsForTag("KInfocReport").get(1).msg.contains("action=exit"));
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void purchasesAndProductsReachTheEngine() {
        // The product answer and both orders are queued before the activity exists, so all of them
        // reach the engine during setup.
        WechatPay.getInstance().setProductAnswer(500, "[{\"id\":\"vip\"}]");
        WechatPay.getInstance().putOrder(100, "vip", "order1");
        WechatPay.getInstance().putOrder(101, "gems", "order2");
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(engineMessages().contains("Nativeutil.onProductReceived([{\"id\":\"vip\"}])"));
        // Each successful order reaches the engine as product#AIDEM#order.
        assertTrue(engineMessages().contains("Nativeutil.onBuySucessed(vip#AIDEM#order1)"));
        assertTrue(engineMessages().contains("Nativeutil.onBuySucessed(gems#AIDEM#order2)"));

        WechatPay.getInstance().putOrder(102, "cancelled", "order3");
        AppActivity.Repair();
        // Repair delivers the order queued since setup, and order 102 is reported as a failure
        // carrying only its product.
        assertTrue(engineMessages().contains("Nativeutil.onBuyFail(cancelled)"));
        // Four messages in total (one product list, two successes and one failure) show that
        // Repair did not send the earlier orders again.
        assertEquals(4, engineMessages().size());

        WechatPay.getInstance().setProductAnswer(WechatPay.STATUS_PRODUCT_FAILED, "down");
        controller.pause().stop().destroy();
        // The next activity asks for products again and gets STATUS_PRODUCT_FAILED, which is sent
        // to the engine as errorAidem.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(engineMessages().contains("Nativeutil.onProductReceived(errorAidem)"));
    }

    private IAdListener recorder() {
        return new IAdListener() {
            public void onInterstitialShow() { heard.add("show"); }
            public void onInterstitialClose() { heard.add("close"); }
            public void onVideoStarted() { heard.add("started"); }
            public void onVideoCompleted(boolean skipped) { heard.add("completed " + skipped); }
        };
    }

    @Test
    public void interstitialShowsOnceLoadedThenLoadsAgain() {
        Robolectric.buildActivity(AppActivity.class).setup();
        AdmobInterstitial ad = AdmobInterstitial.getInstance();
        ad.setListener(recorder());
        // Setup has already loaded an ad, so placement 1 can show it right away.
        assertTrue(ad.canShow(1));

        assertTrue(ad.show(1));
        // The show and close callbacks are posted to the main looper, so they are heard only after
        // it idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[show, close]", heard.toString());
        // A shown ad is used up, and both canShow and show fail until prepare loads another one.
        assertFalse(ad.canShow(1));
        assertFalse(ad.show(1));

        ad.prepare();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.canShow(1));
    }

    @Test
    public void videoShowsOnceLoadedAndReloadsAfterClose() {
        Robolectric.buildActivity(AppActivity.class).setup();
        AdmobVideo video = AdmobVideo.getInstance();
        video.setListener(recorder());
        assertTrue(video.canShow(5));
        assertTrue(video.show(5));
        // A second show before the first has run returns false.
        assertFalse(video.show(5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[started, completed false]", heard.toString());
        // completed false means the video was not skipped, and closing it reloads a video, so
        // canShow is true again without calling prepare.
        assertTrue(video.canShow(5));
    }
}
