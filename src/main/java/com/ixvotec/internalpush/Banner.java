/*
 * A single shared instance represents the banner promotion and hands every eligibility check,
 * content lookup and status update to the context-bound BannerParseCloudData. canShow records the
 * scene, and onClickAd later includes that scene in its click report. A click opens the target
 * through CommonUtil, records status 2 for the promotion, closes through the listener given to
 * setListener and then reports. A red-dot click only records status 3, and show, onBackPressed and
 * onClickClose do nothing beyond optional debug logging.
 */
package com.ixvotec.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.base.util.CMLog;
import com.ixvotec.internalpush.data.BannerParseCloudData;
import com.ixvotec.internalpush.data.InfoForShow;
import com.ixvotec.internalpush.data.InfoForShowBanner;
import com.ixvotec.internalpush.utils.CommonUtil;

public class Banner implements IPromotion {
    private IPromotionListener mListener;
    /**
     * Only canShow sets this, so a click report carries the scene from the most recent canShow
     * call, or 0 if canShow was never called.
     */
    private int mScence;

    private static class Holder {
        /**
         * Holder is loaded on the first getInst call, so the JVM's class initialisation creates
         * the instance once, lazily, without explicit locking.
         */
        private static Banner mInst = new Banner();
    }

    public static Banner getInst() {
        return Holder.mInst;
    }

    @Override
    public boolean canShow(Context context, int scenes, boolean isNewPlayer){
        mScence = scenes;
        return BannerParseCloudData.getInstance(context).canShow(isNewPlayer, true);
    }

    public boolean canShowRedDot(Context context) {
        return BannerParseCloudData.getInstance(context).canShowRedDot();
    }

    public boolean canShowBanner(Context context) {
        // The report is sent on every call, before the check, whether or not the banner turns out
        // to be showable.
        ReportInfocHelper.getInst().reportNeituiApp(3, 19, "", 0, "", 0, 0, 0);
        // A null or empty info string means the banner cannot show; this check passes false where
        // getInfoForShow passes true.
        boolean can = (!TextUtils.isEmpty(BannerParseCloudData.getInstance(context).getInfoForShow(false)));
        if (!can) {
            BannerParseCloudData.getInstance(context).reportCannotShow();
        }
        return can;
    }

    public InfoForShowBanner getInfoForShowNt(Context context){
        return BannerParseCloudData.getInstance(context).getInfoForShowNt(true);
    }

    @Override
    public String getInfoForShow(Context context) {
        return BannerParseCloudData.getInstance(context).getInfoForShow(true);
    }

    @Override
    public void show(Context context) {

    }

    @Override
    public void onClickAd(Context context, InfoForShow info) {
        if(info != null) {
            if (CMLog.DEBUG) {
                CMLog.debug("internal_push", "Setting.onClickAd()  proId:" + info.getProId());
            }
            CommonUtil.JumpByType(context, info, null);
            // The status is recorded after the jump has been started and before the listener is
            // told to close.
            BannerParseCloudData.getInstance(context).updateShowedStatus(info.getProId(), 2);

            if (mListener != null) {
                mListener.onClose();
            }

            ReportInfocHelper.getInst().reportNeituiApp(10, 2, info.getPkgName(), info.getProId(), "", getScence(), 0, info.getPriority());
        }
    }

    public void onClickRedDot(Context context, InfoForShow info){
        if(info != null) {
            if (CMLog.DEBUG) {
                CMLog.debug("internal_push", "Setting.onClickRedDot()  proId:" + info.getProId());
            }
            // Unlike onClickAd, this neither jumps, notifies the listener nor reports.
            BannerParseCloudData.getInstance(context).updateShowedStatus(info.getProId(), 3);
        }
    }

    @Override
    public boolean onBackPressed(Context context, InfoForShow info) {
        if (CMLog.DEBUG) {
            CMLog.debug("internal_push", "Setting.onBackPressed()");
        }
        return false;
    }

    @Override
    public void onClickClose(Context context, InfoForShow info) {
        if (CMLog.DEBUG) {
            CMLog.debug("internal_push", "Setting.onClickClose()");
        }
    }

    @Override
    public void setListener(IPromotionListener listener) {
        mListener = listener;
    }

    public int getScence() {
        return mScence;
    }
}
