/*
 * Maps the active connection to one of the codes below. A null context gives NETWORK_NULL, no
 * connection gives NETWORK_NONE, and Wi-Fi gives NETWORK_WIFI. A mobile link is graded by its
 * radio subtype.
 */
package com.ixvotec.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The network state as the codes the analytics side names (EnumAnalyticsNetWork).
 */
public class NetUtil {
    /**
     * The numbers are not in speed order (4G is 5, none is 4), so codes should only be compared
     * for equality.
     */
    public static final int NETWORK_NULL = 0;
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_WIFI = 3;
    public static final int NETWORK_NONE = 4;
    public static final int NETWORK_4G = 5;
    public static final int NETWORK_MOBILE_UNKNOWN = 6;

    public static int getNetworkState(Context context) {
        if (context == null) {
            return NETWORK_NULL;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as no connection.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Other transports, such as Ethernet or Bluetooth, get NETWORK_NULL, the same code as a
        // null context.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_NULL;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            // Subtypes not listed, including newer ones such as 5G NR, land here as
            // NETWORK_MOBILE_UNKNOWN.
            default:
                return NETWORK_MOBILE_UNKNOWN;
        }
    }
}
