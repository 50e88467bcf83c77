/*
 * Shows a bottom-anchored share chooser whose buttons report the user's choice to the Unity object
 * "Nativeutil" through onSharePopupPressed. Each platform button first checks whether the matching
 * app is installed. If it is missing, the dialog shows an alert and reports "cancel"; otherwise it
 * reports the platform name. Every way of closing the dialog, whether a button click or a cancel
 * by back press or outside touch, restores AppActivity.savedLocale when AppActivity.isCNLanguage
 * is set.
 */
package com.ixvotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ixvotec.dancingline.AppActivity;
import com.ixvotec.dancingline.R;
import com.ixvotec.libmain.CMPShareUtils;
import com.unity3d.player.UnityPlayer;

/**
 * A single OnClickListener, this dialog itself, handles all five buttons and tells them apart by
 * view id.
 */
public class CustomDialogClass extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * Used for the installed-app checks and as the context of the missing-app alert, so that alert
     * does not depend on this dialog staying open.
     */
    public Activity activity;
    public Dialog dialog;
    /**
     * Bound in onCreate and null until then.
     */
    public Button wechat, qq, weibo,btn_more,btn_moments;

    public CustomDialogClass(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set makes
        // Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        wechat = (Button) findViewById(R.id.button7);
        qq = (Button) findViewById(R.id.button8);
        weibo = (Button) findViewById(R.id.button9);
        btn_more = (Button) findViewById(R.id.btn_no);
        btn_moments = (Button) findViewById(R.id.button88);
        wechat.setOnClickListener(this);
        qq.setOnClickListener(this);
        weibo.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        btn_moments.setOnClickListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // A transparent window background plus BOTTOM gravity lets the layout appear as a sheet
        // along the bottom edge, with no default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        // Runs on back press or touch outside (both enabled above) and on cancel(), but not on the
        // dismiss() in onClick. That is why onClick repeats the locale restore, so each close path
        // restores it once.
        this.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                UnityPlayer.UnitySendMessage("Nativeutil", "onSharePopupPressed", "cancel");
                if (AppActivity.isCNLanguage) {
                    Resources res = AppActivity.getActivityRef().getResources();
                    Configuration conf = res.getConfiguration();
                    conf.locale = AppActivity.savedLocale;
                    // Puts back the locale saved by AppActivity, undoing any language switch made
                    // while the popup was showing.
                    res.updateConfiguration(conf, null); // second arg null means don't change
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // WeChat button. The same pattern repeats for QQ and Weibo: with the app missing, a
        // one-button alert is shown and Unity gets "cancel", so Unity sees a single outcome per
        // click either way.
        if (v.getId() == R.id.button7) {
            if (!CMPShareUtils.isWechatInstalled(activity)) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                builder1.setMessage(activity.getString(R.string.popup_text));
                builder1.setCancelable(true);

                builder1.setPositiveButton(
                        activity.getString(R.string.popup_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
                UnityPlayer.UnitySendMessage("Nativeutil", "onSharePopupPressed", "cancel");
            } else {
                UnityPlayer.UnitySendMessage("Nativeutil", "onSharePopupPressed", "wechat");
            }

        } else if (v.getId() == R.id.button8) {
            if (!CMPShareUtils.isQQInstalled(activity)) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                builder1.setMessage(activity.getString(R.string.popup_text));
                builder1.setCancelable(true);

                builder1.setPositiveButton(
                        activity.getString(R.string.popup_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
                UnityPlayer.UnitySendMessage("Nativeutil", "onSharePopupPressed", "cancel");
            } else {
                UnityPlayer.UnitySendMessage("Nativeutil", "onSharePopupPressed", "qq");
            }
        } else if (v.getId() == R.id.button9) {
            if (!CMPShareUtils.isSinaWeiboInstalled(activity)) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                builder1.setMessage(activity.getString(R.string.popup_text));
                builder1.setCancelable(true);

                builder1.setPositiveButton(
                        activity.getString(R.string.popup_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
                UnityPlayer.UnitySendMessage("Nativeutil", "onSharePopupPressed", "cancel");
            } else {
                UnityPlayer.UnitySendMessage("Nativeutil", "onSharePopupPressed", "weibo");
            }
        } else if (v.getId() == R.id.button88) {
            // The moments button also depends on WeChat being installed, but reports "moments"
            // instead of "wechat".
            if (!CMPShareUtils.isWechatInstalled(activity)) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                builder1.setMessage(activity.getString(R.string.popup_text));
                builder1.setCancelable(true);

                builder1.setPositiveButton(
                        activity.getString(R.string.popup_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
                UnityPlayer.UnitySendMessage("Nativeutil", "onSharePopupPressed", "cancel");
            } else {
                UnityPlayer.UnitySendMessage("Nativeutil", "onSharePopupPressed", "moments");
            }

        } else if(v.getId() == R.id.btn_no) {
            UnityPlayer.UnitySendMessage("Nativeutil", "onSharePopupPressed", "more");
        }
        // Runs after every click, including clicks that showed the alert. The alert is a separate
        // dialog on the activity, so it stays visible. A click from any other view only dismisses
        // and restores the locale.
        dismiss();
        if (AppActivity.isCNLanguage) {
            Resources res = AppActivity.getActivityRef().getResources();
            Configuration conf = res.getConfiguration();
            conf.locale = AppActivity.savedLocale;
            res.updateConfiguration(conf, null); // second arg null means don't change
        }
    }
}
