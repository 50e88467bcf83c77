/*
 * Tests for the static AndroidUtils calls the engine uses, each run after launch has built an
 * AppActivity: reading and writing the clipboard, taking an invite link out of it, the one-shot
 * invite and notify params, logging the signing key hash and opening the mediation test tool.
 * Creating the activity is what copies the launch intent's notify extras into AndroidUtils.
 */
package com.ixvotec.dancingline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.security.MessageDigest;

/** The engine's static AndroidUtils calls: invite link on the clipboard, one-shot params, tools. */
@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {

    private static AppActivity launch(Intent intent) {
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    @Test
    public void inviteLinkIsTakenFromClipboardOnce() {
        AppActivity a = launch(null);
        AndroidUtils.setStringToClipboard(a, "label", "just text");
        assertEquals("just text", AndroidUtils.getPasteDataFromClipboard(a));
        // Plain text is not an invite link, so nothing is returned and the clipboard keeps its
        // text.
        assertNull(AndroidUtils.getInviteParamFromClipboard(a));
        assertEquals("just text", AndroidUtils.getPasteDataFromClipboard(a));

        AndroidUtils.setStringToClipboard(a, "label", "dancingline://share/uid=7");
        assertEquals("uid=7", AndroidUtils.getInviteParamFromClipboard(a));
        assertEquals("", AndroidUtils.getPasteDataFromClipboard(a));
        assertNull(AndroidUtils.getInviteParamFromClipboard(a));
    }

    @Test
    public void inviteAndNotifyParamsAreReturnedOnce() {
        // Launching with notify_action 100 and transfer_data makes the new activity store "day=2"
        // for a single read.
        launch(new Intent().putExtra("notify_action", 100).putExtra("transfer_data", "day=2"));
        assertEquals("day=2", AndroidUtils.getNotifyParams());
        assertEquals("", AndroidUtils.getNotifyParams());

        AndroidUtils.setKeyInviteParams("uid=7");
        assertEquals("uid=7", AndroidUtils.getKeyInviteParams());
        assertEquals("", AndroidUtils.getKeyInviteParams());
    }

    @Test
    public void printKeyHashLogsSigningHash() throws Exception {
        AppActivity a = launch(null);
        byte[] cert = {1, 2, 3, 4};
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).signatures =
                new Signature[] {new Signature(cert)};
        AndroidUtils.printKeyHash();
        // The expected hash is the Base64 of the SHA-1 of the certificate bytes, and the log line
        // adds two spaces before "KeyHash:" and a trailing newline.
        String hash = java.util.Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(cert));
        assertEquals("printKeyHash  KeyHash:" + hash + "\n", ShadowLog.getLogsForTag("KeyHash").get(0).msg);
    }

    @Test
    public void showMediationTestSuiteReachesTool() {
        AndroidUtils.showMediationTestSuite(launch(null), "ca-app-pub-0~1");
        // In this build, the mediation tool shows up as a log line holding the app id it was
        // launched with.
        assertEquals("launch ca-app-pub-0~1", ShadowLog.getLogsForTag("MediationTestSuite").get(0).msg);
    }
}
