/*
 * Reports whether the screen has a notch and how tall it is, by dispatching on Build.BRAND to one
 * of four vendor-specific checks. hasNotch and getNotchHeigh use the same ordered substring tests
 * on the lower-cased brand, so a device takes the same vendor branch in both. An unmatched brand
 * yields false and 0. The checks use reflection on vendor classes, a system property, a system
 * feature flag, fixed sizes or the status bar dimension. The reflective ones log and fall back to
 * false or 0 when the class or method is missing.
 */
package com.ixvotec.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 刘海屏屏幕
 */
public class NotchUtil {
    private static final String TAG = "NotchUtil";
    // 各个厂商定义的
    private static final int VIVO_NOTCH = 0x00000020;// 是否有刘海
    private static final int VIVO_FILLET = 0x00000008; // 是否有圆角


    /**
     * 返回当前屏幕是否为刘海屏。
     */
    public static boolean hasNotch(Activity context) {
        CMLog.e(TAG, "hasNotch");
        boolean ret = false;
        String brand = Build.BRAND;
        // Substring tests run in order, so a brand containing more than one of the strings takes
        // the first matching branch.
        if (brand.toLowerCase().contains("mi")) {
            CMLog.e(TAG, "mi");
            ret = hasNotchInScreenAtMi(context);
        } else if (brand.toLowerCase().contains("huawei")) {
            CMLog.e(TAG, "huawei");
            ret = hasNotchAtHuawei(context);
        } else if (brand.toLowerCase().contains("vivo")) {
            CMLog.e(TAG, "vivo");
            ret = hasNotchAtVivo(context);
        } else if (brand.toLowerCase().contains("oppo")) {
            CMLog.e(TAG, "oppo");
            ret = hasNotchInScreenAtOPPO(context);
        }
        return ret;
    }

    /**
     * 得到刘海 高度
     */
    public static int getNotchHeigh(Activity context) {
        CMLog.e(TAG, "getNotchHeigh");
        int notchHeigh = 0;
        String brand = Build.BRAND;
        // Keep this order identical to hasNotch so the height comes from the same vendor branch as
        // the notch check.
        if (brand.toLowerCase().contains("mi")) {
            CMLog.e(TAG, "mi");
            notchHeigh = getMiStatusBarHeight(context);
        } else if (brand.toLowerCase().contains("huawei")) {
            CMLog.e(TAG, "huawei");
            notchHeigh = getNotchSizeAtHuawei(context);
        } else if (brand.toLowerCase().contains("vivo")) {
            CMLog.e(TAG, "vivo");
            notchHeigh = getNotchSizeAtVIVO(context);
        } else if (brand.toLowerCase().contains("oppo")) {
            CMLog.e(TAG, "oppo");
            notchHeigh = getNotchSizeAtOPPO(context);
        }
        return notchHeigh;
    }

    /**
     * 判断华为手机是否为刘海屏
     */
    private static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            // The return in finally makes ret the result even if something escapes the inner
            // catches, since a return there discards any pending throwable.
            try {
                ClassLoader cl = context.getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                // Called as a static method, so the Class object passed as receiver is ignored.
                ret = (boolean) get.invoke(HwNotchSizeUtil);
            } catch (ClassNotFoundException e) {
                Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException:" + e.toString());
            } catch (NoSuchMethodException e) {
                Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException:" + e.toString());
            } catch (Exception e) {
                Log.e("Notch", "hasNotchAtHuawei Exception:" + e.toString());
            }
        } finally {
            return ret;
        }
    }

    private static int getNotchSizeAtHuawei(Context context) {
        int size = 0;
        try {
            try {
                ClassLoader cl = context.getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                int[] ret = (int[]) get.invoke(HwNotchSizeUtil);
                // Index 1 of the returned array is used as the height.
                size = ret[1];
            } catch (ClassNotFoundException e) {
                Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException" + e.toString());
            } catch (NoSuchMethodException e) {
                Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException" + e.toString());
            } catch (Exception e) {
                Log.e("Notch", "getNotchSizeAtHuawei Exception" + e.toString());
            }
        } finally {
            return size;
        }
    }

    private static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            try {
                ClassLoader cl = context.getClassLoader();
                Class FtFeature = cl.loadClass("android.util.FtFeature");
                Method method = FtFeature.getMethod("isFeatureSupport", int.class);
                // Passes the notch flag to the static feature query; true means the feature is
                // reported as supported.
                ret = (boolean) method.invoke(FtFeature, VIVO_NOTCH);
            } catch (ClassNotFoundException e) {
                Log.e("Notch", "hasNotchAtVoio ClassNotFoundException" + e.toString());
            } catch (NoSuchMethodException e) {
                Log.e("Notch", "hasNotchAtVoio NoSuchMethodException" + e.toString());
            } catch (Exception e) {
                Log.e("Notch", "hasNotchAtVoio Exception" + e.toString());
            }
        } finally {
            return ret;
        }
    }

    private static int getNotchSizeAtVIVO(Context context) {
        // Does not query the device. Only the fixed 27dp height, converted by DimenUtils.dp2px, is
        // returned.
        int with = DimenUtils.dp2px(context, 100);
        int heigh = DimenUtils.dp2px(context, 27);
        int[] ret = new int[]{with, heigh};
        return ret[1];
    }

    private static boolean hasNotchInScreenAtOPPO(Context context) {
        // True only if the package manager reports this system feature flag.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static int getNotchSizeAtOPPO(Context context) {
        // A constant 80, the same on every device and density.
        return new int[]{324, 80}[1];
    }

    /**
     * Description: 判断小米手机是否为刘海屏
     *
     * @param context 上下文
     * @return 是否为刘海屏
     */
    @SuppressWarnings("unchecked")
    private static boolean hasNotchInScreenAtMi(Context context) {
        // The system property defaults to 0 when unset, so only an exact value of 1 counts as
        // notched. SystemProperties is a hidden platform class, so building this needs access to
        // it.
        return SystemProperties.getInt("ro.miui.notch", 0) == 1;
    }

    /**
     * 得到小米 刘海高度
     */
    private static int getMiStatusBarHeight(Context activity) {
        int result = 0;
        // The system status bar height is used as the notch height. The result is 0 when the
        // dimension resource is not found.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
