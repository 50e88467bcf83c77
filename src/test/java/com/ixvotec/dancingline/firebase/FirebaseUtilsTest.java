/*
 * Tests FirebaseUtils through the Firebase classes it calls. Remote config answers come from a
 * JSON file named by a system property, and each analytics event is read back as a log line under
 * the FirebaseAnalytics tag. Before each test, reset clears the static instances by reflection, so
 * no FirebaseUtils state, registered app or active config is left over from an earlier test.
 * launch stores the consent choice, starts AppActivity and drains the main looper, and every
 * assertion comes after it.
 */
package com.ixvotec.dancingline.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvotec.dancingline.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Remote config and analytics events through FirebaseUtils, started by AppActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void reset() throws Exception {
        // Without these resets, singletons built by an earlier launch would answer the next test,
        // for example an analytics instance whose collection is off.
        setStatic(FirebaseUtils.class, "mFirebaseAnalytics", null);
        setStatic(FirebaseUtils.class, "mFirebaseRemoteConfig", null);
        setStatic(FirebaseAnalytics.class, "sInstance", null);
        setStatic(FirebaseRemoteConfig.class, "sInstance", null);
        ((List<?>) getStatic(FirebaseApp.class, "sApps")).clear();
        // Points fetch at a file that is never created, so every fetch fails unless a test names a
        // real file.
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, new File(tmp.getRoot(), "none.json").getPath());
    }

    @After
    public void clearProperty() {
        // Removes the path so that later test classes fall back to the default file name.
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
    }

    @Test
    public void remoteConfigAnswersFetchedValuesAfterActivation() throws Exception {
        File file = tmp.newFile("remote_config.json");
        Files.write(file.toPath(), "{\"lives\":5,\"skin\":\"red\",\"speed\":1.5,\"vip\":true}".getBytes("UTF-8"));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.getPath());
        // Before launch FirebaseUtils has set nothing up, so the caller's default of 3 is expected
        // even though the file already says 5.
        assertEquals(3L, FirebaseUtils.getFirebaseRConfigLongValue("lives", 3L));

        // Consent is refused here, yet the file's values are still expected, so remote config is
        // not tied to the consent choice.
        launch(false);
        assertEquals(5L, FirebaseUtils.getFirebaseRConfigLongValue("lives", 3L));
        assertEquals("red", FirebaseUtils.getFirebaseRConfigStringValue("skin", "blue"));
        assertEquals(1.5, FirebaseUtils.getFirebaseRConfigDoubleValue("speed", 1.0), 0);
        assertTrue(FirebaseUtils.getFirebaseRConfigBooleanValue("vip", false));
        assertEquals(7L, FirebaseUtils.getFirebaseRConfigLongValue("coins", 7L));
    }

    @Test
    public void failedFetchLeavesDefaults() {
        // The missing file makes the fetch fail, which leaves nothing to activate, so the defaults
        // 3 and blue stay.
        launch(false);
        assertEquals(3L, FirebaseUtils.getFirebaseRConfigLongValue("lives", 3L));
        assertEquals("blue", FirebaseUtils.getFirebaseRConfigStringValue("skin", "blue"));
    }

    @Test
    public void adEventsAreNamedAndMappedByCode() {
        launch(true);
        // Reading across the expected lines, a first argument of 5, 1 or 6 becomes scene DL_AD_RV,
        // DL_AD_interstitial or DL_AD_Banner, and the second argument becomes the DL_SCENE1_
        // suffix. The fourth call, with 6 as its fifth argument, is expected to log nothing, which
        // is why four calls give three lines.
        FirebaseUtils.doFirebaseEvent(5, 3, 0, 0, 10, 0, 0, 2, 0, 0, 0, "r3", "", "", "", "", "", "3");
        FirebaseUtils.doFirebaseEvent(1, 0, 0, 0, 10, 0, 0, 1, 0, 0, 0, "r3", "", "", "", "", "", "5");
        FirebaseUtils.doFirebaseEvent(6, 1, 0, 0, 1, 0, 0, 2, 0, 0, 0, "r3", "", "", "", "", "", "9");
        FirebaseUtils.doFirebaseEvent(5, 3, 0, 0, 6, 0, 0, 1, 0, 0, 0, "r3", "", "", "", "", "", "3");
        // Keys come out sorted because the analytics class logs them through a TreeSet; null marks
        // a key that was put with no value.
        assertEquals(Arrays.asList(
                "DL_AD_showfailed {failure=DL_AD_RVnofill, network=wifi, reserve3=r3, scene=DL_AD_RV, scene1=DL_SCENE1_3}",
                "DL_AD_showfailed {failure=DL_AD_loading, network=4g, reserve3=r3, scene=DL_AD_interstitial, scene1=DL_SCENE1_0}",
                "DL_AD_impression {failure=null, network=null, reserve3=r3, scene=DL_AD_Banner, scene1=DL_SCENE1_1}"),
                events());
    }

    @Test
    public void conversionAndCustomEvents() {
        launch(true);
        FirebaseUtils.doFirebaseConversionEvent(5, 2, 3, "r3", 42);
        // The string "4" and the number 4 are expected to log the same line, and an empty JSON
        // text is expected to log nothing.
        FirebaseUtils.doFirebaseCustomEvent("level_end", "{\"level\":\"4\",\"result\":\"win\"}");
        FirebaseUtils.doFirebaseCustomEvent("level_end", "{\"level\":4,\"result\":\"win\"}");
        FirebaseUtils.doFirebaseCustomEvent("level_end", "");
        assertEquals(Arrays.asList(
                "conversion {back_time=42, network=wifi, reserve3=r3, scene=DL_AD_RV, scene1=DL_SCENE1_2}",
                "level_end {level=4, result=win}", "level_end {level=4, result=win}"),
                events());
    }

    @Test
    public void withoutConsentNothingIsCollected() {
        launch(false);
        FirebaseUtils.doFirebaseEvent(5, 3, 0, 0, 10, 0, 0, 2, 0, 0, 0, "r3", "", "", "", "", "", "3");
        FirebaseUtils.doFirebaseConversionEvent(5, 2, 3, "r3", 42);
        FirebaseUtils.doFirebaseCustomEvent("level_end", "{\"level\":\"4\"}");
        assertEquals(Arrays.asList(), events());
    }

    /** Stores the consent as the GDPR dialog would, then starts the game and runs posted callbacks. */
    private static void launch(boolean agreed) {
        // commit writes synchronously, so the choice is stored before the activity starts.
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("gdpr_policy", Context.MODE_PRIVATE).edit().putBoolean("gdpr_agreed", agreed).commit();
        Robolectric.buildActivity(AppActivity.class).setup();
        // Robolectric holds posted tasks until the looper is idled, and idling here runs the tasks
        // queued during setup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> events() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            out.add(item.msg);
        }
        return out;
    }

    private static Object getStatic(Class<?> c, String name) throws Exception {
        // getDeclaredField sees only fields declared on c itself; an absent name throws
        // NoSuchFieldException, which fails the test in reset.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
