/*
 * Contract for a promotion place. canShow is asked first, getInfoForShow gives the JSON to draw,
 * then show follows. The click, back and close hooks receive the shown InfoForShow, and
 * setListener takes the close callback.
 */
package com.ixvotec.internalpush;

import android.content.Context;

import com.ixvotec.internalpush.data.InfoForShow;

/**
 * 推广位接口: what a promotion place (the banner) answers to the game.
 */
public interface IPromotion {
    /**
     * 是否可以展示
     * @param scenes 展示场景, kept for the later reports
     * @param isNewPlayer 是否新玩家
     */
    boolean canShow(Context context, int scenes, boolean isNewPlayer);

    /**
     * 获取需要展示的信息
     * @return 信息的JSON, null when nothing can show
     */
    String getInfoForShow(Context context);

    void show(Context context);

    void onClickAd(Context context, InfoForShow info);

    /**
     * @return whether the back press was consumed
     */
    boolean onBackPressed(Context context, InfoForShow info);

    void onClickClose(Context context, InfoForShow info);

    void setListener(IPromotionListener listener);
}
