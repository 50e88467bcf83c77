/*
 * Local notifications are followed from start to finish here. NotifyUtils.setNotify schedules an
 * alarm. fire delivers that alarm through the shadow alarm manager and idles the main looper, so
 * the receiver posts the notification. The notification's tap intent then starts AppActivity,
 * which either stores the transfer data for a single read or hands it straight to the running
 * engine. setUp marks the app process as cached so that the game counts as background, and one
 * test overrides this to put the game in front.
 */
package com.ixvotec.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixvotec.dancingline.AndroidUtils;
import com.ixvotec.dancingline.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

/**
 * Local notifications scheduled by NotifyUtils, shown by NotifyReceiver and opened by
 * AppActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyUtilsTest {
    /**
     * One hour in milliseconds, used both as an offset and as a repeat interval.
     */
    private static final long HOUR = 3600000L;

    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The game is in the background when its alarms go off.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    @Test
    public void alarmShowsNotificationAndCancelRemovesIt() {
        long at = System.currentTimeMillis() + HOUR;
        // The arguments are: no hiding while in front, notification id 7, title, text, trigger
        // time one hour ahead, interval 0 and transfer data "gift".
        NotifyUtils.setNotify(app, false, 7, "Daily gift", "Come back", at, 0, "gift");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(at, alarm.getTriggerAtMs());
        // A window length of 0 marks an exact alarm, so the notification is due at exactly at.
        assertEquals(0, alarm.getWindowLengthMs());

        fire(alarm);
        Notification n = notifications.getNotification(7);
        assertEquals("Daily gift", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
        // With interval 0, firing leaves no alarm behind, so the notification fires only once.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        NotifyUtils.cancelNotify(app, 7);
        // Cancelling with the same id removes the notification that was posted.
        assertNull(notifications.getNotification(7));
    }

    @Test
    public void intervalSetsNextAlarmOneIntervalLater() {
        // The alarm is due now and repeats every hour.
        NotifyUtils.setNotify(app, false, 7, "Daily gift", "Come back", System.currentTimeMillis(), HOUR, "gift");
        long before = System.currentTimeMillis();
        fire(alarms.peekNextScheduledAlarm());
        long next = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        // The next alarm is set one interval after the moment it fired, not after the first
        // trigger time. Time passes while it fires, so the test only bounds it between before +
        // HOUR and now + HOUR.
        assertTrue(next >= before + HOUR && next <= System.currentTimeMillis() + HOUR);
        // A repeat schedules the next alarm and posts just one notification.
        assertEquals(1, notifications.size());
    }

    @Test
    public void foregroundHidenPostsNothingWhileGameIsInFront() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // The true flag, together with the foreground process set above, means the alarm fires but
        // posts nothing.
        NotifyUtils.setNotify(app, true, 7, "Daily gift", "Come back", System.currentTimeMillis(), 0, "gift");
        fire(alarms.peekNextScheduledAlarm());
        assertEquals(0, notifications.size());
    }

    @Test
    public void tapOnColdStartStoresTransferDataForOneRead() {
        Intent tap = postAndTap();
        // On a cold start, the activity created from the tap stores "gift" until the engine reads
        // it.
        Robolectric.buildActivity(AppActivity.class, tap).setup();
        assertEquals("gift", AndroidUtils.getNotifyParams());
        // A read empties the stored value, so a second read gives "".
        assertEquals("", AndroidUtils.getNotifyParams());
    }

    @Test
    public void tapWhileRunningSendsTransferDataToEngine() {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        Intent tap = postAndTap();
        // The game is already running, so the tap arrives as a new intent, and the data goes to
        // the engine as a call logged under the UnityPlayer tag.
        game.newIntent(tap);
        boolean received = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            // |= keeps received true once any log line matches, whatever comes after it.
            received |= item.msg.equals("NotifyController.receiveLocalNotification(gift)");
        }
        assertTrue(received);
    }

    /** Posts the notification through its alarm and returns the intent its tap starts. */
    private Intent postAndTap() {
        NotifyUtils.setNotify(app, false, 7, "Daily gift", "Come back", System.currentTimeMillis(), 0, "gift");
        fire(alarms.peekNextScheduledAlarm());
        // The saved intent of the content PendingIntent is the intent that a tap would send.
        Intent tap = shadowOf(notifications.getNotification(7).contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        return tap;
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        // The receiver's work runs on the main looper, so idling it makes the notification and any
        // next alarm exist before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
