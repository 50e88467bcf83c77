/*
 * Plain data holder with public fields and no logic. It is filled field by field and read back the
 * same way.
 */
package com.ixvotec.base.util;

/**
 * The device and app fields that DataCommon.getDeviceInfo collects.
 */
public class DeviceInfo {
    /**
     * Fields never assigned stay null, and sdk stays 0.
     */
    public String strVersionCode;
    public String strVersionName;
    public String strChannel;
    public String strAppFlags;
    public String strDebug;
    public String strImei;
    public String strDevice;
    public String strBoard;
    public String strBrand;
    public String strCpuAbi;
    public String strCpuAbi2;
    public String strDisplay;
    public String strFingerprint;
    public String strHost;
    public String strNid;
    public String strManufacturer;
    public String strModel;
    public String strProduct;
    public String strTags;
    public String strType;
    public String strUser;
    public String strCodeName;
    public String strIncremental;
    public String strRelease;
    public String strSdk;
    /**
     * The only number among the fields, carrying the SDK level beside the text fields.
     */
    public int sdk;
    public String strBootLoader;
    public String strHardware;
    public String strRadio;
}
