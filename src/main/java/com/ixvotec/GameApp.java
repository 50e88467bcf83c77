/*
 * Runs once per process before any activity: stores the application context in two static fields,
 * then sets up the preference helper and starts the report manager with it.
 */
package com.ixvotec;

import android.app.Application;
import android.content.Context;

import com.ixvotec.internalpush.IxvoTecSDK;
import com.ixvotec.internalpush.utils.SharePreferenceHelper;
import com.ixvotec.kinfoc.report.KInfocReportManager;

/**
 * The game's Application: keeps the process context for the static helpers and starts what needs
 * it before any activity runs.
 */
public class GameApp extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        IxvoTecSDK.mContext = this;
        SharePreferenceHelper.init(this);
        KInfocReportManager.start(this);
    }
}
