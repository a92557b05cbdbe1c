package com.sysaro.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.log.FtyLog.FtyLogManager;
import com.sysaro.sdk.login.ControlManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Static accessors for the device, app, account and role values sent with requests (the twin of
 * utils.DeviceInfo). Most read FTYXSDK.getInstance().getActivity(), so init must have run.
 */
public class AppDataUtil {

    private static final String NO_DEVICE_ID = "0000000000000";

    public static String getClientId() {
        return SdkParams.clientId;
    }

    /**
     * The channel from the manifest meta-data com.sysaro.channelId; 270 if the package cannot be
     * read.
     */
    public static int getChannelId() {
        int channelId = 270;
        try {
            Activity activity = FTYXSDK.getInstance().getActivity();
            channelId = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getInt(SdkInfo.META_DATA_CHANNELID);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelId;
    }

    public static String getSdkVersion() {
        return SdkInfo.SDK_VERSION;
    }

    public static String getAppVersion() {
        String name = "";
        try {
            Activity activity = FTYXSDK.getInstance().getActivity();
            name = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * The device id: up to API 28 the phone's IMEI (saved under deviceId); later, or when the IMEI
     * cannot be read, the saved deviceId, else the OAID, which is then saved.
     */
    public static String getImei() {
        String deviceId;
        try {
            if (Build.VERSION.SDK_INT > 28) {
                deviceId = getSavedDeviceId();
            } else {
                TelephonyManager tm = (TelephonyManager) FTYXSDK.getInstance().getActivity()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    SaveToSP.save("deviceId", deviceId);
                }
            }
        } catch (Exception e) {
            deviceId = getSavedDeviceId();
        }
        return deviceId;
    }

    private static String getSavedDeviceId() {
        String deviceId = SaveToSP.get("deviceId", "");
        if (TextUtils.isEmpty(deviceId) || deviceId.equals(NO_DEVICE_ID)) {
            deviceId = getOaid(FTYXSDK.getInstance().getActivity());
            SaveToSP.save("deviceId", deviceId);
        }
        FtyLogManager.setDid(deviceId);
        return deviceId;
    }

    /**
     * The OAID comes from the phone makers' MSA service, of which this build has only the start
     * (JLibrary.InitEntry), so no OAID can be read and the placeholder id stands for it.
     */
    public static String getOaid(Context context) {
        return NO_DEVICE_ID;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getNetworkType() {
        return NetUtil.getNetworkName(FTYXSDK.getInstance().getActivity());
    }

    public static String getOperatorsType() {
        return NetUtil.getMno(FTYXSDK.getInstance().getActivity());
    }

    /**
     * Width*height in pixels, e.g. "1080*2340".
     */
    public static String getScreen() {
        DisplayMetrics dm = FTYXSDK.getInstance().getActivity().getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getPhoneSystem() {
        return "android";
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSimulator() {
        return SdkParams.simulator;
    }

    /**
     * 3 is Android.
     */
    public static String getPlatformCode() {
        return "3";
    }

    /**
     * The Wi-Fi MAC: from WifiManager below API 23, from sysfs on API 23, from the wlan0 interface
     * later; "" when it cannot be read.
     */
    public static String getRealMacAddress() {
        String mac = "";
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WifiManager wifiManager = (WifiManager) FTYXSDK.getInstance().getActivity()
                        .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                mac = wifiManager.getConnectionInfo().getMacAddress();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/wlan0/address"));
                mac = reader.readLine().trim();
                reader.close();
            } else {
                for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    byte[] bytes = nif.getHardwareAddress();
                    if (nif.getName().equalsIgnoreCase("wlan0") && bytes != null) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : bytes) {
                            sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                        }
                        mac = sb.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac == null ? "" : mac;
    }

    /**
     * The name of the process this code runs in, "" if it is not listed.
     */
    public static String getAppProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "";
    }

    public static int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getWindowHeigh(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * The account and role values FtyLogManager saved; "0" before they are known.
     */
    public static String getSuid() {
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

    public static String getGameServerId() {
        return SaveToSP.get("game_server_id", "0");
    }

    public static String getGameServerName() {
        return SaveToSP.get("game_server_name", "0");
    }

    public static String getGrade() {
        return SaveToSP.get("grade", "0");
    }

    public static String getVipConnect() {
        return SaveToSP.get("vip_connect", "");
    }

    public static String getHighVipConnect() {
        return SaveToSP.get("high_vip_connect", "");
    }

    public static boolean getIsPortrait() {
        return FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean getIsNeedVerify() {
        return ControlManager.needVerify;
    }

    public static boolean getIsRealName() {
        return ControlManager.isAlreadyVerify;
    }

    public static boolean getIsBindPhone() {
        return ControlManager.isAlreadyBindPhone;
    }

    public static boolean getIsBindZhifubao() {
        return ControlManager.isAlreadyBindZhifubao;
    }

    public static boolean getIsRedPacket() {
        return ControlManager.isOpenRedPacket;
    }
}
