/*
 * Singleton that logs report rows and measures play time. start must run before getInstance is
 * used. onGameResume stamps the monotonic clock, and onGamePause adds the elapsed stretch to the
 * session total and logs it. onGameExit closes any open stretch, then logs and clears the total.
 */
package com.ixvotec.kinfoc.report;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Reports the game's events. The report server is not part of this build: each report is written
 * to the log under the tag "KInfocReport" as "table: data". getInstance is null until GameApp
 * calls start.
 */
public class KInfocReportManager {
    private static final String TAG = "KInfocReport";
    public static final String TABLE_PLAY = "dancingline_play";

    private static KInfocReportManager sInstance;

    private final Context mContext;
    private long mResumeAt;
    private long mPlayedMs;

    private KInfocReportManager(Context context) {
        mContext = context;
    }

    public static synchronized void start(Context context) {
        // Each call replaces the instance, dropping the play time counted so far.
        sInstance = new KInfocReportManager(context.getApplicationContext());
    }

    public static KInfocReportManager getInstance() {
        return sInstance;
    }

    public void reportData(String table, String data) {
        Log.i(TAG, table + ": " + data);
    }

    public void onGameResume() {
        mResumeAt = SystemClock.elapsedRealtime();
    }

    /**
     * Adds the time since the last resume to the session and reports that stretch of play.
     */
    public void onGamePause() {
        // An mResumeAt of 0 marks no open stretch, so a pause without a resume, or a second pause,
        // adds nothing.
        if (mResumeAt > 0) {
            long played = SystemClock.elapsedRealtime() - mResumeAt;
            mPlayedMs += played;
            mResumeAt = 0;
            // Whole seconds, rounded down: a stretch of 1,999 ms is reported as 1.
            reportData(TABLE_PLAY, "action=pause&pkg=" + mContext.getPackageName() + "&play_time=" + played / 1000);
        }
    }

    /**
     * Reports the whole session's play time and starts a new session.
     */
    public void onGameExit() {
        // Pausing first counts a stretch still open, so exiting without a pause loses no time.
        onGamePause();
        reportData(TABLE_PLAY, "action=exit&pkg=" + mContext.getPackageName() + "&play_time=" + mPlayedMs / 1000);
        mPlayedMs = 0;
    }
}
