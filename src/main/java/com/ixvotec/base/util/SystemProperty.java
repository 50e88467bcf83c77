/*
 * Reads Android system properties through reflection on the android.os.SystemProperties class,
 * which is not part of the public SDK. The reflection lookup is used for an ad-test switch: the
 * switch is on when the debug.ixvotec.ad.test property matches the app's package name, ignoring
 * case, or when a static manual flag is set. getOrThrow wraps every reflection failure in
 * NoSuchPropertyException, and get turns that exception into null. A separate helper gives the
 * uppercase MD5 hex of the Android ID as a test device ID.
 */
package com.ixvotec.base.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.NoSuchPropertyException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * log开关：
 * adb shell setprop log.tag.getprop D
 * adb shell setprop debug.ixvotec.ad.test "<package name>"
 */

public class SystemProperty {

    /**
     * Process-wide switch that turns the ad test on regardless of the property value.
     */
    public static boolean m_OpenAdTestManual = false;  // 测试用
    public static void setOpenAdTestManual(boolean isOpen) {
        m_OpenAdTestManual = isOpen;
    }

    public static boolean isOpenAdTest(Context context) {
        boolean isOpen = false;
        if (context != null) {
            String adTestSwitchValue = get(context, "debug.ixvotec.ad.test");
            Log.d("getprop","\ndebug.ixvotec.ad.test:  " + adTestSwitchValue + "\ncur package name:" + context.getPackageName());
            // equalsIgnoreCase returns false for a null argument, so a failed property read leaves
            // the switch off.
            if (context.getPackageName().equalsIgnoreCase(adTestSwitchValue)) {
                Log.d("getprop","广告测试开关被打开了 by adb");
                isOpen = true;
            }
            if (m_OpenAdTestManual) {
                Log.d("getprop","广告测试开关被打开了 by Manual");
            }
            isOpen = m_OpenAdTestManual || isOpen;
        }
        return isOpen;
    }

    public static boolean isOpenAdTest(Activity activity) {
        // The activity must not be null, because it is dereferenced before the context overload is
        // called.
        return isOpenAdTest(activity.getApplicationContext());
    }

    public static String getOrThrow(Context ctx, String key)
            throws NoSuchPropertyException {
        try {
            Class SystemProperties = ctx.getClassLoader().loadClass(
                    "android.os.SystemProperties");

            // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = new Class[1];
            paramTypes[0] = String.class;

            Method methodGet = SystemProperties.getMethod("get", paramTypes);

            // Parameters
            Object[] params = new Object[1];
            params[0] = new String(key);
            // get is a static method, so the receiver passed to invoke is ignored; an unset key
            // comes back as an empty string.
            return (String) methodGet.invoke(SystemProperties, params);
        } catch (ClassNotFoundException e) {
            throw new NoSuchPropertyException(e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new NoSuchPropertyException(e.getMessage());
        } catch (InvocationTargetException e) {
            throw new NoSuchPropertyException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new NoSuchPropertyException(e.getMessage());
        }
    }

    public static String get(Context ctx, String key) {
        try {
            return getOrThrow(ctx, key);
        } catch (NoSuchPropertyException ex) {

        }
        // Reached only after a reflection failure, so callers see null rather than an exception.
        return null;
    }

    public static String getTestDevice(Activity context) {
        String androidID = DataCommon.getAndroidId(context);
        String s = MD5(androidID);
        // Falls back to an empty string when the Android ID is empty or hashing fails.
        return !TextUtils.isEmpty(s) ? s.toUpperCase() : "";
    }

    public static String MD5(String text) {
        String resultString = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] array = md.digest(text.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte anArray : array) {
                    // ORing with 0x100 forces three hex digits, so the substring keeps two
                    // zero-padded ones: 0x0A becomes "10a", which yields "0a". The result is 32
                    // lowercase hex characters.
                    sb.append(Integer.toHexString((anArray & 0xFF) | 0x100).
                            substring(1, 3));
                }
                resultString = sb.toString();
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            } catch (Exception e) {
            }
        }
        // Returns null for empty input or when digest creation fails.
        return resultString;
    }
}
