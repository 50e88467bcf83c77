/*
 * Static helpers give callers device, app, telephony, storage, CPU and Play services details,
 * mostly by forwarding the shared IxvoTecSDK.mContext to base utility classes. The version code
 * and name are cached in static fields after the first non-empty lookup. getIMEI falls back to a
 * generated number that is kept for the life of the process. Only the advertising-ID lookup is
 * asynchronous: it runs on an AsyncTask and hands its result to a listener. getABTestType splits
 * devices into two groups by the CRC32 of the Android ID.
 */
package com.ixvotec.internalpush;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.base.util.CPUInfoUtil;
import com.ixvotec.base.util.Commons;
import com.ixvotec.base.util.DataCommon;
import com.ixvotec.base.util.DeviceInfo;
import com.ixvotec.base.util.NetUtil;
import com.ixvotec.base.util.NotchUtil;
import com.ixvotec.base.util.PackageUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.util.Random;
import java.util.zip.CRC32;

/**
 * All methods are static and most read IxvoTecSDK.mContext, so that context has to be set first.
 * Without it getMnc and getMcc return null, while getSimCountry dereferences it directly.
 */
public class CMPNativeUtil {
    private static String sAppVersionCode;
    private static String sAppVersionName;
    /**
     * Holds the number built by creatIMEI, so repeated getIMEI calls in one process return the
     * same value whenever the real device ID is unavailable.
     */
    private static String imei_creat; //algorithm imei
    /**
     * This is passed as the request code to the Play services error dialog, so the resolution
     * result comes back to the Activity under this code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    // 用作A/B测试分组的取值
    public static final int AB_TEST_TYPE_A = 0;
    public static final int AB_TEST_TYPE_B = 1;

    public static String getVersionCode() {
        // The cache is filled again on each call while it is still empty, so an empty result from
        // DataCommon is looked up again next time.
        if (TextUtils.isEmpty(sAppVersionCode)) {
            sAppVersionCode = DataCommon.getVersionCode(IxvoTecSDK.mContext);
        }

        return sAppVersionCode;
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(sAppVersionName)) {
            sAppVersionName = DataCommon.getVersionName(IxvoTecSDK.mContext);
        }

        return sAppVersionName;
    }

    public static String getAndroidId() {
        return DataCommon.getAndroidId(IxvoTecSDK.mContext);
    }

    public static String getModel() {

        // Each device getter below calls DataCommon.getDeviceInfo again and reads one field from
        // it; nothing is cached in this class.
        DeviceInfo tmp = DataCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return tmp.strModel;
    }

    public static String getBoard() {

        DeviceInfo tmp = DataCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return tmp.strBoard;
    }

    public static String getBranch() {

        DeviceInfo tmp = DataCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return tmp.strBrand;
    }

    public static String getOSVersion() {

        DeviceInfo tmp = DataCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return String.valueOf(tmp.sdk);
    }

    public static String getDevice() {

        DeviceInfo tmp = DataCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return tmp.strDevice;
    }

    public static String getDisplay() {

        DeviceInfo tmp = DataCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return tmp.strDisplay;
    }

    public static String getProduct() {

        DeviceInfo tmp = DataCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return tmp.strProduct;
    }

    public static String getCodeName() {

        DeviceInfo tmp = DataCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return tmp.strCodeName;
    }

    public static String getBuildID() {

        DeviceInfo tmp = DataCommon.getDeviceInfo(IxvoTecSDK.mContext);
        return tmp.strNid;
    }

    public static int getCurrentNetStatue() {
        return NetUtil.getNetworkState(IxvoTecSDK.mContext);
    }

    public static long getTotalDiskSpace() {
        return Commons.getMaxSDCardMemory();
    }

    public static long getFreeDiskSpace() {
        return Commons.getAvailableSDCardMemory();
    }

    public static long getTotalRamSpace() {
        return Commons.getMaxRamMemory();
    }

    public static long getFreeRamSpace() {
        return Commons.getAvailableMemory(IxvoTecSDK.mContext);
    }

    public static String getLanguage() {
        return DataCommon.getLanguage(IxvoTecSDK.mContext);
    }

    public static String getCountry() {
        return Commons.getCountry(IxvoTecSDK.mContext);
    }

    public static String getMnc() {
        String end = null;
        Context context = IxvoTecSDK.mContext;
        if (context != null) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String mcc_mnc = manager.getSimOperator();
            // The SIM operator string is the 3-digit MCC followed by the 2- or 3-digit MNC, so
            // "310260" gives "260", and anything shorter than 5 characters gives null.
            if (mcc_mnc != null && mcc_mnc.length() >= 5) {
                end = mcc_mnc.substring(3);
            }
        }
        return end;
    }

    public static String getMcc() {
        String mcc = null;
        Context context = IxvoTecSDK.mContext;
        if (context != null) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String mcc_mnc = manager.getSimOperator();
            // The MCC is the first three characters, so "310260" gives "310", and any string
            // shorter than 3 characters gives null.
            if (mcc_mnc != null && mcc_mnc.length() >= 3) {
                mcc = mcc_mnc.substring(0, 3);
            }
        }
        return mcc;
    }

    public static String getSimCountry() {
        TelephonyManager manager = (TelephonyManager)IxvoTecSDK.mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The ISO code is upper-cased before matching, so "us" becomes "US".
        String CountryID = manager.getSimCountryIso().toUpperCase();
        String CountryZipCode ="";
        String[] rl = IxvoTecSDK.mContext.getResources().getStringArray(com.ixvotec.base.util.R.array.CountryCodes);
        // Each CountryCodes entry is split on commas: field 1 is compared with the ISO code and
        // field 0 is returned. The first match wins, no match returns "", and every entry must
        // have at least two fields.
        for(int i=0;i<rl.length;i++){
            String[] g = rl[i].split(",");
            if(g[1].trim().equals(CountryID.trim())){
                CountryZipCode =g[0];
                break;
            }
        }
        return CountryZipCode;
    }

    public static boolean openApp(String pkgname) {
        return PackageUtils.openApp(IxvoTecSDK.mContext, pkgname);
    }

    public static boolean isAppExist(String pkgname) {
        boolean bRet = DataCommon.isApplicationExsit(IxvoTecSDK.mContext, pkgname);
        return bRet;
    }

    public interface onGetGAIDListener{
        public void onGetGAID(String advertId);
    }
    public static void getDeviceAdId(Context context, final onGetGAIDListener listener){
        // getAdvertisingIdInfo blocks, so it runs in doInBackground off the main thread, and
        // onPostExecute then delivers the result on the main thread.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String advertId = null;
                // Any exception or Error during the lookup is printed and swallowed, so the
                // listener receives null instead of a failure.
                try {
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if(idInfo!=null){
                        advertId = idInfo.getId();
                    }
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }catch (Error error){
                    error.printStackTrace();
                }
                return advertId;
            }

            @Override
            protected void onPostExecute(String advertId) {
                if(listener!=null){
                    listener.onGetGAID(advertId);
                }
            }
        };
        task.execute();
    }

    public static boolean isHasGooglePlayServices(Activity context, boolean showDialog) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context.getApplicationContext());
        boolean isHas = true;
        // Any result other than SUCCESS returns false; the dialog appears only when showDialog is
        // set and the error is user-resolvable.
        if (result != ConnectionResult.SUCCESS) {
            isHas = false;
            if(showDialog){
                if(googleAPI.isUserResolvableError(result)) {
                    googleAPI.getErrorDialog(context, result,
                            PLAY_SERVICES_RESOLUTION_REQUEST).show();
                }
            }
        }
        return isHas;
    }

    public static boolean isGPAvailable(Context ctx) {
        return PackageUtils.isGPAvailable(ctx);
    }

    public static long getMaxCpuFreq() {
        return CPUInfoUtil.getMaxCpuFreq();
    }

    public static long getMinCpuFreq() {
        return CPUInfoUtil.getMinCpuFreq();
    }

    public static long getCurCpuFreq() {
        return CPUInfoUtil.getCurCpuFreq();
    }

    public static long getNumberOfCPUCores() {
        return CPUInfoUtil.getNumberOfCPUCores();
    }

    public static void doRateUsAtGP(){
        Commons.doRateUsAtGP(IxvoTecSDK.mContext);
    }

    public static void doRateUsAtAmazon(){
        Commons.doRateUsAtAmazon(IxvoTecSDK.mContext);
    }

    public static String getIMEI(){
        String imei="";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) IxvoTecSDK.mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw, for example a SecurityException without the phone-state
            // permission, which sends control to the catch branch.
            imei = telephonyManager.getDeviceId();
            // A null or empty device ID is replaced by the cached generated number, or by a newly
            // created one on the first such call.
            if (TextUtils.isEmpty(imei) || imei==null) {
                if (TextUtils.isEmpty(imei_creat)) {
                    imei_creat = creatIMEI();//creat a IMEI
                    imei = imei_creat;
                    Log.v("toutiaotest", "imei == null, creat imei = " + imei);
                } else {
                    imei = imei_creat;//get creat_imei if it's already exists
                    Log.v("toutiaotest", "imei == null, imei_creat = " + imei);
                }
            }
        }catch (Exception e){
            Log.v("toutiaotest", "Exception e = " + e.getMessage());
            e.printStackTrace();
            // The catch branch applies the same fallback, because imei may still be the initial ""
            // when getDeviceId itself threw.
            if (TextUtils.isEmpty(imei) || imei==null) {
                if (!TextUtils.isEmpty(imei_creat) && imei_creat!=null) {
                    imei = imei_creat;//get creat_imei if it's already exists
                    Log.v("toutiaotest", "imei == null, imei_creat = " + imei);
                } else {
                    imei_creat = creatIMEI();//creat a IMEI
                    imei = imei_creat;
                    Log.v("toutiaotest", "imei == null, creat imei = " + imei);
                }
            }
        }
        return imei;
    }

    //Random to creat a IMEI
    private static String creatIMEI(){
        // r1 and r2 each fall in 1000000..9999999, so their concatenation always has exactly 14
        // digits.
        int r1=1000000+new java.util.Random().nextInt(9000000);
        int r2=1000000+new java.util.Random().nextInt(9000000);
        String input = ""+r1+r2;
        char[] ch = input.toCharArray();
        int a=0,b=0;
        // This is the Luhn sum: even indices add their digit, and odd indices add the digit sums
        // of the doubled digit. For "10000001000000", index 0 gives a=1 and index 7 gives b=2, so
        // (a+b)%10 is 3, the check digit is 7 and the result is "100000010000007".
        for(int i=0;i<ch.length;i++){
            int tt = Integer.parseInt(""+ch[i]);
            if(i%2==0){
                a=a+tt;
            }else{
                int temp=tt*2;
                b=b+(temp/10)+temp%10;
            }
        }
        int last=(a+b)%10;
        // A remainder of 0 keeps the check digit at 0, because 10-0 would append two digits.
        if(last==0){
            last=0;
        }else{
            last=10-last;
        }
        input=input+last;
        return input;
    }

    /**
     * 按照androidId的CRC32值，构造简单的A/B测试
     * 0是A组，1是B组
     */
    public static int getABTestType() {
        int type = AB_TEST_TYPE_A;
        String androidId = getAndroidId();
        if (TextUtils.isEmpty(androidId)) {
            // An empty or null Android ID always falls into group A.
            return type;
        }

        CRC32 crc = new CRC32();
        crc.update(androidId.getBytes());
        // The CRC32 value is an unsigned long, so modulo 2 is its parity and gives 0 or 1. The
        // Android ID is encoded with the platform default charset first.
        type = (int)(crc.getValue() % 2);
        return type;
    }

    /**
     * 震动接口
     * @param activity 接受Activity本身
     * @param milliseconds 震动时长（单位毫秒）
     */
    public static void startVibrator(Activity activity,long milliseconds){
        Commons.startVibrator(activity, milliseconds);
    }
    /**
     * 震动接口
     * @param activity 接受Activity本身
     * @param pattern 自定义震动模式
     * @param repeat  设置从pattern的第几个下标开始重复，-1为不重复
     */
    public static void startVibrator(Activity activity, long[] pattern, int repeat){
        Commons.startVibrator(activity, pattern, repeat);
    }

    /**
     * 关闭震动接口
     */
    public static void cancelVibrator(Activity activity){
        Commons.cancelVibrator(activity);
    }


    /**
     * The Activity is forwarded unchanged to NotchUtil, which makes the notch check.
     */
    public static boolean hasNotch(Activity activity){
        return NotchUtil.hasNotch(activity);
    }
}
