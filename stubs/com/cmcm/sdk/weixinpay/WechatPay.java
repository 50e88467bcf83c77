package com.cmcm.sdk.weixinpay;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the payment SDK, not the real SDK: no payment service is reached, so nothing is
 * ever paid. init answers the product query with a failure status; an order exists only when a
 * test's own putOrder call puts one there, and payOrderServerRepair then reports it through the
 * pay callback.
 */
public class WechatPay {
    public static final int STATUS_PRODUCT_FAILED = 501;

    private static WechatPay sInstance;

    private final List<Object[]> mOrders = new ArrayList<>();
    private int mProductStatus = STATUS_PRODUCT_FAILED;
    private String mProductMsg = "no payment service";
    private IPayCallBack mPayCallBack;

    public static synchronized WechatPay getInstance() {
        if (sInstance == null) {
            sInstance = new WechatPay();
        }
        return sInstance;
    }

    public void init(boolean debug, Context context, IPayCallBack payCallBack, IProductCallBack productCallBack) {
        mPayCallBack = payCallBack;
        productCallBack.onProductCallBack(mProductStatus, mProductMsg);
    }

    /**
     * Reports each order waiting for repair through the pay callback, once.
     */
    public void payOrderServerRepair() {
        if (mPayCallBack == null) {
            return;
        }
        List<Object[]> orders = new ArrayList<>(mOrders);
        mOrders.clear();
        for (Object[] order : orders) {
            mPayCallBack.onPayCallBack((Integer) order[0], (String) order[1], (String) order[2]);
        }
    }

    /** For tests only: an order with this status waits for repair. */
    public void putOrder(int status, String msg, String orderid) {
        mOrders.add(new Object[]{status, msg, orderid});
    }

    /** For tests only: the answer the next init gives to the product query. */
    public void setProductAnswer(int status, String msg) {
        mProductStatus = status;
        mProductMsg = msg;
    }
}
