/*
 * Builds and sends statistics reports for game lifecycle events, and applies the server config
 * returned by activation. reportEvent maps an event name to a code and fills a parameter list from
 * the Bundle and from role and server state kept in static fields between calls.
 * appendCommonParams then adds device fields, a seconds timestamp and a signature, and HttpUtils2
 * posts the list asynchronously with an EventCallback. Activation goes through sendActivation
 * instead; its ActivationCallback feeds the reply into applyBackstageConfig and retries on
 * failure. The device fields hold empty defaults until loadDeviceInfo copies real values in.
 */
package com.sysaro.sdk.statistics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.login.LoginState;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.suspendbox.LiveStreamTimer;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.HttpUtils2;
import com.sysaro.sdk.utils.SaveToSP;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StatReporter {
    /**
     * Set by setrole and enterServer, and also sent with every report through appendCommonParams.
     */
    public static String currentGameServerId = "";
    public static boolean liveStarted = false;
    /**
     * Becomes true once an enterServer report is built.
     */
    public static boolean hasEnteredServer = false;
    /**
     * Retry budget shared by all activation attempts. ActivationCallback decrements it on each
     * failure.
     */
    static int activationRetryCount = 5;
    /**
     * Delay before an activation retry, in milliseconds: 6000 is six seconds.
     */
    static int activationRetryDelay = 6000;
    private static String currentRoleId = "";
    private static String currentRoleName = "";
    private static String currentGrade = "";
    /**
     * Bundle keys that reportEvent reads caller data from.
     */
    private static String suidKey = "suid";
    private static String userNameKey = "user_name";
    private static String serverIdKey = "serverId";
    private static String serverNameKey = "serverName";
    private static String roleIdKey = "roleId";
    private static String roleNameKey = "roleName";
    private static String levelKey = "level";
    private static String clientId = "";
    private static int channelId = 0;
    private static String appVersion = "";
    private static String sdkVersion = "";
    private static String platform = "3";
    /**
     * Placeholder id. appendCommonParams treats it like an empty id and fetches the id again.
     */
    private static String deviceId = "0000000000000";
    private static String osVersion = "";
    private static String networkName = "";
    private static String mobileNetworkOperator = "";
    private static String reservedText = "";
    private static String screenSize = "";
    private static String osType = "";
    private static String deviceModel = "";
    /**
     * Set by register or login and reused by the setrole, enterServer and upgrade reports.
     */
    private static String suid = "";
    private static String userName = "";
    private static String gameServerName = "";

    /**
     * When the key is missing, the JSONException is caught and logged and the default is returned.
     * For example, a config with no "live_req_interval" yields "10".
     */
    private static String getStringOrDefault(JSONObject jsonObject, String key, String defaultValue) {
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            DebugLog.error("Get " + key + " error,set ignore " + defaultValue, true);
            return defaultValue;
        }
    }

    /**
     * Fills the static device fields that appendCommonParams sends. Role, user and server state
     * are not touched.
     */
    public static void loadDeviceInfo() {
        // 从 DeviceInfo 获取各字段值
        clientId = DeviceInfo.getAppId();
        channelId = DeviceInfo.getChannelId();
        sdkVersion = DeviceInfo.getSdkVersion();
        appVersion = DeviceInfo.getAppVersionName();
        deviceId = DeviceInfo.getDeviceId2();
        osVersion = DeviceInfo.getOsVersion();
        networkName = DeviceInfo.getNetworkType();
        mobileNetworkOperator = DeviceInfo.getCarrierName();
        screenSize = DeviceInfo.getScreenSize();
        osType = DeviceInfo.getOsName();
        deviceModel = DeviceInfo.getDeviceModel();
        DebugLog.error("client_id=" + clientId + "\nchannel_id=" + channelId + "\nsdk_version=" + sdkVersion + "\napp_version=" + appVersion + "\ndid=" + deviceId + "\nos_version=" + osVersion + "\nnm=" + networkName + "\nmno=" + mobileNetworkOperator + "\nscreen=" + screenSize + "os=" + osType, true);
    }

    public static void setDeviceId(String deviceId) {
        // Null or empty falls back to the placeholder, which appendCommonParams will then try to
        // replace with DeviceInfo.getDeviceId2.
        if(TextUtils.isEmpty(deviceId)){
            deviceId = "0000000000000";
        }
        StatReporter.deviceId = deviceId;
    }

    /**
     * Unknown names keep the code -1, reach the default branch, are logged and send nothing. The
     * bundle is read only for codes 1 to 5, so activation can pass null.
     */
    public static void reportEvent(String eventType, Bundle bundle) {
        List<BasicNameValuePair> paramsList = new ArrayList();
        int eventCode = -1;
        switch (eventType) {
            case "activation":
                eventCode = 0;
                break;
            case "register":
                eventCode = 1;
                break;
            case "login":
                eventCode = 2;
                break;
            case "setrole":
                eventCode = 3;
                break;
            case "enterServer":
                eventCode = 4;
                break;
            case "upgrade":
                eventCode = 5;
                break;
        }
        String url = "";
        switch (eventCode) {
            case 0:
                // Sends the still-empty list; sendActivation clears and fills it itself.
                sendActivation(paramsList);
                return;
            case 1:
                url = SdkInfo.SERVER + "api/statis/register";
                suid = bundle.getString(suidKey);
                userName = bundle.getString(userNameKey);
                paramsList.add(new BasicNameValuePair("suid", suid));
                paramsList.add(new BasicNameValuePair("user_name", userName));
                break;
            case 2:
                // Login sends nothing. It only records suid and user_name, in memory and in
                // preferences, so that later reports carry them.
                url = SdkInfo.SERVER;
                suid = bundle.getString(suidKey);
                userName = bundle.getString(userNameKey);
                SaveToSP.save("suid", suid);
                SaveToSP.save("user_name", userName);
                return;
            case 3:
                url = SdkInfo.SERVER + "api/statis/setrole";
                currentRoleId = bundle.getString(roleIdKey);
                currentRoleName = bundle.getString(roleNameKey);
                currentGameServerId = bundle.getString(serverIdKey);
                gameServerName = bundle.getString(serverNameKey);
                SaveToSP.save("role_id", currentRoleId);
                SaveToSP.save("role_name", currentRoleName);
                SaveToSP.save("game_server_id", currentGameServerId);
                SaveToSP.save("game_server_name", gameServerName);
                paramsList.add(new BasicNameValuePair("suid", suid));
                paramsList.add(new BasicNameValuePair("user_name", userName));
                paramsList.add(new BasicNameValuePair("role_id", currentRoleId));
                paramsList.add(new BasicNameValuePair("role_name", currentRoleName));
                paramsList.add(new BasicNameValuePair("game_server_id", currentGameServerId));
                paramsList.add(new BasicNameValuePair("game_server_name", gameServerName));
                break;
            case 4:
                url = SdkInfo.SERVER + "api/statis/enter_server";
                // Same role and server capture as setrole. It additionally saves
                // enter_game_server_id and sets hasEnteredServer, and EventCallback's success
                // handling depends on the event name "enterServer".
                currentRoleId = bundle.getString(roleIdKey);
                currentRoleName = bundle.getString(roleNameKey);
                currentGameServerId = bundle.getString(serverIdKey);
                gameServerName = bundle.getString(serverNameKey);
                SaveToSP.save("role_id", currentRoleId);
                SaveToSP.save("role_name", currentRoleName);
                SaveToSP.save("game_server_id", currentGameServerId);
                SaveToSP.save("game_server_name", gameServerName);
                SaveToSP.save("enter_game_server_id", currentGameServerId);
                hasEnteredServer = true;
                paramsList.add(new BasicNameValuePair("suid", suid));
                paramsList.add(new BasicNameValuePair("user_name", userName));
                paramsList.add(new BasicNameValuePair("role_id", currentRoleId));
                paramsList.add(new BasicNameValuePair("role_name", currentRoleName));
                paramsList.add(new BasicNameValuePair("game_server_id", currentGameServerId));
                paramsList.add(new BasicNameValuePair("game_server_name", gameServerName));
                break;
            case 5:
                url = SdkInfo.SERVER + "api/statis/upgrade";
                // Only the level comes from the bundle. Role and server values are the ones left
                // by the latest setrole or enterServer.
                currentGrade = bundle.getString(levelKey);
                SaveToSP.save("grade", currentGrade);
                paramsList.add(new BasicNameValuePair("suid", suid));
                paramsList.add(new BasicNameValuePair("user_name", userName));
                paramsList.add(new BasicNameValuePair("role_id", currentRoleId));
                paramsList.add(new BasicNameValuePair("role_name", currentRoleName));
                paramsList.add(new BasicNameValuePair("game_server_id", currentGameServerId));
                paramsList.add(new BasicNameValuePair("game_server_name", gameServerName));
                paramsList.add(new BasicNameValuePair("grade", currentGrade));
                break;
            default:
                DebugLog.error("severLog set error", true);
                return;
        }
        // appendCommonParams ends with HttpUtils2.signParams, so it runs only after every
        // event-specific field is in the list.
        appendCommonParams(paramsList);
        DebugLog.error(eventType + "up success,url=" + url, false);
        DebugLog.error(eventType + "up success,params=" + paramsList.toString(), false);
        HttpUtils2.fetchAsyncExtended(FTYXSDK.getInstance().getActivity(), url, paramsList, new EventCallback(eventType));
    }

    static void applyBackstageConfig(Context context, Object object) {
        try {
            // The argument is turned into a string and parsed again, so either a JSONObject or its
            // JSON text works. A null argument becomes "null", which fails to parse and is caught
            // below.
            JSONObject jsonObject = new JSONObject(String.valueOf(object));
            DebugLog.debug("初始化数据=" + jsonObject, true);
            // The verify flags are true only for exactly "1". The flags below use "not 0", so any
            // other value, such as "2", turns them on, while a missing key defaults to "0" and
            // leaves them off.
            LoginState.gameNeedVerify = "1".equals(getStringOrDefault(jsonObject, "game_is_verify", "0"));
            LoginState.realNameVerified = "1".equals(getStringOrDefault(jsonObject, "is_verify", "0"));
            DebugLog.debug("needVerify=" + LoginState.gameNeedVerify, true);
            LoginState.redPacketOpen = !"0".equals(getStringOrDefault(jsonObject, "red_packet", "0"));
            DebugLog.debug("isOpenRedPacket=" + LoginState.redPacketOpen, true);
            String highVipConnect = getStringOrDefault(jsonObject, "high_vip_connect", "");
            String vipConnect = getStringOrDefault(jsonObject, "vip_connect", "");
            LoginState.vipEnabled = !"0".equals(getStringOrDefault(jsonObject, "is_vip", "0"));
            SaveToSP.save("high_vip_connect", highVipConnect);
            SaveToSP.save("vip_connect", vipConnect);
            LoginState.liveOn = !"0".equals(getStringOrDefault(jsonObject, "live_on", "0"));
            String liveReqInterval = getStringOrDefault(jsonObject, "live_req_interval", "10");
            // interval is given in minutes
            LiveStreamTimer.refreshIntervalMs = Long.parseLong(!"".equals(liveReqInterval) ? liveReqInterval : "10") * 1000L * 60L;
            SdkParams.isNewLogin = !"0".equals(getStringOrDefault(jsonObject, "is_phone_login", "0"));
            SdkParams.isBan = getStringOrDefault(jsonObject, "is_ban", "0");
        } catch (Exception e) {
            DebugLog.error("BackstageControl error,e=" + e, false);
        }
    }

    /**
     * Used for both the first attempt and every retry. ActivationCallback keeps this same list for
     * a later retry.
     */
    static void sendActivation(List<BasicNameValuePair> list) {
        DebugLog.debug("activation", true);
        String url = SdkInfo.SERVER + "api/statis/activation";
        // A retry passes in the list still holding the previous attempt's params. Clearing it
        // means each attempt gets a fresh time and signature instead of duplicated entries.
        list.clear();
        appendCommonParams(list);
        HttpUtils2.fetchAsyncExtended(FTYXSDK.getInstance().getActivity(), url, list, new ActivationCallback(list));
    }

    private static void appendCommonParams(List<BasicNameValuePair> list) {
        // The id is fetched again whenever it is empty or still the placeholder. If the fetch also
        // returns empty, the placeholder is sent.
        if (TextUtils.isEmpty(deviceId) || deviceId.equals("0000000000000")) {
            deviceId = DeviceInfo.getDeviceId2();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "0000000000000";
        }
        list.add(new BasicNameValuePair("client_id", clientId));
        list.add(new BasicNameValuePair("channel_id", channelId + ""));
        list.add(new BasicNameValuePair("app_version", appVersion));
        list.add(new BasicNameValuePair("sdk_version", sdkVersion));
        list.add(new BasicNameValuePair("platform", platform));
        list.add(new BasicNameValuePair("did", deviceId));
        list.add(new BasicNameValuePair("os_version", osVersion));
        list.add(new BasicNameValuePair("nm", networkName));
        list.add(new BasicNameValuePair("mno", mobileNetworkOperator));
        list.add(new BasicNameValuePair("game_server_id", currentGameServerId));
        list.add(new BasicNameValuePair("screen", screenSize));
        list.add(new BasicNameValuePair("os", osType));
        list.add(new BasicNameValuePair("device_model", deviceModel));
        list.add(new BasicNameValuePair("simulator", DeviceInfo.getSimulator()));
        list.add(new BasicNameValuePair("mac", SdkParams.realMacAddress));
        // Whole seconds; for example, 1700000000999 ms becomes "1700000000".
        long nowSeconds = System.currentTimeMillis() / 1000;
        list.add(new BasicNameValuePair("time", nowSeconds + ""));
        HttpUtils2.signParams(list);
        DebugLog.error("params=" + list.toString(), false);
    }
}
