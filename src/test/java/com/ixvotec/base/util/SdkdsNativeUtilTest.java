/*
 * The engine's static device, network, store, vibration and ad-id helpers are checked in pairs.
 * both calls the same static method on SdkdsNativeUtil and on CMPNativeUtil by reflection, asserts
 * that the two answers are equal, and returns the shared answer. checkAll does the same for a list
 * of zero-argument methods and their expected values. setUp builds an AppActivity and passes it to
 * SdkdsNativeUtil.init before any helper runs, and act wraps the activity for the methods that
 * take an Activity. Each test first sets up Robolectric shadows such as settings, Build fields,
 * connectivity, storage, telephony, packages, vibrator, system properties or clock, and then
 * asserts.
 */
package com.ixvotec.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import org.robolectric.shadows.ShadowResolveInfo;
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
 * The engine's helpers: SdkdsNativeUtil after init(activity), CMPNativeUtil through
 * IxvoTecSDK.mContext as GameApp sets it; each call is checked once, both utils agreeing.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkdsNativeUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppActivity activity;
    /**
     * The parameter is typed as Activity so that reflection picks the overload declared with
     * Activity, not the AppActivity subclass.
     */
    private ClassParameter<?> act;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        SdkdsNativeUtil.init(activity);
        act = ClassParameter.from(Activity.class, activity);
    }

    /** Calls the same static helper of both utils, checks they agree and returns the answer. */
    private static Object both(String method, ClassParameter<?>... args) {
        // callStaticMethod looks the method up by name and parameter classes, so both utils must
        // declare it with the same signature.
        Object answer = ReflectionHelpers.callStaticMethod(SdkdsNativeUtil.class, method, args);
        // The method name is the assertion message, so a failure names the helper on which the
        // utils disagree.
        assertEquals(method, answer, ReflectionHelpers.callStaticMethod(CMPNativeUtil.class, method, args));
        return answer;
    }

    private static void checkAll(String methods, Object... expected) {
        // Names are split on single spaces, and expected must hold one value per name, in the same
        // order and of the exact boxed type the helper returns.
        String[] names = methods.split(" ");
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], expected[i], both(names[i]));
        }
    }

    @Test
    public void appDeviceFieldsAndAbGroup() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        for (String field : "MODEL BOARD BRAND DEVICE DISPLAY PRODUCT ID".split(" ")) {
            // Each Build field is set to its own name in lower case, so every getter can be
            // matched to its field; for example getBranch returns BRAND as "brand" and getBuildID
            // returns ID as "id".
            ReflectionHelpers.setStaticField(Build.class, field, field.toLowerCase());
        }
        ShadowBuild.setVersionCodename("REL");
        // getOSVersion gives the SDK level 35 as a string, and getABTestType returns the int 0 for
        // the id "abc".
        checkAll("getVersionCode getVersionName getAndroidId getModel getBoard getBranch getOSVersion getDevice"
                        + " getDisplay getProduct getCodeName getBuildID getABTestType",
                "1", "1.0", "abc", "model", "board", "brand", "35", "device", "display", "product", "REL", "id", 0);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a"); // odd CRC32
        assertEquals(SdkdsNativeUtil.AB_TEST_TYPE_B, both("getABTestType"));
    }

    @Test
    public void networkStateCodes() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each row holds the network type, the mobile subtype and the code expected: wifi gives 3,
        // EDGE 1, HSPA 2 and LTE 5.
        int[][] cases = {{ConnectivityManager.TYPE_WIFI, 0, 3}, {0, TelephonyManager.NETWORK_TYPE_EDGE, 1},
                {0, TelephonyManager.NETWORK_TYPE_HSPA, 2}, {0, TelephonyManager.NETWORK_TYPE_LTE, 5}}; // 0: mobile
        for (int[] c : cases) {
            // The arguments are detailed state, type, subtype, availability and state, so only the
            // type and subtype change from row to row.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, c[0], c[1], true, NetworkInfo.State.CONNECTED));
            assertEquals(c[2], both("getCurrentNetStatue"));
        }
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network at all, the code is 4.
        assertEquals(4, both("getCurrentNetStatue"));
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void diskRamCpuLocaleAndSim() {
        // Stats are 100 blocks in total, 40 free and 30 available, and the free disk space
        // expected below is 30 blocks, so the helper counts available blocks, not free ones.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 40, 30);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.availMem = 5000L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        ShadowTelephonyManager sim = shadowOf(app.getSystemService(TelephonyManager.class));
        sim.setSimOperator("310260");
        sim.setSimCountryIso("us");
        // The fr-rCA qualifier supplies the language "fr" and country "CA"; the operator "310260"
        // splits into MCC 310 and MNC 260, and the SIM country "us" gives "1".
        checkAll("getTotalDiskSpace getFreeDiskSpace getFreeRamSpace getLanguage getCountry getMcc getMnc getSimCountry",
                100L * ShadowStatFs.BLOCK_SIZE, 30L * ShadowStatFs.BLOCK_SIZE, 5000L, "fr", "CA", "310", "260", "1");
        assertTrue((Long) both("getTotalRamSpace") > 5000L); // MemTotal of /proc/meminfo
        // CPU figures come from the machine running the test, so only their ranges are checked.
        assertTrue((Long) both("getNumberOfCPUCores") >= 1 && (Long) both("getMaxCpuFreq") >= (Long) both("getMinCpuFreq")
                && (Long) both("getCurCpuFreq") >= 0);
        sim.setSimOperator("3102");
        sim.setSimCountryIso("zz");
        // A four-digit operator still gives an MCC from its first three digits but no MNC, and the
        // unrecognised country "zz" gives "".
        checkAll("getMcc getMnc getSimCountry", "310", null, "");
    }

    @Test
    public void imeiFallbackIsLuhnValidAndKept() {
        // Robolectric reports no IMEI, so each util makes up a 15-digit value; joined together
        // they make 30 digits.
        String imeis = SdkdsNativeUtil.getIMEI() + CMPNativeUtil.getIMEI();
        assertTrue(imeis.matches("\\d{30}"));
        int[] sums = new int[2];
        for (int i = 0; i < 30; i++) { // Luhn: every second digit from the right doubled
            // i counts from the right, and i % 15 restarts the count for the second number, so the
            // doubled digits sit at odd positions within each number.
            int d = (imeis.charAt(29 - i) - '0') * (i % 15 % 2 + 1);
            // A doubled digit adds its own digit sum, for example 7 doubled is 14, which adds 1 +
            // 4 = 5, and i / 15 chooses which number's sum receives it.
            sums[i / 15] += d / 10 + d % 10;
        }
        assertTrue(sums[0] % 10 == 0 && sums[1] % 10 == 0);
        // Calling again returns the same digits, so the made-up IMEI is kept, not generated again.
        assertEquals(imeis, SdkdsNativeUtil.getIMEI() + CMPNativeUtil.getIMEI());
    }

    @Test
    public void appExistsOpensAndRatesAtStore() {
        ClassParameter<?> store = ClassParameter.from(String.class, "com.android.vending");
        // Play Store availability depends on the store package being installed, and it is not
        // installed yet.
        assertEquals(false, both("isGPAvailable", ClassParameter.from(Context.class, app)));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(info);
        assertEquals(true, both("isGPAvailable", ClassParameter.from(Context.class, app)));
        assertEquals(true, both("isAppExist", store));
        assertEquals(false, both("openApp", store)); // no launcher activity
        // The app's own package has AppActivity as its launcher, so openApp succeeds and starts
        // it.
        assertTrue(SdkdsNativeUtil.openApp(app.getPackageName()));
        assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SdkdsNativeUtil.doRateUsAtGP();
        CMPNativeUtil.doRateUsAtAmazon();
        String pkg = app.getPackageName(); // started activities come back newest first
        assertEquals("https://www.amazon.com/gp/mas/dl/android?p=" + pkg, shadowOf(app).getNextStartedActivity().getDataString());
        // Nothing resolves market: links yet, so both rate calls fall back to the stores' web
        // pages.
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, shadowOf(app).getNextStartedActivity().getDataString());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // Once a store activity resolves the market: intent, the rate call opens the market link
        // instead of the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market,
                ShadowResolveInfo.newResolveInfo("Store", "com.android.vending", "com.android.vending.Store"));
        CMPNativeUtil.doRateUsAtGP();
        assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void vibratorNotchAndBootTime() {
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        SdkdsNativeUtil.startVibrator(activity, 300);
        // A single vibration of 300 ms is on until it is cancelled.
        assertTrue(vibrator.isVibrating() && vibrator.getMilliseconds() == 300);
        CMPNativeUtil.cancelVibrator(activity);
        assertFalse(vibrator.isVibrating());
        // The pattern is 0 ms wait, 100 ms on and 50 ms off, and repeat index 1 loops from the 100
        // ms step.
        CMPNativeUtil.startVibrator(activity, new long[]{0, 100, 50}, 1);
        assertTrue(vibrator.isVibrating() && vibrator.getPattern()[1] == 100 && vibrator.getRepeat() == 1);
        SdkdsNativeUtil.cancelVibrator(activity);
        assertFalse(vibrator.isVibrating());

        // Notch support comes from a MIUI system property and an OPPO system feature, and each
        // counts only for its own brand.
        ShadowSystemProperties.override("ro.miui.notch", "1");
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        String[] brands = {"Xiaomi", "OPPO", "HUAWEI", "vivo", "google"};
        for (int i = 0; i < brands.length; i++) {
            ShadowBuild.setBrand(brands[i]);
            // i < 2 expects a notch only for the first two brands, Xiaomi and OPPO.
            assertEquals(brands[i], i < 2, both("hasNotch", act));
        }
        // This moves elapsed realtime to exactly 61999 ms, and the boot time is reported in whole
        // seconds, truncated to 61.
        ShadowSystemClock.advanceBy(Duration.ofMillis(61999 - SystemClock.elapsedRealtime()));
        assertEquals(61, SdkdsNativeUtil.getBootUpTime());
    }

    @Test
    public void playServicesMissing() throws InterruptedException {
        final List<String> heard = new ArrayList<>();
        // Each callback records the id and whether it ran on the main thread.
        SdkdsNativeUtil.getDeviceAdId(app, id -> heard.add(id + "@" + (Looper.myLooper() == Looper.getMainLooper())));
        CMPNativeUtil.getDeviceAdId(app, id -> heard.add(id + "@" + (Looper.myLooper() == Looper.getMainLooper())));
        // The loop waits up to 250 × 20 ms = 5 s for both answers, idling the main looper each
        // time so that answers posted to it are delivered.
        for (int i = 0; i < 250 && heard.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without Play Services, the ad id is null and is delivered on the main thread.
        assertEquals(Arrays.asList("null@true", "null@true"), heard);
        // With the flag false, the check only answers and shows no dialog.
        assertEquals(false, both("isHasGooglePlayServices", act, ClassParameter.from(boolean.class, false)));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(false, both("isHasGooglePlayServices", act, ClassParameter.from(boolean.class, true)));
        // With the flag true, each util shows one error dialog, so the two calls show two.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
