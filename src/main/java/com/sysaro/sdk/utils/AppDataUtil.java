package com.sysaro.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.FtyLog.FtyLogManager;
import com.sysaro.sdk.login.ControlManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Static accessors for the device, app, account and role values sent with requests. Where its twin
 * utils.DeviceInfo reads the same value it hands on to it; the device id, OAID, MAC, SDK version
 * and the account flags are this copy's own. Most read FTYXSDK.getInstance().getActivity(), so
 * init must have run.
 */
public class AppDataUtil {

    private static final String NO_DEVICE_ID = "0000000000000";

    public static String getClientId() {
        return DeviceInfo.getAppId();
    }

    public static int getChannelId() {
        return DeviceInfo.getChannelId();
    }

    public static String getSdkVersion() {
        return SdkInfo.SDK_VERSION;
    }

    public static String getAppVersion() {
        return DeviceInfo.getAppVersionName();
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
                } else {
                    deviceId = getSavedDeviceId();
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
        return DeviceInfo.getOsVersion();
    }

    public static String getNetworkType() {
        return DeviceInfo.getNetworkType();
    }

    public static String getOperatorsType() {
        return DeviceInfo.getCarrierName();
    }

    public static String getScreen() {
        return DeviceInfo.getScreenSize();
    }

    public static String getPhoneSystem() {
        return DeviceInfo.getOsName();
    }

    public static String getSystemModel() {
        return DeviceInfo.getDeviceModel();
    }

    public static String getSimulator() {
        return DeviceInfo.getSimulator();
    }

    public static String getPlatformCode() {
        return DeviceInfo.getPlatformCode();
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
                try {
                    mac = reader.readLine().trim();
                } finally {
                    reader.close();
                }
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

    public static String getAppProcessName(Context context) {
        return DeviceInfo.getProcessName(context);
    }

    public static int getWindowWidth(Activity activity) {
        return DeviceInfo.getScreenWidth(activity);
    }

    public static int getWindowHeigh(Activity activity) {
        return DeviceInfo.getScreenHeight(activity);
    }

    /**
     * The account and role values FtyLogManager saved; "0" before they are known.
     */
    public static String getSuid() {
        return DeviceInfo.getUserId();
    }

    public static String getUserName() {
        return DeviceInfo.getUserName();
    }

    public static String getRoleId() {
        return DeviceInfo.getRoleId();
    }

    public static String getRoleName() {
        return DeviceInfo.getRoleName();
    }

    public static String getGameServerId() {
        return DeviceInfo.getServerId();
    }

    public static String getGameServerName() {
        return DeviceInfo.getServerName();
    }

    public static String getGrade() {
        return DeviceInfo.getGrade();
    }

    public static String getVipConnect() {
        return DeviceInfo.getVipConnect();
    }

    public static String getHighVipConnect() {
        return DeviceInfo.getHighVipConnect();
    }

    public static boolean getIsPortrait() {
        return DeviceInfo.isPortrait();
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
