/*
 * Static device and store helpers with no shared state. Storage sizes multiply StatFs block counts
 * by the block size, and total RAM comes from /proc/meminfo. Both rating methods go through
 * openStore, which tries the store app's URI first and falls back to the web page. Read failures
 * return 0 rather than throwing.
 */
package com.ixvotec.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Storage, memory, locale, store and vibrator helpers. Sizes are in bytes.
 */
public class Commons {

    /**
     * Total size of the external storage, 0 when it can't be read.
     */
    public static long getMaxSDCardMemory() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Both factors are long, so large cards don't overflow: 2,000,000 blocks of 4096 bytes
            // give 8,192,000,000.
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getAvailableSDCardMemory() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Counts only the blocks available to applications, which can be fewer than the free
            // blocks.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * MemTotal of /proc/meminfo (given there in kB), 0 when it can't be read.
     */
    public static long getMaxRamMemory() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("MemTotal:")) {
                        // Strips every non-digit, so "MemTotal:  3848324 kB" becomes 3848324,
                        // which times 1024 is 3940683776 bytes.
                        return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // unreadable: 0 below
        }
        // Also reached when the file has no MemTotal line.
        return 0;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    public static String getCountry(Context context) {
        // The ISO country of the configuration's locale, such as "US", or empty when the locale
        // names none.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Opens this app's page in the Play store app, or on the web when the store app is missing.
     */
    public static void doRateUsAtGP(Context context) {
        openStore(context, "market://details?id=", "https://play.google.com/store/apps/details?id=");
    }

    public static void doRateUsAtAmazon(Context context) {
        openStore(context, "amzn://apps/android?p=", "https://www.amazon.com/gp/mas/dl/android?p=");
    }

    private static void openStore(Context context, String appUri, String webUri) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUri + pkg));
        // Needed because the context may be the application rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app handles the store URI, the same intent is pointed at the web page. If
        // nothing handles that either, startActivity throws and the failure is only logged.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse(webUri + pkg));
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CMLog.e("Commons", "no activity for " + intent.getData());
        }
    }

    public static void startVibrator(Activity activity, long milliseconds) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    public static void startVibrator(Activity activity, long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // pattern alternates wait and vibrate durations in milliseconds, starting with a wait.
        // repeat is the index to loop from, or -1 to play the pattern once.
        vibrator.vibrate(pattern, repeat);
    }

    public static void cancelVibrator(Activity activity) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }
}
