/*
 * Turns the alarm broadcast into a notification. It reads the extras NotifyUtils stored, re-arms a
 * repeating alarm, and may stay silent while the game is in front. It then builds the tap intent
 * and posts under the alarm's id, creating the channel first on API 26 and up.
 */
package com.ixvotec.base.util.notify;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ixvotec.base.util.NotifyUtils;
import com.ixvotec.base.util.R;

import java.util.List;

/**
 * Receives the alarms NotifyUtils sets and posts the local notification. Tapping it opens the
 * launcher activity with notify_action 100 and the transfer_data, which AppActivity.handleIntent
 * reads. With foreground_hiden set nothing is posted while the game is in front. Since from API 19
 * NotifyUtils sets a single alarm, a non-zero intervalTime sets the next one here.
 */
public class NotifyReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "local_notify";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast with another action does nothing.
        if (intent == null || !NotifyUtils.ACTION.equals(intent.getAction())) {
            return;
        }
        // id is both the PendingIntent request code and the notification id, so a later alarm with
        // the same id replaces the earlier notification instead of adding one.
        int id = intent.getIntExtra("id", 0);
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String transferData = intent.getStringExtra("transfer_data");
        long intervalTime = intent.getLongExtra("intervalTime", 0);
        boolean foregroundHiden = intent.getBooleanExtra("foreground_hiden", false);
        Log.d("setNotify", "NotifyReceiver.onReceive  id:" + id + "  intervalTime:" + intervalTime);

        // Re-arming comes before the foreground check, so a repeating notification keeps its
        // schedule even when this occurrence is skipped. For example, intervalTime 86400000 sets
        // the next alarm one day from now.
        if (intervalTime != 0) {
            NotifyUtils.setNotify(context, foregroundHiden, id, title, content,
                    System.currentTimeMillis() + intervalTime, intervalTime, transferData);
        }
        if (foregroundHiden && isAppInForeground(context)) {
            return;
        }

        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launcher activity there is nothing to open, so nothing is posted.
        if (open == null) {
            return;
        }
        // SINGLE_TOP delivers the extras to a launcher activity already on top through onNewIntent
        // instead of creating another.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        open.putExtra("notify_action", 100);
        open.putExtra("transfer_data", transferData);
        // FLAG_UPDATE_CURRENT replaces the extras of a pending intent with the same id, so the tap
        // carries this alarm's transfer_data.
        PendingIntent pi = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed, so this runs on every receive.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notify_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pi)
                .setAutoCancel(true);
        nm.notify(id, builder.build());
    }

    private static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    // Only the process named like the package is checked. Anything less than
                    // exactly FOREGROUND importance counts as background.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
