/*
 * Contract each ad type implements: created once with the activity, asked per scene whether it can
 * show and then told to show, prepared ahead, and given a listener.
 */
package com.ixvotec.ad;

import android.app.Activity;

/**
 * One kind of ad the engine can show. onCreate hands it the activity first; onResume and onPaused
 * follow the activity and do nothing unless the ad needs them.
 */
public abstract class BaseAds {

    public abstract void onCreate(Activity activity);

    public void onResume(Activity activity) {
    }

    public void onPaused(Activity activity) {
    }

    public abstract boolean canShow(int scene);

    public abstract boolean show(int scene);

    public abstract void prepare();

    public abstract void setListener(IAdListener listener);
}
