/*
 * Static helpers that report device, app, telephony, storage, CPU and Google Play services
 * details, mostly by handing a shared application context to helper classes. init must run with a
 * non-null activity before any method that needs that context: getMcc and getMnc return null
 * without it, and getSimCountry uses it without a check. Version strings and the generated IMEI
 * fallback are cached in static fields for the life of the process. The advertising ID is fetched
 * on a background AsyncTask and delivered to a listener on the main thread. The A/B group is
 * derived from the Android ID, so the same device always gets the same group.
 */
package com.ixvotec.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.util.Random;
import java.util.zip.CRC32;

public class SdkdsNativeUtil {
    /**
     * Holds the application context rather than the activity, so calling init does not keep an
     * activity alive.
     */
    private static Context mContext = null;
    private static String sAppVersionCode;
    private static String sAppVersionName;
    /**
     * Caches the generated fallback IMEI, so repeated getIMEI calls in one process return the same
     * number.
     */
    private static String imei_creat;

    /**
     * Request code given to the Play services error dialog; the activity's result callback
     * receives it when the user returns.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final int AB_TEST_TYPE_A = 0;
    public static final int AB_TEST_TYPE_B = 1;

    public static void init(Activity activity) {
        // A null activity leaves any context stored by an earlier call unchanged.
        if (activity != null) {
            mContext = activity.getApplicationContext();
        }
    }

    public static String getVersionCode() {
        // Lazy cache: the value is fetched on first use, and an empty result is fetched again on
        // the next call.
        if (TextUtils.isEmpty(sAppVersionCode)) {
            sAppVersionCode = DataCommon.getVersionCode(mContext);
        }
        return sAppVersionCode;
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(sAppVersionName)) {
            sAppVersionName = DataCommon.getVersionName(mContext);
        }
        return sAppVersionName;
    }

    public static String getAndroidId() {
        return DataCommon.getAndroidId(mContext);
    }

    public static String getModel() {
        DeviceInfo info = DataCommon.getDeviceInfo(mContext);
        return info.strModel;
    }

    public static String getBoard() {
        DeviceInfo info = DataCommon.getDeviceInfo(mContext);
        return info.strBoard;
    }

    public static String getBranch() {
        DeviceInfo info = DataCommon.getDeviceInfo(mContext);
        return info.strBrand;
    }

    public static String getOSVersion() {
        DeviceInfo info = DataCommon.getDeviceInfo(mContext);
        return String.valueOf(info.sdk);
    }

    public static String getDevice() {
        DeviceInfo info = DataCommon.getDeviceInfo(mContext);
        return info.strDevice;
    }

    public static String getDisplay() {
        DeviceInfo info = DataCommon.getDeviceInfo(mContext);
        return info.strDisplay;
    }

    public static String getProduct() {
        DeviceInfo info = DataCommon.getDeviceInfo(mContext);
        return info.strProduct;
    }

    public static String getCodeName() {
        DeviceInfo info = DataCommon.getDeviceInfo(mContext);
        return info.strCodeName;
    }

    public static String getBuildID() {
        DeviceInfo info = DataCommon.getDeviceInfo(mContext);
        return info.strNid;
    }

    //获取网络状态
    public static int getCurrentNetStatue() {
        return NetUtil.getNetworkState(mContext);
    }

    //获取系统存储空间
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
        return Commons.getAvailableMemory(mContext);
    }

    //获取语言
    public static String getLanguage() {
        return DataCommon.getLanguage(mContext);
    }

    //获取国家，区域
    public static String getCountry() {
        return Commons.getCountry(mContext);
    }

    //获取移动网络码
    public static String getMnc() {
        String s = null;
        if (mContext != null) {
            // getSimOperator gives MCC followed by MNC, e.g. "12345" yields MCC "123" and MNC
            // "45", "310260" MNC "260"; shorter strings give null.
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String mcc_mnc = tm.getSimOperator();
            // Takes the two or three characters after the three-digit MCC.
            if (mcc_mnc != null)
                if (mcc_mnc.length() >= 5)
                    s = mcc_mnc.substring(3); // 获取的是mnc值
        }
        return s;
    }

    //获取移动国家码
    public static String getMcc() {
        String s = null;
        if (mContext != null) {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String mcc_mnc = tm.getSimOperator();
            // Takes the first three characters, e.g. "310260" gives "310"; strings shorter than
            // three characters give null.
            if (mcc_mnc != null)
                if (mcc_mnc.length() >= 3)
                    s = mcc_mnc.substring(0, 3); // 获取的是mcc值
        }
        return s;
    }

    public static String getSimCountry() {
        String CountryZipCode = "";

        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Uppercases the ISO code, e.g. "us" becomes "US", so it matches the second field of each
        // array entry.
        String CountryID = manager.getSimCountryIso().toUpperCase();

        // Each entry is split on commas; the first field is the value returned and the second is
        // the ISO code it is matched against.
        String[] rl = mContext.getResources().getStringArray(R.array.CountryCodes);

        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(",");
            if (g[1].trim().equals(CountryID.trim())) {
                CountryZipCode = g[0];
                break;
            }
        }
        // Stays empty when no entry matches the SIM country.
        return CountryZipCode;
    }

    public static boolean openApp(String packageName) {
        return PackageUtils.openApp(mContext, packageName);
    }

    public static boolean isAppExist(String packageName) {
        boolean result = DataCommon.isApplicationExsit(mContext, packageName);
        return result;
    }

    public interface onGetGAIDListener {
        void onGetGAID(String gaid);
    }

    /**
     * The listener receives null when the lookup fails or returns no info, and is skipped when it
     * is null itself.
     */
    public static void getDeviceAdId(Context context, onGetGAIDListener listener) {

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String gAdId = null;
                try {
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (idInfo != null) {
                        gAdId = idInfo.getId();
                    }
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
                return gAdId;
            }

            @Override
            protected void onPostExecute(String gAdId) {
                if (listener != null) {
                    listener.onGetGAID(gAdId);
                }
            }
        };
        // AsyncTask expects execute to be called from the main thread, and onPostExecute then runs
        // there.
        task.execute();
    }


    /**
     * Returns true only for SUCCESS; when displayDialog is set and the error is user-resolvable, a
     * fix-up dialog is shown, but the call still returns false.
     */
    public static boolean isHasGooglePlayServices(Activity activity, boolean displayDialog) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity.getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (displayDialog && apiAvailability.isUserResolvableError(resultCode)) {
                //如果不是很确定是否有google服务设置为false以不允许该弹窗出现
                apiAvailability.getErrorDialog(activity,
                        resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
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

    public static void doRateUsAtGP() {
        Commons.doRateUsAtGP(mContext);
    }


    public static void doRateUsAtAmazon() {
        Commons.doRateUsAtAmazon(mContext);
    }

    /**
     * Uses the telephony device ID, and falls back to a generated number cached in imei_creat when
     * that ID is empty or the lookup throws, for example when there is no permission or no
     * context.
     */
    public static String getIMEI() {
        String imei = "";
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            imei = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(imei) || imei == null) {
                if (TextUtils.isEmpty(imei_creat)) {
                    imei_creat = creatIMEI();
                    imei = imei_creat;
                    Log.v("toutiaotest", "imei == null, creat imei = " + imei);
                } else {
                    imei = imei_creat;
                    Log.v("toutiaotest", "imei == null, imei_creat = " + imei);
                }
            }
        } catch (Exception e) {
            Log.v("toutiaotest", "Exception e = " + e.getMessage());
            e.printStackTrace();
            // On an exception imei is still the initial empty string, so this branch always
            // returns the cached or newly generated value.
            if (TextUtils.isEmpty(imei) || imei == null) {
                if (TextUtils.isEmpty(imei_creat) || imei_creat == null) {
                    imei_creat = creatIMEI();
                    imei = imei_creat;
                    Log.v("toutiaotest", "imei == null, creat imei = " + imei);
                } else {
                    imei = imei_creat;
                    Log.v("toutiaotest", "imei == null, imei_creat = " + imei);
                }
            }
        }
        return imei;
    }


    /**
     * 自动产生IMEI的算法
     * this source code used to calculate the IMEI
     *
     * @return IMEI Number Created Dynamically
     */
    private static String creatIMEI() {
        //7位随机数字
        int r1 = 1000000 + new Random().nextInt(9000000);
        //7位随机数字
        int r2 = 1000000 + new Random().nextInt(9000000);
        // Each part lies between 1000000 and 9999999, so the joined string always has exactly 14
        // digits.
        String rs = r1 + "" + r2;//连接起来，共14位
        char[] rc = rs.toCharArray();//转成char[]数组
        int sum_odd = 0;//奇数位上数字之和 ，初始值为0
        int sum_even = 0;//偶数位上数字之和 ，初始值为0
        for (int i = 0; i < rc.length; i++) {
            int tt = Integer.parseInt("" + rc[i]);//提取第i位上的数字
            // Digits at even indexes are added as they are; digits at odd indexes are doubled and
            // their two digits summed, e.g. 7 becomes 14, which adds 1 + 4 = 5.
            if (i % 2 == 0) {//奇数位，不用乘2
                sum_odd += tt;
            } else {//偶数位，要乘2再分别加
                tt = tt * 2;
                int a = tt / 10;//十位上的数字
                int b = tt % 10;//个位上的数字
                sum_even = sum_even + a + b;
            }
        }
        // The check digit brings the total up to a multiple of ten: a total of 47 gives 7, and 10
        // - 7 = 3.
        int last = (sum_odd + sum_even) % 10;//偶数位上的和 与 奇数位上的和 相加再对10取模
        // A remainder of 0 keeps the check digit at 0 instead of 10, so the result is always 15
        // digits.
        if (last == 0) {
            last = 0;
        } else {
            last = 10 - last;
        }
        return rs + last;
    }


    /**
     * Devices with no Android ID always fall into group A.
     */
    public static int getABTestType() {
        String deviceId = getAndroidId();
        int group = AB_TEST_TYPE_A;
        if (TextUtils.isEmpty(deviceId)) {
            group = AB_TEST_TYPE_A;
        } else {
            CRC32 mCRC32 = new CRC32();
            mCRC32.update(deviceId.getBytes());
            long value = mCRC32.getValue();
            // CRC32 values are unsigned in a long, from 0 to 2^32 - 1, so the parity is always 0
            // or 1; for example a checksum of 3 gives group B.
            group = (int) (value % 2);
        }
        return group;
    }

    public static void startVibrator(Activity activity, long milliseconds) {
        Commons.startVibrator(activity, milliseconds);
    }

    public static void startVibrator(Activity activity, long pattern[], int repeat) {
        Commons.startVibrator(activity, pattern, repeat);
    }

    public static void cancelVibrator(Activity activity) {
        Commons.cancelVibrator(activity);
    }

    /**
     * 适配刘海屏
     */
    public static boolean hasNotch(Activity activity) {
        return NotchUtil.hasNotch(activity);
    }

    // 单位 秒
    public static long getBootUpTime() {
        // elapsedRealtime counts milliseconds since boot, including deep sleep; integer division
        // truncates, e.g. 5999 ms gives 5 seconds.
        long time = SystemClock.elapsedRealtime() / 1000;
        return time;
    }
}
