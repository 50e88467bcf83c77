/*
 * Collects app, device and identifier data as strings. Most methods are independent static lookups
 * on a Context. The padded identifier methods all start from getAndroidId and left-pad its value
 * with '0' characters. getDeviceInfo gathers version, channel, Android ID and Build fields into
 * one DeviceInfo, finishing with getInfoByApi. The channel is cached in the static mChanelNum,
 * which getChannel fills lazily from a Chanel.dat file in the app's files directory; that file is
 * created on first use from getApplicationCode.
 */
package com.ixvotec.base.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * 手机数据采集工具类
 */
public class DataCommon {
    /**
     * Target widths for left zero-padding: IMSI_LENGTH for getIMSI, UUID_LENGTH for getIMEI and
     * getUUID, UUID_LENGTH_CLOUD3 for getUUIDForCloud3.
     */
    public static final int IMEI_LENGTH = 20;
    public static final int IMSI_LENGTH = 20;
    public static final int UUID_LENGTH = 32;
    public static final int UUID_LENGTH_CLOUD3 = 16;
    private static final String TAG = "DataCommon";
    /**
     * Shared channel cache. Null or "0" means not loaded, so getChannel rereads the file on each
     * call until some other value is obtained.
     */
    private static String mChanelNum = "0";

    /**
     * 获取版本code
     */
    public static String getVersionCode(Context mContext) {
        // An empty string, not null, is returned for a null Context or an unknown package;
        // getVersionName returns null in those cases.
        String version = "";
        if (mContext == null)
            return version;
        try {
            PackageInfo pkg = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);

            // versionCode is an int, so a code of 42 becomes "42".
            version = (pkg != null) ? Integer.toString(pkg.versionCode) : "";
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * 获取版本name
     */
    public static String getVersionName(Context mContext) {
        String version = null;
        if (mContext == null)
            return version;
        try {
            PackageInfo pkg = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            // 即versionName的内容
            version = pkg.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * 获取安卓id，前面补0至16位
     */
    public static String getUUIDForCloud3(Context mContext) {
        if (mContext == null)
            return null;
        String phoneIMEI = getAndroidId(mContext);
        // A null Android ID counts as length 0, giving sixteen '0' characters.
        int lenPhoneIMEI = phoneIMEI==null ? 0 : phoneIMEI.length();
        StringBuilder sb = new StringBuilder();
        // Pads only when shorter. A longer ID is appended unchanged, not truncated: a 10-char ID
        // gets 6 zeros, a 20-char ID is returned as its 20 chars.
        if (UUID_LENGTH_CLOUD3 > lenPhoneIMEI) {
            for (int i = 0; i < UUID_LENGTH_CLOUD3 - lenPhoneIMEI; ++i) {
                sb.append('0');
            }
        }
        if (!TextUtils.isEmpty(phoneIMEI))
            sb.append(phoneIMEI);
        return sb.toString();
    }

    /**
     * 获取安卓id，前面补0至32位
     */
    public static String getIMEI(Context mContext) {
        String phoneIMEI = "";
        int lenPhoneIMEI;
        StringBuilder sb = new StringBuilder();
        // There is no Context null check here. An exception from getAndroidId, for example on a
        // null Context, is thrown before anything is appended, so the catch yields exactly 32
        // zeros.
        try {
            phoneIMEI = getAndroidId(mContext);
            lenPhoneIMEI = phoneIMEI==null ? 0 : phoneIMEI.length();

            // The loop runs zero times for an ID of 32 or more chars; a 16-char ID gets 16 leading
            // zeros for a total of 32.
            for (int i = 0; i < UUID_LENGTH - lenPhoneIMEI; ++i) {
                sb.append('0');
            }
            if (!TextUtils.isEmpty(phoneIMEI))
                sb.append(phoneIMEI);

        } catch (Exception ex) {
            // 获取失败时返回全0
            for (int i = 0; i < UUID_LENGTH; ++i) {
                sb.append('0');
            }
        }
        return sb.toString();
    }

    /**
     * 获取UUID
     */
    public static String getUUID(Context context) {
        // Same padding as getIMEI, but a null Context returns null instead of being caught.
        if (context == null)
            return null;
        String phoneIMEI = getAndroidId(context);

        int lenPhoneIMEI = phoneIMEI==null ? 0 : phoneIMEI.length();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < UUID_LENGTH - lenPhoneIMEI; ++i) {
            sb.append('0');
        }
        if (!TextUtils.isEmpty(phoneIMEI))
            sb.append(phoneIMEI);
        return sb.toString();
    }

    /**
     * 获取IMSI串
     */
    public static String getIMSI(Context mContext) {
        if (mContext == null)
            return "";
        TelephonyManager tmanager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        // getSubscriberId can return null, for example with no SIM, which yields twenty '0'
        // characters; a 15-digit IMSI gets 5 leading zeros. Exceptions from the lookup, such as a
        // missing phone-state permission, are not caught here.
        String phoneIMSI = tmanager.getSubscriberId();
        int lenPhoneIMSI = phoneIMSI==null ? 0 : phoneIMSI.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < IMSI_LENGTH - lenPhoneIMSI; ++i) {
            sb.append('0');
        }
        if (!TextUtils.isEmpty(phoneIMSI)) {
            sb.append(phoneIMSI);
        }
        return sb.toString();
    }

    /**
     * 获取IMSI串（原始）
     */
    public static String getOriginalIMSI(Context mContext) {
        if (mContext == null) {
            return "";
        }
        TelephonyManager tmanager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        String phoneIMSI = tmanager.getSubscriberId();
        // Returns "" rather than null when no IMSI is available, and never pads.
        if (TextUtils.isEmpty(phoneIMSI)) {
            return "";
        }
        return phoneIMSI;
    }

    /**
     * 获取当前渠道号
     *
     * @param context 上下文
     * @return 当前应用渠道号
     */
    public synchronized static String getChannel(Context context) {
        // Synchronized so only one caller checks and loads the shared cache at a time. A "0"
        // result, such as from a null Context, is not kept as final and is retried on the next
        // call.
        if (mChanelNum == null || "0".equals(mChanelNum)) {
            mChanelNum = getChannelInFile(context);
        }
        return mChanelNum;
    }

    // 如果目录中没有Chanel.dat就写入application code，否则从文件中读取
    private static String getChannelInFile(Context context) {
        // Defaults to "0" when the context or its files directory is missing.
        String chanel = "0";
        if (context == null || context.getFilesDir() == null)
            return chanel;
        byte[] b = null;
        String fileStr = context.getFilesDir().getAbsolutePath()
                + File.separatorChar + "Chanel.dat";
        File file = new File(fileStr);
        // On first use the application code bytes are written, so the returned value matches the
        // file content, e.g. "10001".
        if (!file.exists()) { // 取application code并存到目录下
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                b = getApplicationCode(context);
                // new String(b) decodes with the platform default charset, the same one
                // getApplicationCode used to encode.
                chanel = new String(b);
                fos.write(b, 0, b.length);
                fos.flush();
            } catch (IOException e) {
                // 异常处理
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // 异常处理
                    }
                }
            }
        } else { // 从文件中读取
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                // Only the first line is used. readLine returns null for an empty file, and
                // getChannel treats a null cache as not loaded.
                chanel = reader.readLine();
                // Closing again in finally has no effect on an already closed reader.
                reader.close();
            } catch (Exception e) {
                // 异常处理
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // 异常处理
                    }
                }
            }
        }
        return chanel;
    }

    /**
     * 获取应用渠道号
     */
    public static String getAppInfoChanel(Context context) {
        String chanelStr;
        int chanel = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the integer meta-data entry "channel". A missing key, or a value that is not
            // an int, gives 0 from getInt. Missing meta-data (null metaData) or a failed lookup is
            // caught and also yields "0".
            chanel = appInfo.metaData.getInt("channel");
            chanelStr = String.valueOf(chanel);
        } catch (Exception e) {
            chanelStr = String.valueOf(0);
        }
        return chanelStr;
    }

    /**
     * 获取application code
     */
    public static byte[] getApplicationCode(Context context) {
        try {
            // The fixed code 10001 is what getChannelInFile stores and returns as the channel on
            // first run.
            int code = 10001;
            String str = String.valueOf(code);
            return str.getBytes();
        } catch (Exception e) {
            String str = "0";
            return str.getBytes();
        }
    }

    /**
     * 收集设备参数信息
     */
    public static DeviceInfo getDeviceInfo(Context mContext) {
        // getChannel may create Chanel.dat on first use, so this call can touch the file system.
        // getAndroidId is called without a null check, so this method needs a non-null Context.
        DeviceInfo device = new DeviceInfo();
        // APP信息
        // 软件版本号
        device.strVersionCode = getVersionCode(mContext);
        // 软件版本名
        device.strVersionName = getVersionName(mContext);
        // 渠道
        device.strChannel = getChannel(mContext);

        // The condition is a constant false, so strAppFlags is always "0" and strDebug always
        // "false".
        device.strAppFlags = String.valueOf(false == true ? 1 : 0);
        device.strDebug = String.valueOf(false);

        // MOBILE信息
        // IMEI
        device.strImei = getAndroidId(mContext);

        // 设备名
        device.strDevice = Build.DEVICE;

        device.strBoard = Build.BOARD;

        device.strBrand = Build.BRAND;

        device.strCpuAbi = Build.CPU_ABI;

        device.strDisplay = Build.DISPLAY;
        // FINGERPRINT
        device.strFingerprint = Build.FINGERPRINT;
        device.strHost = Build.HOST;

        device.strNid = Build.ID;

        device.strManufacturer = Build.MANUFACTURER;
        device.strModel = Build.MODEL;
        device.strProduct = Build.PRODUCT;
        device.strTags = Build.TAGS;
        device.strType = Build.TYPE;
        device.strUser = Build.USER;
        // 安卓版本信息
        device.strCodeName = Build.VERSION.CODENAME;
        // 安卓多次升级版本号
        device.strIncremental = Build.VERSION.INCREMENTAL;
        // 安卓显示版本号
        device.strRelease = Build.VERSION.RELEASE;
        // SDK is the string form of the API level; sdk below holds the int SDK_INT.
        device.strSdk = Build.VERSION.SDK;
        // 安卓SDK版本名
        device.sdk = Build.VERSION.SDK_INT;
        // 按系统版本收集更多信息
        getInfoByApi(device);
        return device;
    }

    @TargetApi(8)
    static void getInfoByApi(DeviceInfo info) {
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            // 系统启动程序版本号
            info.strBootLoader = Build.BOOTLOADER;
        }
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            // 操作系统指令集2
            info.strCpuAbi2 = Build.CPU_ABI2;
        }
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            // 硬件名称
            info.strHardware = Build.HARDWARE;
        }
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            // 基带版本
            info.strRadio = Build.RADIO;
        }
    }

    /**
     * 获取域名对应的ip
     */
    public static String getHostIP(String hostName) {
        // Performs a name lookup that can block the calling thread. An unknown host is caught and
        // yields null.
        InetAddress ia = null;
        String ip;
        try {
            ia = InetAddress.getByName(hostName);
        } catch (UnknownHostException e) {
        }
        if (ia != null) {
            ip = ia.getHostAddress().toString();
        } else {
            ip = null;
        }
        return ip;
    }

    /**
     * 获取应用名称
     */
    public static String getApplicationName(Context context) {
        String applicationName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            // The label CharSequence is cast to String. Null is returned when the package lookup
            // fails.
            applicationName = (String) packageManager
                    .getApplicationLabel(applicationInfo);
        } catch (final PackageManager.NameNotFoundException e) {
            // ignore
        }
        return applicationName;
    }

    /**
     * 获取安卓id
     */
    public static String getAndroidId(Context context) {
        ContentResolver cr = context.getContentResolver();
        // Can return null; the padding methods above treat null as length 0.
        return Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取系统语言
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // ISO language code only, without country, e.g. "en".
        String language = locale.getLanguage();
        return language;
    }

    /**
     * 获取屏幕的宽高
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String strScreenSize = "";
        if (metrics != null) {
            // Pixel width by height of the current display metrics, e.g. "1080x1920". Locale.US
            // keeps the digits ASCII whatever the device locale is.
            strScreenSize = String.format(Locale.US, "%dx%d",
                    metrics.widthPixels, metrics.heightPixels);
        }
        return strScreenSize;
    }

    /**
     * 获取应用首次安装时间
     */
    @SuppressLint("NewApi")
    public static long firstInstallTime(Context context) {
        long installedTime = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            // firstInstallTime exists only above FROYO; @SuppressLint covers this manual guard.
            // Older releases fall back to the APK file's last-modified time. Returns 0 if the
            // package lookup fails.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 0);
                installedTime = packageInfo.firstInstallTime;
            } else {
                ApplicationInfo applicationInfo = packageManager
                        .getApplicationInfo(context.getPackageName(), 0);
                String sourceDir = applicationInfo.sourceDir;
                File file = new File(sourceDir);
                installedTime = file.lastModified();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installedTime;
    }

    /**
     * 获取设备方向
     *
     * @return 横屏还是竖屏
     */
    public static int getOrientation(Context context) {
        Configuration mConfiguration = context.getResources()
                .getConfiguration();
        // One of the Configuration.ORIENTATION_* values, such as ORIENTATION_PORTRAIT or
        // ORIENTATION_LANDSCAPE.
        int ori = mConfiguration.orientation;
        return ori;
    }

    /**
     * 判断某应用是否存在
     *
     * @param context 上下文
     * @param pkgName 应用包名
     * @return 是否存在
     */
    public static boolean isApplicationExsit(Context context, String pkgName) {
        boolean exsit = false;
        if (context == null || pkgName == null) {
            return exsit;
        }
        // Any exception from the lookup, not only NameNotFoundException, counts as not installed.
        // On newer Android releases, package visibility filtering can also make an installed
        // package look absent.
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            exsit = true;
        } catch (Exception e) {
            // Nothing
        }
        return exsit;
    }

    /**
     * get the MAC address
     */
    public static String getMacAddress(Context mContext) {
        WifiManager wm = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wm.getConnectionInfo();

        // The literal text "null", not a Java null, is returned when no MAC is reported. On
        // Android 6.0 and later the platform gives apps a fixed placeholder address instead of the
        // real one.
        String macStr = "null";

        if (info.getMacAddress() != null) {

            macStr = info.getMacAddress();

        }

        return macStr;
    }

    /**
     * 获取蓝牙mac 地址
     *
     * @return mac地址
     */
    public static String getBluetoothMacAddress() {
        // Null when there is no Bluetooth adapter or the call throws, for example without
        // Bluetooth permission.
        String bluetoothMacAddress = null;
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            if (bluetoothAdapter != null) {
                bluetoothMacAddress = bluetoothAdapter.getAddress();
            }
        } catch (Exception ignore) {

        }
        return bluetoothMacAddress;
    }

    /**
     * Runtime.exec splits the string on whitespace and runs it without a shell. The call waits for
     * the process to end. It returns true whenever it ends, whatever its exit code, and false only
     * if starting or waiting throws.
     */
    public static boolean runCommand(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
