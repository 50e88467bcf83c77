package com.cmcm.sdk.weixinpay;

/**
 * Stand-in for the payment SDK's product query callback, not the real SDK.
 */
public interface IProductCallBack {
    void onProductCallBack(int status, String msg);
}
