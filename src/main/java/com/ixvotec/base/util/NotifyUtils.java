/*
 * Schedules and cancels local notification alarms. setNotify packs the title, text, id, payload,
 * interval and foreground flag into an explicit broadcast to NotifyReceiver and registers it with
 * AlarmManager. cancelNotify removes a posted notification with that id but does not cancel the
 * pending alarm.
 */
package com.ixvotec.base.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ixvotec.base.util.notify.NotifyReceiver;

public class NotifyUtils {
    public static final String ACTION = "com.ixvotec.base.util.notify";

    public static void setNotify(Context context, boolean isForegroundHiden, int id, String title, String des, long timeInMillis, long intervalTime, String notifyInfo) {
        Intent i = new Intent(context, NotifyReceiver.class);
        i.setAction(ACTION);
        i.setPackage(context.getPackageName());
        i.putExtra("title", title);
        i.putExtra("content", des);
        i.putExtra("id", id);
        i.putExtra("transfer_data", notifyInfo);
        i.putExtra("intervalTime", intervalTime);
        i.putExtra("foreground_hiden", isForegroundHiden);
        // The id doubles as the request code. Calling again with the same id matches the existing
        // PendingIntent, which FLAG_UPDATE_CURRENT updates with the new extras, and the alarm
        // manager replaces the earlier alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, a zero-length window alarm fires once at timeInMillis, and intervalTime
        // only travels in the extras. Older releases repeat with setRepeating when intervalTime is
        // non-zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d("setNotify", "setNotify1   triggerAtMillis:" + timeInMillis + "   intervalTime:" + intervalTime + "    date:" + DateUtil.getDateFormatNormal(timeInMillis, "yyyy-MM-dd/HH:mm:ss"));
            am.setWindow(AlarmManager.RTC_WAKEUP, timeInMillis, 0, pi);
        } else {
            Log.d("setNotify", "setNotify2   triggerAtMillis:" + timeInMillis + "   intervalTime:" + intervalTime + "   date:" + DateUtil.getDateFormatNormal(timeInMillis, "yyyy-MM-dd/HH:mm:ss"));
            if (intervalTime == 0) {
                am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
            } else {
                am.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, intervalTime, pi);
            }
        }
    }

    public static void cancelNotify(Context context, int id) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.cancel(id);
    }
}
