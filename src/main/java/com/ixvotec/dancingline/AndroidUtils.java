/*
 * Static helpers for the game side. They keep two read-once string slots in shared preferences,
 * one for invite parameters and one for notification parameters. They also read and write the
 * clipboard, detect a share link on it, log the signing-key hash and open the AdMob mediation test
 * suite. AppActivity fills the notification slot on a cold launch, and the first getNotifyParams
 * call empties it. The clipboard helpers catch their exceptions, so a failure shows up as null or
 * as no change.
 */
package com.ixvotec.dancingline;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ixvotec.GameApp;
import com.ixvotec.base.util.CMLog;
import com.ixvotec.internalpush.utils.SharePreferenceHelper;
import com.google.android.ads.mediationtestsuite.MediationTestSuite;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AndroidUtils {

    /**
     * Preference keys for the two read-once slots; each getter resets its key to an empty string
     * right after reading it.
     */
    public static final String KEY_INVITE_PARAMS = "invite_params";
    public static final String KEY_NOTIFY_PARAMS = "notify_params";

    /**
     * Logs a Base64 SHA digest of each signing certificate of this package under the tag KeyHash;
     * when the lookup or the digest fails, nothing is logged.
     */
    public static void printKeyHash() {

        try {
            PackageInfo info = GameApp.mContext.getPackageManager().getPackageInfo(GameApp.mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String KeyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash", "printKeyHash  KeyHash:"+KeyHash) ;
            }

        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }


    }

    /**
     * Returns the text of the first item of the primary clip, or null when there is no clipboard
     * service or no clip. An item without text makes getText return null; the exception that
     * follows is caught, so null is returned then too.
     */
    public static String getPasteDataFromClipboard(Context context ) {
        String paste = null;
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.getPrimaryClip() != null){
                ClipData.Item desc = clipboard.getPrimaryClip().getItemAt(0);
                if (desc != null) {
                    CharSequence cs = desc.getText();
                    paste = cs.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return paste;
    }

    /**
     * Replaces the primary clip with a plain-text clip; getInviteParamFromClipboard passes an
     * empty pasteData to clear a link it has consumed.
     */
    public static void setStringToClipboard(Context context, String label, String pasteData) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(label, pasteData);
                clipboard.setPrimaryClip(clip);

                CMLog.d("invite", "setStringToClipboard   label:"+ label +"  pasteData:"+ pasteData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String getInviteParamFromClipboard(Context context) {
        String params = null;
        String pasteData = getPasteDataFromClipboard(context);
        if(CMLog.DEBUG) {
            CMLog.d("invite", "getInviteParamFromClipboard  pasteData:" + pasteData);
        }
        String keyWord = "dancingline://share/";
        if (!TextUtils.isEmpty(pasteData) && pasteData.startsWith(keyWord)) {
            // Because startsWith already matched, indexOf returns 0 here, so the substring starts
            // right after the prefix.
            params = pasteData.substring(pasteData.indexOf(keyWord) + keyWord.length(), pasteData.length());
            if(CMLog.DEBUG) {
                CMLog.d("invite", "getInviteParamFromClipboard and reset Clipboard  params:" + params);
            }
            setStringToClipboard(context, "dancingline", "");
        }

        return params;
    }

    public static void setKeyInviteParams(String inviteParams) {
        SharePreferenceHelper.setString(KEY_INVITE_PARAMS, inviteParams);
    }

    /**
     * Returns the stored invite value, or an empty string if none is stored, and clears it. The
     * clipboard call also consumes a share link if one is there, but its result is not what this
     * method returns.
     */
    public static String getKeyInviteParams() {
        String inviteParams = SharePreferenceHelper.getString(KEY_INVITE_PARAMS, "");
        SharePreferenceHelper.setString(KEY_INVITE_PARAMS, "");
        getInviteParamFromClipboard(GameApp.mContext);
        return inviteParams;
    }

    public static void setNotifyParams(String notifyParams) {
        SharePreferenceHelper.setString(KEY_NOTIFY_PARAMS,notifyParams);
    }

    /**
     * Read-once slot: the value stored by AppActivity.handleIntent is returned a single time, and
     * later calls get an empty string.
     */
    public static String getNotifyParams() {
        String notifyParams = SharePreferenceHelper.getString(KEY_NOTIFY_PARAMS,"");
        SharePreferenceHelper.setString(KEY_NOTIFY_PARAMS,"");
        return notifyParams;
    }

    public static void showMediationTestSuite(Activity activityRef, String admobAppId) {
        MediationTestSuite.launch(activityRef, admobAppId);
    }
}
