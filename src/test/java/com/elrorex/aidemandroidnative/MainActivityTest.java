/*
 * Robolectric tests of the native share calls reached through MainActivity.Instance(), run against
 * a set-up AppActivity. Each test calls one share method, then takes the next started intent from
 * the activity's shadow and checks its extras, type or target package. chosen unwraps the chooser
 * and asserts the title, subject and text every chooser share gets. Attached images are read back
 * through their content provider and compared with IMAGE.
 */
package com.elrorex.aidemandroidnative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.ixvotec.dancingline.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephony;

import java.io.InputStream;

/** Native sharing the engine reaches through MainActivity.Instance(). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 7};
    private AppActivity activity;

    @Before
    public void setUp() {
        // A fresh activity per test, so intents started in one test never reach the next.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The intent inside the chooser that was started, after checking its subject and text. */
    private Intent chosen() {
        // getNextStartedActivity takes the oldest started intent off the queue, so each call of
        // chosen uses up one share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Play with me", send.getStringExtra(Intent.EXTRA_TEXT));
        return send;
    }

    private void assertAttached(Intent send, String authority) throws Exception {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Both the content scheme and the expected authority are required, so each share method
        // must go through its own provider.
        assertEquals("content", uri.getScheme());
        assertEquals(authority, uri.getAuthority());
        // Read through the provider; left open, as closing it needs --add-opens java.io here.
        InputStream in = activity.getContentResolver().openInputStream(uri);
        // Equal bytes show the Base64 text was decoded and written whole.
        assertArrayEquals(IMAGE, in.readAllBytes());
    }

    @Test
    public void shareTextStartsChooser() {
        MainActivity.Instance().shareText("Title", "Play with me", "Share with");
        assertEquals("text/plain", chosen().getType());
    }

    @Test
    public void pictureAndFileAttachDecodedImage() throws Exception {
        String b64 = Base64.encodeToString(IMAGE, Base64.NO_WRAP);
        // The picture and file shares are told apart by their authorities; only the file share's
        // type is checked.
        MainActivity.Instance().shareTextAndPicture("Title", "Play with me", "Share with", b64);
        assertAttached(chosen(), "com.ixvotec.dancingline.provider");

        MainActivity.Instance().shareTextAndFile("Title", "Play with me", "Share with", b64);
        Intent send = chosen();
        assertEquals("image/png", send.getType());
        assertAttached(send, "com.ixvotec.dancingline.myfileprovider");
    }

    @Test
    public void whatsAppAndSmsTargetTheirApp() {
        MainActivity.Instance().shareViaWhatsApp("hi");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("hi", sent.getStringExtra(Intent.EXTRA_TEXT));

        MainActivity.Instance().shareViaSMS("hi");
        // With no default SMS app the intent has no package; after setDefaultSmsPackage it targets
        // that app.
        assertNull(shadowOf(activity).getNextStartedActivity().getPackage());
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        MainActivity.Instance().shareViaSMS("hi");
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.sms", sent.getPackage());
        assertEquals("hi", sent.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checks on, an intent nothing can handle is not recorded, so null shows the
        // call did not start one.
        shadowOf(activity.getApplication()).checkActivities(true); // the messenger is not installed
        MainActivity.Instance().shareViaWhatsApp("hi");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void copyToClipboardPutsText() {
        MainActivity.Instance().copyToClipboard("dancingline://share/42");
        // Drains the main looper, so a write queued there has run before the clip is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("dancingline://share/42", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
