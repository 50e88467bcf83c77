/*
 * Opens a promotion's target and tests dates for the internal push. JumpByType picks a view intent
 * by jump type, tries it through start, and falls back to the default URL. isToday compares
 * calendar days in the device's time zone.
 */
package com.ixvotec.internalpush.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.base.util.PackageUtils;
import com.ixvotec.internalpush.data.InfoForShow;

import java.util.Calendar;

/**
 * 内推工具类
 */
public class CommonUtil {
    /** 跳转类型: 打开跳转地址 */
    public static final int JUMP_TYPE_URL = 1;
    /** 跳转类型: 打开应用商店中推广应用的页面 */
    public static final int JUMP_TYPE_GP = 2;

    /**
     * 按跳转类型打开推广: its jump URL, or the Play store page of its package when the store is
     * installed. The default URL is opened instead when there is no such jump or it can't be started.
     * @param referrer added to the store page's address as its referrer; may be null
     */
    public static void JumpByType(Context context, InfoForShow info, String referrer) {
        Intent intent = null;
        // A URL jump with an empty URL leaves intent null, which leads to the default URL below.
        if (info.getJumpType() == JUMP_TYPE_URL && !TextUtils.isEmpty(info.getJumpUrl())) {
            intent = viewIntent(info.getJumpUrl());
        } else if (info.getJumpType() == JUMP_TYPE_GP && PackageUtils.isGPAvailable(context)) {
            String url = "market://details?id=" + info.getPkgName();
            if (!TextUtils.isEmpty(referrer)) {
                url += "&referrer=" + Uri.encode(referrer);
            }
            intent = viewIntent(url);
            // Pinning the package keeps the market address from opening in any other app that
            // handles it.
            intent.setPackage(PackageUtils.GP_PACKAGE);
        }
        // The chosen intent is tried first. The default starts only when there was no intent or
        // start returned false, and a failure of the default is ignored.
        if ((intent == null || !start(context, intent)) && !TextUtils.isEmpty(info.getDefaultJumpUrl())) {
            start(context, viewIntent(info.getDefaultJumpUrl()));
        }
    }

    /**
     * 是否是今天
     * @param time 毫秒时间
     */
    public static boolean isToday(long time) {
        // Both calendars use the default time zone, so days end at local midnight; 23:59 yesterday
        // and 00:01 today are different days.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    private static Intent viewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The context may be the application's, which starts activities only in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static boolean start(Context context, Intent intent) {
        // Only ActivityNotFoundException is caught; any other failure of startActivity reaches the
        // caller.
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
