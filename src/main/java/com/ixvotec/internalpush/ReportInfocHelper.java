/*
 * One shared instance formats rows for two tables as query-style strings. Both kinds go through
 * report, which fetches the manager on every call.
 */
package com.ixvotec.internalpush;

import com.ixvotec.kinfoc.report.KInfocReportManager;

/**
 * 内推上报: builds each report's fields as "name=value&..." and hands them to KInfocReportManager.
 * Nothing is sent before KInfocReportManager has been started.
 */
public class ReportInfocHelper {
    /** 内推应用的展示、点击等行为 */
    public static final String TABLE_NEITUI_APP = "ixvotec_neitui_app";
    /** 魔方云端配置的AB测试分组 */
    public static final String TABLE_MAGIC = "ixvotec_magic";

    private static final ReportInfocHelper sInst = new ReportInfocHelper();

    public static ReportInfocHelper getInst() {
        return sInst;
    }

    /**
     * 上报内推行为
     * @param type 推广位 (10 the banner; 3 the banner check made by Banner.canShowBanner)
     * @param action 行为: 1 shown, 2 clicked, 3 icon not downloaded, 4 cannot show, 16/17 no data
     *               (new player 17), 19 checked, 21/22 config loaded with/without an item in its time
     * @param pkgName 推广应用包名
     * @param proId 推广id
     * @param data 附加数据 (error codes, config address ...)
     * @param scene 展示场景
     * @param ext 扩展值
     * @param priority 推广优先级
     */
    public void reportNeituiApp(int type, int action, String pkgName, long proId, String data, int scene,
                                int ext, long priority) {
        // Values are concatenated as they are, so a null pkgName or data becomes the text "null".
        // For example, type 10, action 2 starts "type=10&action=2&pkgname=".
        report(TABLE_NEITUI_APP, "type=" + type + "&action=" + action + "&pkgname=" + pkgName + "&proid=" + proId
                + "&data=" + data + "&scene=" + scene + "&ext=" + ext + "&priority=" + priority);
    }

    /**
     * 上报魔方AB测试分组
     * @param cloudVersion 云端配置版本
     * @param group 1 实验组, 2 对照组
     * @param function 功能 ("banner")
     * @param data 附加数据
     */
    public void reportMagicInfoc(String cloudVersion, int group, String function, String data) {
        report(TABLE_MAGIC, "cloud_version=" + cloudVersion + "&group=" + group + "&function=" + function
                + "&data=" + data);
    }

    private static void report(String table, String data) {
        KInfocReportManager manager = KInfocReportManager.getInstance();
        // With no manager the row is dropped, and nothing keeps it for later.
        if (manager != null) {
            manager.reportData(table, data);
        }
    }
}
