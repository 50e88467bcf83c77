/*
 * Robolectric tests for DataCommon's padded device ids, its cached channel file and its app and
 * screen figures, and for SystemProperty's ad-test switch and test-device id. All tests share the
 * Robolectric application. Two pieces of static state outlive a test: DataCommon's cached channel
 * and SystemProperty's manual ad-test flag. The reset method restores both after every test, so
 * the result of each test does not depend on the order the tests run in.
 */
package com.ixvotec.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.provider.Settings;

import com.ixvotec.dancingline.AppActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

/**
 * DataCommon's ids, channel file and app figures; SystemProperty's ad-test switch and test device.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCommonTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // "0" is the value that makes getChannel go back to the file;
        // channelFileWrittenFirstThenRead sets it again mid-test to force a fresh read.
        ReflectionHelpers.setStaticField(DataCommon.class, "mChanelNum", "0");
        // The manual flag is static, and if it were left true, isOpenAdTest would report true in
        // every later test.
        SystemProperty.setOpenAdTestManual(false);
    }

    private void setAndroidId(String id) {
        // The id getters read ANDROID_ID, so each expected id below is a padded or hashed form of
        // the value stored here.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void paddedIdsAndDeviceInfo() {
        setAndroidId("abcdef");
        // "abcdef" has 6 characters, so getUUIDForCloud3 pads it on the left with 10 zeros to 16
        // characters, getUUID pads it with 26 zeros to 32, and getIMEI gives the same value as
        // getUUID.
        assertEquals("0000000000abcdef", DataCommon.getUUIDForCloud3(app));
        assertEquals("00000000000000000000000000abcdef", DataCommon.getUUID(app));
        assertEquals(DataCommon.getUUID(app), DataCommon.getIMEI(app));
        // Robolectric's telephony has no subscriber id, so getIMSI falls back to 20 zeros.
        assertEquals("00000000000000000000", DataCommon.getIMSI(app)); // no SIM
        ShadowBuild.setHardware("hw1");
        DeviceInfo info = DataCommon.getDeviceInfo(app);
        String[] fields = {info.strVersionCode, info.strVersionName, info.strChannel, info.strAppFlags, info.strDebug,
                info.strImei, info.strSdk, info.strHardware};
        // The joined fields are version code 1, name 1.0, channel 10001, flags 0, debug false, the
        // unpadded android id, SDK 35 and the hardware set above.
        assertEquals("1 1.0 10001 0 false abcdef 35 hw1", String.join(" ", fields));
        setAndroidId("0123456789abcdefXY");
        // Padding only lengthens ids: the 18-character value is longer than 16 and comes back
        // unchanged.
        assertEquals("0123456789abcdefXY", DataCommon.getUUIDForCloud3(app)); // longer ids are not cut
    }

    @Test
    public void channelFileWrittenFirstThenRead() throws Exception {
        File file = new File(app.getFilesDir(), "Chanel.dat");
        // With no file yet, the first call returns 10001 and writes it, with no trailing newline,
        // as the file content checked next.
        assertEquals("10001", DataCommon.getChannel(app));
        assertEquals("10001", new String(Files.readAllBytes(file.toPath())));
        Files.write(file.toPath(), "20002\n".getBytes());
        // While the cached value is not "0", the file is not read again, so the new content is
        // ignored.
        assertEquals("10001", DataCommon.getChannel(app)); // kept
        ReflectionHelpers.setStaticField(DataCommon.class, "mChanelNum", "0");
        // Once the cache is cleared, the file is read again, and the trailing newline written
        // above is not part of the result.
        assertEquals("20002", DataCommon.getChannel(app));
    }

    @Test
    @Config(qualifiers = "w480dp-h320dp-land-mdpi")
    public void appNameScreenInstallTimeOrientationAndHost() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = 1234L;
        assertEquals("Dancing Line", DataCommon.getApplicationName(app));
        // The mdpi density has a scale of 1, so 480dp by 320dp is reported as 480x320 pixels.
        assertEquals("480x320", DataCommon.getScreenSize(app));
        assertEquals(1234L, DataCommon.firstInstallTime(app));
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, DataCommon.getOrientation(app));
        // getHostIP returns an address string for the name, and for localhost that string parses
        // to a loopback address.
        assertTrue(InetAddress.getByName(DataCommon.getHostIP("localhost")).isLoopbackAddress());
    }

    @Test
    public void adTestSwitchAndTestDevice() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // With no debug property set, the switch is off.
        assertFalse(SystemProperty.isOpenAdTest(activity));
        ShadowSystemProperties.override("debug.ixvotec.ad.test", "COM.IXVOTEC.DancingLine");
        // The mixed-case value still switches the test on, so the property is compared without
        // regard to case.
        assertTrue(SystemProperty.isOpenAdTest(activity));
        ShadowSystemProperties.override("debug.ixvotec.ad.test", "com.other.game");
        // The check also runs against the application context, and a different package name leaves
        // the switch off.
        assertFalse(SystemProperty.isOpenAdTest(app));
        SystemProperty.setOpenAdTestManual(true);
        // The manual flag turns the switch on even when the property names another package.
        assertTrue(SystemProperty.isOpenAdTest(app));
        setAndroidId("abc");
        // The test device is the upper-case hex MD5 digest of ANDROID_ID.
        assertEquals("90DAD17FCFF9DC007EECF3757E79146E", SystemProperty.getTestDevice(activity));
        setAndroidId("");
        // An empty id gives no test device instead of a digest.
        assertEquals("", SystemProperty.getTestDevice(activity));
    }
}
