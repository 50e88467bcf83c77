/*
 * Static fields with no methods. mContext stays null until GameApp.onCreate, and both channel ids
 * stay empty until set.
 */
package com.ixvotec.internalpush;

import android.content.Context;

/**
 * Process-wide settings of the SDK: the application context that the static helpers read (set by
 * GameApp at start) and the channel ids given by the build, read when the assets give none.
 */
public class IxvoTecSDK {
    public static Context mContext;
    public static String KINFOC_CHANNELID = "";
    public static String KINFOC_CHILD_CHANNELID = "";
}
