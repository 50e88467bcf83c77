/*
 * Holds one cloud section's promotions in thread-safe lists and keeps each item's display counters
 * in the shared preferences. parseData, given the section text, rebuilds mInfoList and reloads
 * each item's saved counters through restoreStatus. updateShowedStatus then raises the counters of
 * every matching item and writes them back with saveStatus. The key joins the section name and the
 * pro_id, so two sections never share counters. Items that fail only the icon check are collected
 * by addMaterialNotDownloadInfo and reported later by doReportOfMaterialNotDownload.
 */
package com.ixvotec.internalpush.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.base.util.CMLog;
import com.ixvotec.internalpush.ReportInfocHelper;
import com.ixvotec.internalpush.utils.FilterHelper;
import com.ixvotec.internalpush.utils.SharePreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 云端数据解析基类: parses one cloud section (a JSON array of promotions) into Info items and keeps
 * each item's counters in the shared preferences, so they survive a restart.
 */
public abstract class ParseCloudDataBase {
    /** Preference key of an item's counters, followed by the section name, "_" and the pro_id. */
    private static final String STATUS_KEY = "promotion_status_";

    protected Context mContext;
    /** 云端下发的全部信息 */
    protected CopyOnWriteArrayList<Info> mInfoList = new CopyOnWriteArrayList<Info>();
    /** 可以展示的信息 */
    protected CopyOnWriteArrayList<Info> mAdCansShowList = new CopyOnWriteArrayList<Info>();
    /** 可以展示的爆款信息 */
    protected CopyOnWriteArrayList<Info> mAdHitTopDataList = new CopyOnWriteArrayList<Info>();
    /** 因图标未下载而不能展示的信息 */
    protected CopyOnWriteArrayList<Info> materialNotDownloadedInfoList = new CopyOnWriteArrayList<Info>();
    /** 不能展示的原因: "proId:code" entries joined by "!" */
    protected String mErrorCodeStr = "";

    /**
     * 云端配置中的段名
     */
    public abstract String getSectionName();

    /**
     * 解析云端数据并开始下载图标
     */
    public abstract void startAsynPreLoadImg();

    /**
     * 是否有信息可以展示
     */
    public abstract boolean canShow(boolean isNewPlayer, boolean needReport);

    /**
     * 获取全部信息
     */
    public CopyOnWriteArrayList<Info> getDataList() {
        // Returns the live list itself, not a copy, so callers see every later parse and update.
        return mInfoList;
    }

    /**
     * 解析云端数据: replaces mInfoList with the items of the JSON array, each with its saved counters.
     * A null or broken text leaves the list empty (or with the items read before the fault).
     */
    protected void parseData(String json) {
        // Cleared first, so a second parse never keeps items of the first, and an empty text
        // leaves nothing from before.
        mInfoList.clear();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Info's constructor gets one object; an element that is not an object throws
                // JSONException, which ends the loop and keeps the items already added.
                Info info = new Info(array.getJSONObject(i));
                // Counters are restored before the item is added, so no reader of mInfoList sees
                // it with fresh zero counts.
                restoreStatus(info);
                mInfoList.add(info);
            }
        } catch (JSONException e) {
            CMLog.e("internal_push", getSectionName() + " parseData failed: " + e);
        }
    }

    /**
     * 保存统计数据
     */
    protected void savePromotionStatus(List<Info> list) {
        // Null entries are skipped; each item is written under its own key, so saving one never
        // touches another's counters.
        for (Info info : list) {
            if (info != null) {
                saveStatus(info);
            }
        }
    }

    /**
     * 更新并保存展示状态
     * @param status 1 shown (shown, shown today and rotation counts go up), 2 clicked, 3 red dot clicked
     */
    public void updateShowedStatus(long proId, int status) {
        // Every item with this proId is updated, not just the first; duplicates share one
        // preference key, so the last one saved wins.
        for (Info info : mInfoList) {
            if (info != null && info.getProId() == proId) {
                // Example: status 1 on an item at showed 2, day 1 and rotation 0 leaves it at 3, 2
                // and 1.
                if (status == 1) {
                    info.setHaveShowedCount(info.getHaveShowedCount() + 1);
                    info.setHaveDayLimit(info.getHaveDayLimit() + 1);
                    info.setHaveRotationTimes(info.getHaveRotationTimes() + 1);
                } else if (status == 2) {
                    info.setHaveClicked(true);
                } else if (status == 3) {
                    info.setRedDotClicked(true);
                }
                // Saved for any status, so an unknown status rewrites the counters unchanged.
                saveStatus(info);
            }
        }
    }

    /**
     * 记录因图标未下载而不能展示的信息: only items that failed the icon check are kept.
     */
    protected void addMaterialNotDownloadInfo(Info info, int errorCode) {
        // contains compares with Info.equals, so an item checked again and again is queued and
        // reported only once.
        if (errorCode == FilterHelper.ERROR_ICON_NOT_DOWNLOADED && !materialNotDownloadedInfoList.contains(info)) {
            materialNotDownloadedInfoList.add(info);
        }
    }

    /**
     * 上报图标未下载的信息, one report for each, with the icon address as data.
     * @param actionId the report's action
     */
    protected void doReportOfMaterialNotDownload(int actionId) {
        // The list is not cleared by this method, so calling it again reports the same items
        // again.
        for (Info info : materialNotDownloadedInfoList) {
            // 10: the banner, the one section this build parses.
            ReportInfocHelper.getInst().reportNeituiApp(10, actionId, info.getPkgName(), info.getProId(),
                    Uri.encode(info.getIconImg()), 0, 0, info.getPriority());
        }
    }

    private String statusKey(Info info) {
        // Example: section "banner" and pro_id 42 give "promotion_status_banner_42".
        return STATUS_KEY + getSectionName() + "_" + info.getProId();
    }

    private void saveStatus(Info info) {
        JSONObject json = new JSONObject();
        try {
            json.put("showed", info.getHaveShowedCount());
            json.put("clicked", info.isHaveClicked());
            json.put("red_dot_clicked", info.isRedDotClicked());
            json.put("day", info.getHaveDayLimit());
            json.put("rotation", info.getHaveRotationTimes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nothing is written before SharePreferenceHelper.init has run, because setString drops
        // the value while its preferences are unset.
        SharePreferenceHelper.setString(statusKey(info), json.toString());
    }

    private void restoreStatus(Info info) {
        // With no saved text, the item keeps the counters Info starts with.
        String saved = SharePreferenceHelper.getString(statusKey(info), null);
        if (saved == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(saved);
            // optInt and optBoolean give 0 and false for a missing field, so a text saved without
            // one field still restores the others.
            info.setHaveShowedCount(json.optInt("showed"));
            info.setHaveClicked(json.optBoolean("clicked"));
            info.setRedDotClicked(json.optBoolean("red_dot_clicked"));
            info.setHaveDayLimit(json.optInt("day"));
            info.setHaveRotationTimes(json.optInt("rotation"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
