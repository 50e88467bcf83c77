/*
 * Robolectric tests of the share sheet that AppActivity.ShowPopup opens. Each button click or
 * cancel ends in a message logged under the UnityPlayer tag, which lastMessage reads, so the tests
 * judge the sheet by that log. ShadowDialog and ShadowAlertDialog give the latest dialogs shown.
 * The tests cover the buttons' look, the not-installed notice, cancelling by back or outside tap,
 * calls from another thread, a missing activity and the Chinese sheet's locale swap.
 */
package com.ixvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;

import com.ixvotec.dancingline.AppActivity;
import com.ixvotec.dancingline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The share sheet the engine opens with AppActivity.ShowPopup. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogClassTest {
    /**
     * IDS and SENT are paired by index: the i-th button must log the i-th word.
     */
    private static final int[] IDS = {R.id.button7, R.id.button8, R.id.button9, R.id.button88, R.id.btn_no};
    private static final String[] SENT = {"wechat", "qq", "weibo", "moments", "more"};
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Cleared after setup so only the test's own logs count, as backOrTapOutsideCancels counts
        // them.
        ShadowLog.clear();
    }

    private static Dialog popup(boolean isCN) {
        AppActivity.ShowPopup(isCN);
        return ShadowDialog.getLatestDialog();
    }

    private static String lastMessage() {
        List<LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
        // The last entry is taken; an empty log throws IndexOutOfBoundsException.
        return logs.get(logs.size() - 1).msg;
    }

    private static int colour(StateListDrawable bg, int... state) {
        // With no state given, the normal background is found; with state_pressed, the pressed
        // one.
        return ((GradientDrawable) bg.getStateDrawable(bg.findStateDrawableIndex(state))).getColor().getDefaultColor();
    }

    @Test
    public void buttonsReportTheirAppOrCancelWithNoticeWhenNotInstalled() {
        Dialog sheet = popup(false);
        assertTrue(sheet.isShowing());
        assertEquals(Gravity.BOTTOM, sheet.getWindow().getAttributes().gravity);
        // Placeholder art: a word on each, one colour each, pressed state darker.
        Set<Integer> colours = new HashSet<Integer>();
        for (int id : IDS) {
            Button b = (Button) sheet.findViewById(id);
            assertFalse(b.getText().toString().isEmpty());
            StateListDrawable bg = (StateListDrawable) b.getBackground();
            // add returns false for a repeat, so every button needs its own colour.
            assertTrue(colours.add(colour(bg)));
            assertNotEquals(colour(bg), colour(bg, android.R.attr.state_pressed));
        }
        sheet.dismiss();

        // The first four buttons need an app. With none installed, each click closes the sheet and
        // shows the notice, and cancel is logged once the notice is dismissed.
        for (int i = 0; i < 4; i++) {
            Dialog d = popup(false);
            d.findViewById(IDS[i]).performClick();
            assertFalse(d.isShowing());
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(notice.isShowing());
            assertEquals(activity.getString(R.string.popup_text), shadowOf(notice).getMessage().toString());
            notice.dismiss();
            assertEquals("Nativeutil.onSharePopupPressed(cancel)", lastMessage());
        }
        // Installing the three packages lets every button send its own word.
        for (String pkg : new String[] {"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        for (int i = 0; i < IDS.length; i++) {
            Dialog d = popup(false);
            d.findViewById(IDS[i]).performClick();
            assertFalse(d.isShowing());
            // The latest dialog is still the sheet, so no notice followed.
            assertSame(d, ShadowDialog.getLatestDialog());
            assertEquals("Nativeutil.onSharePopupPressed(" + SENT[i] + ")", lastMessage());
        }
    }

    @Test
    public void backOrTapOutsideCancels() {
        Dialog back = popup(false);
        back.onBackPressed();
        Dialog outside = popup(false);
        // ACTION_OUTSIDE is a tap beyond the window; idle then lets anything the dismissal queued
        // run before the check.
        outside.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(back.isShowing() || outside.isShowing());
        List<LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
        // Exactly two entries: each way out logs cancel once, never twice.
        assertEquals(2, logs.size());
        for (LogItem log : logs) {
            assertEquals("Nativeutil.onSharePopupPressed(cancel)", log.msg);
        }
    }

    @Test
    public void engineThreadCallShowsOnUiThreadAndNoActivityShowsNothing() throws Exception {
        // Called from a plain thread; the sheet is showing only after the main looper runs, so the
        // call must hand its work to the UI thread.
        Thread engine = new Thread(() -> AppActivity.ShowPopup(false));
        engine.start();
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.reset();
        // Clearing mActRef leaves no activity, and ShowPopup then shows no dialog.
        ReflectionHelpers.setStaticField(AppActivity.class, "mActRef", null);
        assertNull(popup(false));
    }

    @Test
    public void chineseSheetPutsLocaleBackOnEachClose() {
        Locale saved = activity.getResources().getConfiguration().locale;
        Dialog d = popup(true);
        // The Chinese sheet shows this label whatever the test's own locale is.
        assertEquals("微信", ((Button) d.findViewById(R.id.button7)).getText().toString());
        d.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing with back puts the saved locale back.
        assertEquals(saved, activity.getResources().getConfiguration().locale);

        // Closing with btn_no puts it back too, and strings again resolve in the default language.
        popup(true).findViewById(R.id.btn_no).performClick();
        assertEquals(saved, activity.getResources().getConfiguration().locale);
        assertEquals("OK", activity.getString(R.string.popup_ok));
    }
}
