/*
 * Built straight from one cloud JSON object. The identity and jump values go into the inherited
 * InfoForShow fields, and the display, schedule and limit settings are kept here. The
 * have-counters start at 0 or false and change only through their setters, and the local icon path
 * stays null until setLocalPathIconImg.
 */
package com.ixvotec.internalpush.data;

import org.json.JSONObject;

/**
 * 推广信息: one promotion of a cloud section, its settings read from the cloud JSON and its counters
 * (shown, clicked, shown today, rotation), which ParseCloudDataBase saves and restores. What a shown
 * promotion needs for its jump and report comes from InfoForShow.
 */
public class Info extends InfoForShow {
    /** 图标地址 */
    private String mIconImg;
    /** 图标本地路径 */
    private String mLocalPathIconImg;
    /**
     * Banner text fields, each null when its key is absent from the JSON.
     */
    private String mTitle;
    private String mSubtitle;
    private String mButtonTxt;
    private int mProType;
    /**
     * Read from reward_counts, and 0 when the cloud gives none.
     */
    private int mRewardCounts;
    /** 安装后指定时间 (hours since the game's first install) */
    private int mInstallTime;
    /** 开始、结束时间 (Unix seconds, 0: no bound) */
    private long mStartTime;
    private long mEndTime;
    /** 两次展示的间隔 (minutes) */
    private int mInterval;
    /** 展示次数上限 (0: none) */
    private int mShowTimes;
    /** 每天展示次数上限 (0: none) */
    private int mDayLimit;
    /** 轮播次数: shows in a row before the next item gets its turn (0: none) */
    private int mRotationTimes;
    /** 是否爆款 */
    private boolean mHitTopApp;

    /** 已展示次数 */
    private int mHaveShowedCount;
    /** 是否已点击 */
    private boolean mHaveClicked;
    /** 小红点是否已点击 */
    private boolean mRedDotClicked;
    /** 当天已展示次数 */
    private int mHaveDayLimit;
    /** 已轮播次数 */
    private int mHaveRotationTimes;

    /**
     * 从云端JSON创建: missing keys leave strings null and numbers 0.
     */
    public Info(JSONObject json) {
        // optLong gives 0 for a missing or non-numeric pro_id, so such an entry can't be told
        // apart from id 0.
        mProId = json.optLong("pro_id");
        // The null default makes a missing key null rather than the empty string that plain
        // optString would return.
        mPkgName = json.optString("pkg_name", null);
        mProName = json.optString("pro_name", null);
        mIconImg = json.optString("icon_img", null);
        mTitle = json.optString("title", null);
        mSubtitle = json.optString("subtitle", null);
        mButtonTxt = json.optString("button_txt", null);
        mProType = json.optInt("pro_type");
        mRewardCounts = json.optInt("reward_counts");
        mJumpType = json.optInt("jump_type");
        mJumpUrl = json.optString("jump_url", null);
        mDefaultJumpUrl = json.optString("default_jump_url", null);
        mPriority = json.optLong("priority");
        // Every number read below is 0 when its key is missing, which the limits treat as no
        // bound.
        mInstallTime = json.optInt("install_time");
        mStartTime = json.optLong("start_time");
        mEndTime = json.optLong("end_time");
        mInterval = json.optInt("interval");
        mShowTimes = json.optInt("show_times");
        mDayLimit = json.optInt("day_limit");
        mRotationTimes = json.optInt("rotation_times");
        // Only the exact value 1 marks a hit-top app. 0, 2 or a missing key all give false.
        mHitTopApp = json.optInt("is_hit_top") == 1;
    }

    public String getIconImg() {
        return mIconImg;
    }

    public String getLocalPathIconImg() {
        return mLocalPathIconImg;
    }

    /**
     * Stays null until this is called, and nothing here checks that the path exists.
     */
    public void setLocalPathIconImg(String localPathIconImg) {
        mLocalPathIconImg = localPathIconImg;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getButtonTxt() {
        return mButtonTxt;
    }

    public int getProType() {
        return mProType;
    }

    public int getRewardCounts() {
        return mRewardCounts;
    }

    public int getInstallTime() {
        return mInstallTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getInterval() {
        return mInterval;
    }

    public int getShowTimes() {
        return mShowTimes;
    }

    public int getDayLimit() {
        return mDayLimit;
    }

    public int getRotationTimes() {
        return mRotationTimes;
    }

    public boolean isHitTopApp() {
        return mHitTopApp;
    }

    public int getHaveShowedCount() {
        return mHaveShowedCount;
    }

    /**
     * Counters are stored as given. Nothing here increments or bounds them, so callers compare
     * them against getShowTimes and getDayLimit themselves.
     */
    public void setHaveShowedCount(int haveShowedCount) {
        mHaveShowedCount = haveShowedCount;
    }

    public boolean isHaveClicked() {
        return mHaveClicked;
    }

    /**
     * Kept apart from mRedDotClicked, so a click on the ad and a click on its red dot are tracked
     * independently.
     */
    public void setHaveClicked(boolean haveClicked) {
        mHaveClicked = haveClicked;
    }

    public boolean isRedDotClicked() {
        return mRedDotClicked;
    }

    public void setRedDotClicked(boolean redDotClicked) {
        mRedDotClicked = redDotClicked;
    }

    public int getHaveDayLimit() {
        return mHaveDayLimit;
    }

    /**
     * Holds today's show count, and nothing here resets it when the day changes.
     */
    public void setHaveDayLimit(int haveDayLimit) {
        mHaveDayLimit = haveDayLimit;
    }

    public int getHaveRotationTimes() {
        return mHaveRotationTimes;
    }

    /**
     * Set only from outside, like the other counters, and not reset here when the rotation moves
     * on.
     */
    public void setHaveRotationTimes(int haveRotationTimes) {
        mHaveRotationTimes = haveRotationTimes;
    }
}
