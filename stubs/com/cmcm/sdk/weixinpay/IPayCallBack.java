package com.cmcm.sdk.weixinpay;

/**
 * Stand-in for the payment SDK's pay result callback, not the real SDK.
 */
public interface IPayCallBack {
    void onPayCallBack(int status, String msg, String orderid);
}
