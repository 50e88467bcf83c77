package com.ixvotec.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixvotec.dancingline.AppActivity;
import com.ixvotec.internalpush.CMPNativeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The engine's device and app helpers: SdkdsNativeUtil after init(activity), CMPNativeUtil through
 * IxvoTecSDK.mContext as GameApp sets it; each job is checked once, with both utils agreeing.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkdsNativeUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        SdkdsNativeUtil.init(activity);
    }

    /** Calls the same static helper of both utils, checks they agree and returns the answer. */
    private static Object both(String method, ClassParameter<?>... args) {
        Object answer = ReflectionHelpers.callStaticMethod(SdkdsNativeUtil.class, method, args);
        assertEquals(method, answer, ReflectionHelpers.callStaticMethod(CMPNativeUtil.class, method, args));
        return answer;
    }

    private void checkAll(String[] methods, Object... expected) {
        for (int i = 0; i < methods.length; i++) {
            assertEquals(methods[i], expected[i], both(methods[i]));
        }
    }

    private void setAndroidId(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void appDeviceFieldsAndAbGroup() {
        setAndroidId("abc");
        ShadowBuild.setModel("M1");
        ShadowBuild.setBoard("B1");
        ShadowBuild.setBrand("Br");
        ShadowBuild.setDevice("D1");
        ShadowBuild.setProduct("P1");
        ShadowBuild.setVersionCodename("REL");
        ShadowBuild.setId("ID1");
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "Disp");
        checkAll(new String[]{"getVersionCode", "getVersionName", "getAndroidId", "getModel", "getBoard", "getBranch",
                        "getOSVersion", "getDevice", "getDisplay", "getProduct", "getCodeName", "getBuildID"},
                "1", "1.0", "abc", "M1", "B1", "Br", "35", "D1", "Disp", "P1", "REL", "ID1");
        assertEquals(SdkdsNativeUtil.AB_TEST_TYPE_A, both("getABTestType")); // CRC32 of "abc" is even
        setAndroidId("a");
        assertEquals(SdkdsNativeUtil.AB_TEST_TYPE_B, both("getABTestType"));
    }

    @Test
    public void networkStateCodes() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        int[][] cases = {{ConnectivityManager.TYPE_WIFI, 0, 3}, {0, TelephonyManager.NETWORK_TYPE_EDGE, 1},
                {0, TelephonyManager.NETWORK_TYPE_HSPA, 2}, {0, TelephonyManager.NETWORK_TYPE_LTE, 5},
                {0, TelephonyManager.NETWORK_TYPE_NR, 6}}; // 0 is TYPE_MOBILE
        for (int[] c : cases) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, c[0], c[1], true, NetworkInfo.State.CONNECTED));
            assertEquals(c[2], both("getCurrentNetStatue"));
        }
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(4, both("getCurrentNetStatue"));
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void diskRamCpuLanguageAndCountry() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 40, 30);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.availMem = 5000L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        assertTrue((Long) both("getTotalRamSpace") > 5000L); // MemTotal of /proc/meminfo
        assertTrue((Long) both("getNumberOfCPUCores") >= 1 && (Long) both("getMaxCpuFreq") >= (Long) both("getMinCpuFreq")
                && (Long) both("getCurCpuFreq") >= 0);
        checkAll(new String[]{"getTotalDiskSpace", "getFreeDiskSpace", "getFreeRamSpace", "getLanguage", "getCountry"},
                100L * ShadowStatFs.BLOCK_SIZE, 30L * ShadowStatFs.BLOCK_SIZE, 5000L, "fr", "CA");
    }

    @Test
    public void simOperatorAndCallingCode() {
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        String[] methods = {"getMcc", "getMnc", "getSimCountry"};
        tm.setSimOperator("310260");
        tm.setSimCountryIso("us");
        checkAll(methods, "310", "26", "1");
        tm.setSimOperator("3102");
        tm.setSimCountryIso("zz");
        checkAll(methods, "310", null, "");
    }

    @Test
    public void imeiFallbackIsLuhnValidAndKept() {
        String imei = SdkdsNativeUtil.getIMEI();
        String cmpImei = CMPNativeUtil.getIMEI();
        assertTrue(isLuhn15(imei) && isLuhn15(cmpImei));
        assertEquals(imei + cmpImei, SdkdsNativeUtil.getIMEI() + CMPNativeUtil.getIMEI());
    }

    private static boolean isLuhn15(String s) {
        int sum = 0;
        for (int i = 0; s.matches("\\d{15}") && i < 15; i++) {
            int d = (s.charAt(14 - i) - '0') * (i % 2 + 1);
            sum += d / 10 + d % 10;
        }
        return sum > 0 && sum % 10 == 0;
    }

    @Test
    public void appExistsOpensAndPlayStore() {
        ClassParameter<?> store = ClassParameter.from(String.class, "com.android.vending");
        ClassParameter<?> ctx = ClassParameter.from(Context.class, app);
        assertEquals(false, both("isGPAvailable", ctx));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(info);
        assertEquals(true, both("isGPAvailable", ctx));
        assertEquals(true, both("isAppExist", store));
        assertEquals(false, both("openApp", store)); // no launcher activity
        assertTrue(SdkdsNativeUtil.openApp(app.getPackageName()));
        assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateUsOpensStoreAppElseWeb() {
        String pkg = app.getPackageName();
        SdkdsNativeUtil.doRateUsAtGP();
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, shadowOf(app).getNextStartedActivity().getDataString());
        CMPNativeUtil.doRateUsAtAmazon();
        assertEquals("https://www.amazon.com/gp/mas/dl/android?p=" + pkg, shadowOf(app).getNextStartedActivity().getDataString());
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)), storeApp);
        CMPNativeUtil.doRateUsAtGP();
        assertEquals("market://details?id=" + pkg, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void vibratorStartsAndCancels() {
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        SdkdsNativeUtil.startVibrator(activity, 300);
        assertTrue(vibrator.isVibrating() && vibrator.getMilliseconds() == 300);
        CMPNativeUtil.cancelVibrator(activity);
        assertFalse(vibrator.isVibrating());
        long[] pattern = {0, 100, 50, 100};
        CMPNativeUtil.startVibrator(activity, pattern, 1);
        assertTrue(vibrator.isVibrating() && Arrays.equals(pattern, vibrator.getPattern()) && vibrator.getRepeat() == 1);
        SdkdsNativeUtil.cancelVibrator(activity);
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void notchByBrandAndBootTime() {
        ShadowSystemProperties.override("ro.miui.notch", "1");
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        String[] brands = {"Xiaomi", "OPPO", "HUAWEI", "vivo", "google"};
        for (int i = 0; i < brands.length; i++) {
            ShadowBuild.setBrand(brands[i]);
            assertEquals(brands[i], i < 2, both("hasNotch", ClassParameter.from(Activity.class, activity)));
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(61999 - SystemClock.elapsedRealtime()));
        assertEquals(61, SdkdsNativeUtil.getBootUpTime());
    }

    @Test
    public void playServicesMissing() throws InterruptedException {
        final List<String> heard = new ArrayList<>();
        SdkdsNativeUtil.getDeviceAdId(app, id -> heard.add(id + "@" + (Looper.myLooper() == Looper.getMainLooper())));
        CMPNativeUtil.getDeviceAdId(app, id -> heard.add(id + "@" + (Looper.myLooper() == Looper.getMainLooper())));
        for (int i = 0; i < 250 && heard.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("null@true", "null@true"), heard);
        ClassParameter<?> act = ClassParameter.from(Activity.class, activity);
        assertEquals(false, both("isHasGooglePlayServices", act, ClassParameter.from(boolean.class, false)));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(false, both("isHasGooglePlayServices", act, ClassParameter.from(boolean.class, true)));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
