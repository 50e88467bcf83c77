/*
 * Read-only base whose values are set by the Info constructor. It has no setters, so its protected
 * fields are written only by subclass or same-package code.
 */
package com.ixvotec.internalpush.data;

/**
 * 展示信息基类: what a click on a shown promotion needs, for its jump and its report.
 */
public class InfoForShow {
    /** 推广id */
    protected long mProId;
    /** 推广应用包名 */
    protected String mPkgName;
    /** 推广名称 */
    protected String mProName;
    /** 跳转类型, see CommonUtil.JumpByType */
    protected int mJumpType;
    /** 跳转地址 */
    protected String mJumpUrl;
    /** 默认跳转地址, used when the jump can't be made */
    protected String mDefaultJumpUrl;
    /** 优先级 */
    protected long mPriority;

    /**
     * 0 when the JSON had no pro_id, because Info reads it with optLong.
     */
    public long getProId() {
        return mProId;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public String getProName() {
        return mProName;
    }

    public int getJumpType() {
        return mJumpType;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public String getDefaultJumpUrl() {
        return mDefaultJumpUrl;
    }

    public long getPriority() {
        return mPriority;
    }
}
