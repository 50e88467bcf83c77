/*
 * Checks one Info at a time against the display rules. Each check returns true to pass and, on
 * failure, records its own code in the static s_error_code_check through pass. A passing check
 * never resets that code, so a caller chaining checks must read it right after the first failure.
 * The field is shared by every caller. getErrorCodeStr turns a code into readable text.
 */
package com.ixvotec.internalpush.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.base.util.DataCommon;
import com.ixvotec.internalpush.data.Info;

import java.io.File;

/**
 * 过滤规则: the checks an item must pass to be shown. Each check that fails sets s_error_code_check
 * to its own code, which getErrorCodeStr names.
 */
public class FilterHelper {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_INSTALLED = 1;
    public static final int ERROR_TIME_INVALID = 2;
    public static final int ERROR_INTERVAL = 3;
    public static final int ERROR_SHOW_TIMES = 4;
    public static final int ERROR_CLICKED = 5;
    public static final int ERROR_ICON_NOT_DOWNLOADED = 6;
    public static final int ERROR_DAY_LIMIT = 7;
    public static final int ERROR_INSTALL_TIME = 8;
    public static final int ERROR_EXPIRED = 9;

    /** 最近一次失败的过滤规则的错误码 */
    public static int s_error_code_check = ERROR_NONE;

    /**
     * 推广的应用未安装
     */
    public static boolean checkIsNotInstalled(Context context, Info info) {
        return pass(!DataCommon.isApplicationExsit(context, info.getPkgName()), ERROR_INSTALLED);
    }

    /**
     * 当前时间在开始和结束时间之内 (a 0 time is no bound)
     */
    public static boolean checkTimeValid(Info info) {
        // Times are seconds; a start of 0 is always reached, and an end of 0 or less means no end.
        long now = System.currentTimeMillis() / 1000;
        return pass(info.getStartTime() <= now && (info.getEndTime() <= 0 || now <= info.getEndTime()),
                ERROR_TIME_INVALID);
    }

    /**
     * 还未过期 (it may not have started yet)
     */
    public static boolean checkTimeNotExpired(Info info) {
        // Unlike checkTimeValid the start is not checked, so an item that has not started yet
        // passes here.
        return pass(info.getEndTime() <= 0 || System.currentTimeMillis() / 1000 <= info.getEndTime(), ERROR_EXPIRED);
    }

    /**
     * 距上一次展示已过间隔: hit-top items count from the last hit-top show, the others from the last
     * show of any other item.
     */
    public static boolean checkInterval(Info info, long lastShowTime, long lastShowHitTopTime) {
        // The interval is in minutes: 30 needs 1,800,000 ms since the last show, and a last time
        // of 0 passes at once.
        long last = info.isHitTopApp() ? lastShowHitTopTime : lastShowTime;
        return pass(System.currentTimeMillis() - last >= info.getInterval() * 60 * 1000L, ERROR_INTERVAL);
    }

    /**
     * 展示次数和轮播次数未到上限 (0: none)
     */
    public static boolean checkShowTimes(Info info) {
        // Example: show_times 3 with 3 shows fails; a rotation_times of 0 never limits.
        return pass((info.getShowTimes() <= 0 || info.getHaveShowedCount() < info.getShowTimes())
                && (info.getRotationTimes() <= 0 || info.getHaveRotationTimes() < info.getRotationTimes()),
                ERROR_SHOW_TIMES);
    }

    /**
     * 未点击过
     */
    public static boolean checkIsNotClicked(Info info) {
        return pass(!info.isHaveClicked(), ERROR_CLICKED);
    }

    /**
     * 图标已下载到本地
     */
    public static boolean checkIconImgDownloaded(Info info) {
        String path = info.getLocalPathIconImg();
        // A path that is set but whose file is gone fails as well.
        return pass(!TextUtils.isEmpty(path) && new File(path).exists(), ERROR_ICON_NOT_DOWNLOADED);
    }

    /**
     * 当天展示次数未到上限 (0: none)
     */
    public static boolean checkDayLimit(Info info) {
        // The count compared here is the one updateShowedStatus raises on each show; this check
        // does not reset it for a new day.
        return pass(info.getDayLimit() <= 0 || info.getHaveDayLimit() < info.getDayLimit(), ERROR_DAY_LIMIT);
    }

    /**
     * 游戏安装已满指定时间 (install_time hours)
     */
    public static boolean checkInstallTime(Info info, Context context) {
        long installed = System.currentTimeMillis() - DataCommon.firstInstallTime(context);
        // install_time is in hours: 24 needs 86,400,000 ms since the app was first installed.
        return pass(installed >= info.getInstallTime() * 3600 * 1000L, ERROR_INSTALL_TIME);
    }

    /**
     * 错误码的名称
     */
    public static String getErrorCodeStr(int code) {
        switch (code) {
            case ERROR_NONE:
                return "ok";
            case ERROR_INSTALLED:
                return "installed";
            case ERROR_TIME_INVALID:
                return "out of time";
            case ERROR_INTERVAL:
                return "interval not passed";
            case ERROR_SHOW_TIMES:
                return "show times reached";
            case ERROR_CLICKED:
                return "clicked";
            case ERROR_ICON_NOT_DOWNLOADED:
                return "icon not downloaded";
            case ERROR_DAY_LIMIT:
                return "day limit reached";
            case ERROR_INSTALL_TIME:
                return "installed too recently";
            case ERROR_EXPIRED:
                return "expired";
            default:
                // Codes outside the list still get text, e.g. "unknown 12".
                return "unknown " + code;
        }
    }

    private static boolean pass(boolean ok, int errorCode) {
        // Only a failure writes the code, so the field holds the last failure, not the result of
        // the last check.
        if (!ok) {
            s_error_code_check = errorCode;
        }
        return ok;
    }
}
