/*
 * Collects device, app and account values for the SDK's requests through static getters that read
 * the SDK activity from FTYXSDK, Android build fields and system services, login flags in
 * LoginState, and strings saved with SaveToSP. HttpUtils2.addCommonParams calls many of these
 * getters to fill the shared request parameters. The device id comes from getDeviceId2, which on
 * API 29 and up uses the saved id or the shared oaid field that OaidCallback fills after
 * fetchOaid, and on older systems asks TelephonyManager. MAC lookups choose a route by API level
 * and fall back to reading files under /sys/class/net.
 */
package com.sysaro.sdk.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.statistics.StatReporter;
import com.sysaro.sdk.login.LoginState;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceInfo {

    /**
     * OaidCallback writes this whenever an oaid arrives, replacing an empty result with the same
     * all-zero string it starts as; getDeviceId2 stores and returns whatever it holds when read.
     */
    static String oaid = "0000000000000";
    static int retryCount = 0;

    /**
     * One listener is shared by every fetchOaid call, so all results land in the one oaid field.
     */
    private static OaidHelper.OaidListener oaidListener = new OaidCallback();

    public static boolean isPhoneBound() {
        return LoginState.phoneBound;
    }

    public static boolean isZhifubaoBound() {
        return LoginState.zhifubaoBound;
    }

    public static boolean isRealNameVerified() {
        return LoginState.realNameVerified;
    }

    public static boolean isRealNameRequired() {
        return LoginState.gameNeedVerify;
    }

    public static boolean isRedPacketOpen() {
        return LoginState.redPacketOpen;
    }

    /**
     * Returns the string SaveToSP holds under vip_connect, or an empty string when none was saved;
     * getHighVipConnect does the same for high_vip_connect.
     */
    public static String getVipConnect() {
        return SaveToSP.get("vip_connect", "");
    }

    public static String getHighVipConnect() {
        return SaveToSP.get("high_vip_connect", "");
    }

    /**
     * 游戏当前是否为竖屏
     *
     * @return 竖屏：true,横屏：false
     */
    public static boolean isPortrait() {
        // Reads the activity's current configuration, so any value other than
        // ORIENTATION_PORTRAIT, including ORIENTATION_UNDEFINED, yields false.
        int orientation = FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 获取 client_id
     *
     * @return
     */
    public static String getAppId() {
        return SdkParams.clientId;
    }

    /**
     * @return 返回渠道号 外部
     */
    public static int getChannelId() {
        // This default is returned when the lookup throws. With no meta-data block in the
        // manifest, metaData is null and the NullPointerException lands in the catch. A block
        // without the key instead yields Bundle.getInt's 0. The key is "com." +
        // SdkInfo.getSdkName() + ".channelId".
        int channelid = 270;
        try {
            channelid = FTYXSDK.getInstance().getActivity().getApplication().getPackageManager()
                    .getApplicationInfo(FTYXSDK.getInstance().getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getInt("com." + SdkInfo.getSdkName() + ".channelId");
        } catch (Exception e) {
            DebugLog.error("Read channel id error,e=" + e,true);
            e.printStackTrace();
        }
        return channelid;
    }

    /**
     * 获取app 版本号名称
     *
     * @return
     */
    public static String getAppVersionName() {
        // Stays empty only when the package lookup throws NameNotFoundException; a manifest
        // without versionName yields null instead.
        String name = "";
        try {
            name = FTYXSDK.getInstance().getActivity().getApplication().getPackageManager()
                    .getPackageInfo(FTYXSDK.getInstance().getActivity().getApplication().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * mac
     *
     * @return
     */
    public static String getMacAddress2() {
        String mac = "";
        // Route by API level: below 23 asks WifiManager, exactly 23 uses getMacAddressFallback,
        // and 24 and up read the wlan0 interface; the result is logged before returning.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getWifiMac(FTYXSDK.getInstance().getActivity());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // android7.0之前，可以mac获取权限
            mac = getMacAddressFallback(FTYXSDK.getInstance().getActivity());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mac = getWlan0MacAddress();
        }
        DebugLog.error("mac=" + mac,true);
        return mac;
    }

    /**
     * Returns an empty string when no interface is named wlan0 (case-insensitive), when it has no
     * hardware address, or when enumeration throws.
     */
    public static String getWlan0MacAddress() {
        try {
            // 迭代器 —> 网络接口
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // 如果不是 wlan0 --> 进入下一个循环
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon. A negative byte
                    // prints as its unsigned value, so (byte) -1 becomes FF, and six bytes give 18
                    // characters before trimming.
                    res1.append(String.format("%02X:", b));
                }

                // Drops the trailing colon, leaving 17 characters for six bytes; a zero-length
                // address leaves the builder empty and skips this.
                if (!TextUtils.isEmpty(res1)) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取wifi的mac
     *
     * @param mContext
     * @return
     */

    public static String getWifiMac(Context mContext) {
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String macAddress = info.getMacAddress();

        // A null or empty address from WifiManager is replaced by the fixed fallback string.
        if (TextUtils.isEmpty(macAddress)) {
            return " 02:00:00:00:00:00";
        }
        return macAddress;
    }

    /**
     * android6.0以下获取mac地址
     *
     * @param context
     * @return
     */
    public static String getMacAddressFallback(Context context) {

        // Tries these routes in order: WifiManager when below API 23 and ACCESS_WIFI_STATE is
        // granted, then the first line of wlan0's address via cat, then eth0's address file, and
        // finally the fixed fallback string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String macAddress = getWifiMacIfPermitted(context);
            if (!TextUtils.isEmpty(macAddress)) {
                return macAddress;
            }
        }
        String str = "";
        String macSerial = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            // Takes only the first non-null line, trimmed; an immediate end of stream makes str
            // null, which ends the loop and leaves macSerial empty.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (Exception ex) {
        } finally {
            // Runs on success and failure alike, so the reader is closed and the cat process
            // destroyed before any fallback.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }

        if (macSerial == null || "".equals(macSerial)) {
            try {
                // Uppercases the file text and keeps its first 17 characters, the colon-separated
                // six-byte form without the trailing newline. A shorter file or a missing path
                // throws, is logged, and leads to the fixed string.
                return readFileText("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("----->" + "NetInfoManager", "getMacAddress:" + e.toString());
            }

        }
        if (TextUtils.isEmpty(macSerial)) {
            return " 02:00:00:00:00:00";
        }
        return macSerial;
    }

    /*
     * 读取文本文件中的内容
     */
    private static String readFileText(String path) throws IOException {
        FileReader fr = new FileReader(path);
        try {
            return readAll(fr);
        } finally {
            fr.close();
        }
    }

    private static String readAll(FileReader fr) throws IOException {
        // Reads in 4096-character chunks until read returns -1, appending only the len characters
        // actually filled each time.
        char[] cBuf = new char[1024 * 4];
        int len;
        StringBuilder sb = new StringBuilder();
        while (true) {
            len = fr.read(cBuf);
            if (len < 0) {
                break;
            }
            sb.append(cBuf, 0, len);
        }
        return sb.toString();
    }

    private static String getWifiMacIfPermitted(Context context) {

        // Without ACCESS_WIFI_STATE, or on any exception from WifiManager, this returns an empty
        // string, which sends the caller on to the file-based routes.
        if (hasWifiStatePermission(context)) {

            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            try {
                return wifiMgr.getConnectionInfo().getMacAddress();
            } catch (Exception e) {
                Log.e("----->" + "NetInfoManager", "getMacAddress0:" + e.toString());
            }

        }
        return "";
    }

    /**
     * 是否有 ACCESS_WIFI_STATE 权限
     *
     * @param context
     * @return
     */
    private static boolean hasWifiStatePermission(Context context) {
        // checkCallingOrSelfPermission reports a grant if either the calling process or this app
        // holds the permission; a grant is also logged.
        boolean boo1 = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
        if (boo1) {
            Log.e("----->" + "NetInfoManager", "isAccessWifiStateAuthorized:" + "access wifi state is enabled");
        }
        return boo1;
    }

    /**
     * 获取设备ID
     *
     * @return
     */
    public static String getDeviceId2() {
        String deviceId = "0000000000000";
        try {
            if (android.os.Build.VERSION.SDK_INT > 28) {
                String savedId = SaveToSP.get("deviceId", "");
                // An oaid request goes out on every call, but within this method its result only
                // matters while no usable id is saved.
                fetchOaid(FTYXSDK.getInstance().getActivity());
                // An empty saved id or the all-zero string counts as none saved, so the current
                // oaid is given to StatReporter and stored. Later calls return that stored value
                // even if oaid changes.
                if (TextUtils.isEmpty(savedId) || savedId.equals("0000000000000")) {
                    StatReporter.setDeviceId(oaid);
                    SaveToSP.save("deviceId", oaid);
                    Log.e("Get 5 oaid=", "0000000000000" + "");
                    deviceId = oaid;

                } else {
                    StatReporter.setDeviceId(savedId);
                    deviceId = savedId;
                }
            } else {
                // On API 28 and below, TelephonyManager.getDeviceId throws SecurityException
                // without READ_PHONE_STATE, which lands in the catch below and switches to the
                // saved-id or oaid route.
                TelephonyManager tm = (TelephonyManager) FTYXSDK.getInstance().getActivity().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId(); // Requires READ_PHONE_STATE
                // Only a non-empty id is saved; a null id is returned as is and logged below.
                if (!TextUtils.isEmpty(deviceId)) {
                    SaveToSP.save("deviceId", deviceId);
                }
            }
            DebugLog.debug("22deviceId=" + deviceId,false);
            if (deviceId == null || deviceId.isEmpty()) {
                DebugLog.debug("Get deviceId error ,deviceId is null ",true);
            }
        } catch (Exception ex) {
            // 出错时取已保存的 deviceId，没有则用 oaid
            String savedId = SaveToSP.get("deviceId", "");
            fetchOaid(FTYXSDK.getInstance().getActivity());
            if (TextUtils.isEmpty(savedId) || savedId.equals("0000000000000")) {
                StatReporter.setDeviceId(oaid);
                SaveToSP.save("deviceId", oaid);
                Log.e("Get 5 oaid=", deviceId + "");
                deviceId = oaid;
            } else {
                StatReporter.setDeviceId(savedId);
                deviceId = savedId;
            }
        }

        DebugLog.error("Get 4 oaid=" + deviceId,false);
        return deviceId;
    }

    /**
     * The account, role and server getters below each return the SaveToSP string for their key, or
     * "0" when nothing was saved.
     */
    public static String getUserId() {
        return SaveToSP.get("suid", "0");
    }

    public static String getUserName() {
        return SaveToSP.get("user_name", "0");
    }

    public static String getRoleId() {
        return SaveToSP.get("role_id", "0");
    }

    public static String getRoleName() {
        return SaveToSP.get("role_name", "0");
    }

    public static String getServerId() {
        return SaveToSP.get("game_server_id", "0");
    }

    public static String getServerName() {
        return SaveToSP.get("game_server_name", "0");
    }

    public static String getGrade() {
        return SaveToSP.get("grade", "0");
    }

    /**
     * Returns SdkParams.simulator; HttpUtils2 sends it as the "simulator" parameter.
     */
    public static String getSimulator() {
        return SdkParams.simulator;
    }

    /**
     * 获取平台 adnroid
     *
     * @return
     */
    public static String getOsName() {
        return "android";
    }

    /**
     * 获取屏幕尺寸
     *
     * @return
     */
    public static String getScreenSize() {
        // Joins the application's current display width and height in pixels with an asterisk,
        // e.g. 1080*2340.
        DisplayMetrics dm = FTYXSDK.getInstance().getActivity().getApplication().getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * 获取运营商
     *
     * @return
     */
    public static String getCarrierName() {
        return NetUtil.getMno(FTYXSDK.getInstance().getActivity().getApplication());
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取系统版本号
     *
     * @return
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取sdk 版本
     *
     * @return
     */
    public static String getSdkVersion() {
        return "1.0.27";
    }

    /**
     * 获取网络类型
     *
     * @return
     */
    public static String getNetworkType() {
        return NetUtil.getNetworkName(FTYXSDK.getInstance().getActivity().getApplication());
    }

    /**
     * 获取平台标识 3:Android
     *
     * @return
     */
    public static String getPlatformCode() {
        return "3";
    }

    /**
     * 获得手机屏幕的宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Uses the WindowManager of the given context rather than the SDK activity;
        // getScreenHeight repeats this for the height.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获得手机屏幕的高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param context
     * @return
     */
    public static String getProcessName(Context context) {
        // Looks up this process's pid among the running app processes; an empty string means no
        // entry matched.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "";
    }


    /**
     * 获取 oaid，结果通过 oaidListener 回调
     *
     * @param context
     */
    public static void fetchOaid(final Context context){
        // Each call builds a new OaidHelper around the shared listener and passes it the SDK
        // activity; the result reaches oaid only through OaidCallback.
        OaidHelper oaidHelper = new OaidHelper(oaidListener);
        oaidHelper.requestOaid(FTYXSDK.getInstance().getActivity());


    }



}
