/*
 * Package helpers: one launches another installed app, the other checks for the Play store app by
 * its package name through DataCommon.
 */
package com.ixvotec.base.util;

import android.content.Context;
import android.content.Intent;

public class PackageUtils {
    public static final String GP_PACKAGE = "com.android.vending";

    /**
     * Starts the package's launcher activity; false when it has none (or is not installed).
     */
    public static boolean openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // Needed because the context may be the application rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * True when the Play store app is installed.
     */
    public static boolean isGPAvailable(Context context) {
        return DataCommon.isApplicationExsit(context, GP_PACKAGE);
    }
}
