/*
 * Tells whether each of three share target packages is installed, by asking DataCommon about its
 * package name.
 */
package com.ixvotec.libmain;

import android.content.Context;

import com.ixvotec.base.util.DataCommon;

/**
 * Whether the apps the share sheet shares through are installed.
 */
public class CMPShareUtils {
    public static final String PKG_WECHAT = "com.tencent.mm";
    public static final String PKG_QQ = "com.tencent.mobileqq";
    public static final String PKG_SINA_WEIBO = "com.sina.weibo";

    /**
     * The names must match the installed packages exactly; the share sheet test installs these
     * three so that its buttons send instead of showing the notice.
     */
    public static boolean isWechatInstalled(Context context) {
        return DataCommon.isApplicationExsit(context, PKG_WECHAT);
    }

    public static boolean isQQInstalled(Context context) {
        return DataCommon.isApplicationExsit(context, PKG_QQ);
    }

    public static boolean isSinaWeiboInstalled(Context context) {
        return DataCommon.isApplicationExsit(context, PKG_SINA_WEIBO);
    }
}
