/*
 * Reports statistics events to the SDK server and applies the server's control settings from the
 * activation reply. init caches device and app fields in static state. severLog picks an endpoint
 * by event title, copies Bundle values into shared static account and role fields, saves them with
 * SaveToSP, appends the common signed fields and posts the list with ConnectUtil. Later events
 * reuse fields set by earlier ones, so upgrade reports whatever role setrole or enterServer last
 * stored. A successful enterServer report can also start live streaming, an emulator ban check and
 * a VIP check.
 */
package com.sysaro.sdk.log.FtyLog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.model.AppInfo;
import com.sysaro.sdk.suspendbox.LiveStreamingManager;
import com.sysaro.sdk.suspendbox.VipMean;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.DateUtil;
import com.sysaro.sdk.utils.SaveToSP;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计工具类
 */

public class FtyLogManager {
    /**
     * Titles accepted by severLog; any other title is only logged as an error and nothing is sent.
     */
    public static final String LOG_ACTIVATION = "activation";
    public static final String LOG_LOGIN = "login";
    public static final String LOG_REGISTER = "register";
    public static final String LOG_UPGRADE = "upgrade";
    public static final String LOG_ENTERSERVER = "enterServer";
    public static final String LOG_SETROLE = "setrole";

    /**
     * Filled by init and sent in every common parameter set; they stay at their initial values
     * until init runs.
     */
    private static String client_id = "";
    private static int channel_id;
    private static String sdk_version = "";
    private static String app_version = "";
    private static String user_name = "";
    /**
     * Default device id string, also restored by setDid for empty input; commonParameter replaces
     * it before each send.
     */
    private static String did = "0000000000000";
    private static String os_version = "";
    private static String nm = "";
    private static String mno = "";
    /**
     * Account and role fields shared across events: register and login overwrite suid and
     * user_name, setrole and enterServer overwrite the role and server fields, and the other
     * events send whatever was last stored.
     */
    private static String suid = "";
    private static String role_id = "";
    private static String role_name = "";
    /**
     * Also sent by commonParameter, so register and activation reports carry the last server
     * stored by setrole or enterServer, or an empty value before either.
     */
    public static String game_server_id = "";
    private static String game_server_name = "";
    private static String grade = "";
    private static String platform = "3";

    private static String screen = "";
    private static String os = "";
    private static String device_model = "";
    private static String game_id = "";

    //字段查找常量
    private static String key_suid = "suid";
    /**
     * Bundle keys read by severLog; a value put under any other name is read as null by
     * Bundle.getString.
     */
    private static String key_user_name = "user_name";
    private static String key_role_id = "roleId";
    private static String key_role_name = "roleName";
    private static String key_game_server_id = "serverId";
    private static String key_game_server_name = "serverName";
    private static String key_role_grade = "level";

    /**
     * Set true as soon as an enterServer report is built, before the request runs and whatever its
     * result.
     */
    public static boolean isEnterServer = false;
    /**
     * Delay in milliseconds before each activation retry.
     */
    private static int activationAgainTime = 6000;//6s
    /**
     * Retries left, shared by all activation calls and only ever decreased, so at most five
     * retries happen in total.
     */
    private static int activationAgainNum = 5;


    /**
     * Reads each value once, so values such as nm are a snapshot from init time; reports built
     * before init send the initial values.
     */
    public static void init() {
        client_id = AppDataUtil.getClientId();
        channel_id = AppDataUtil.getChannelId();
        sdk_version = AppDataUtil.getSdkVersion();
        app_version = AppDataUtil.getAppVersion();
        did = AppDataUtil.getImei();
        os_version = AppDataUtil.getSystemVersion();
        nm = AppDataUtil.getNetworkType();
        mno = AppDataUtil.getOperatorsType();
        screen = AppDataUtil.getScreen();
        os = AppDataUtil.getPhoneSystem();
        device_model = AppDataUtil.getSystemModel();
        LocalLogUtils.e("client_id=" + client_id + "\n"
                + "channel_id=" + channel_id + "\n"
                + "sdk_version=" + sdk_version + "\n"
                + "app_version=" + app_version + "\n"
                + "did=" + did + "\n"
                + "os_version=" + os_version + "\n"
                + "nm=" + nm + "\n"
                + "mno=" + mno + "\n"
                + "screen=" + screen + "os=" + os, true);
    }

    /**
     * 统计模块
     *
     * @param title
     */
    public static void severLog(final String title, Bundle mBundle) {

        // A new list per call; for activation it is handed to activationExecute, which clears and
        // refills it.
        final List<NameValuePair> params = new ArrayList<>();
        String url = "";
        // A String switch throws NullPointerException on a null title; mBundle is dereferenced in
        // every case except activation and the default.
        switch (title) {
            case FtyLogManager.LOG_REGISTER:
                url = SdkInfo.SERVER + "api/statis/register";
                suid = mBundle.getString(key_suid);
                user_name = mBundle.getString(key_user_name);
                params.add(new BasicNameValuePair("suid", suid));
                params.add(new BasicNameValuePair("user_name", user_name));
                commonParameter(params);
                break;
            // Login only stores suid and user_name in memory and SaveToSP, then returns before any
            // request is sent.
            case FtyLogManager.LOG_LOGIN:
                url = SdkInfo.SERVER + "api/statis/login";
                suid = mBundle.getString(key_suid);
                user_name = mBundle.getString(key_user_name);
                SaveToSP.save("suid", suid);
                SaveToSP.save("user_name", user_name);
                return;
            case FtyLogManager.LOG_SETROLE:
                url = SdkInfo.SERVER + "api/statis/setrole";
                role_id = mBundle.getString(key_role_id);
                role_name = mBundle.getString(key_role_name);
                game_server_id = mBundle.getString(key_game_server_id);
                game_server_name = mBundle.getString(key_game_server_name);
                SaveToSP.save("role_id", role_id);
                SaveToSP.save("role_name", role_name);
                SaveToSP.save("game_server_id", game_server_id);
                SaveToSP.save("game_server_name", game_server_name);

                // suid and user_name here are whatever the last login or register left in memory.
                params.add(new BasicNameValuePair("suid", suid));
                params.add(new BasicNameValuePair("user_name", user_name));
                params.add(new BasicNameValuePair("role_id", role_id));
                params.add(new BasicNameValuePair("role_name", role_name));
                params.add(new BasicNameValuePair("game_server_id", game_server_id));
                params.add(new BasicNameValuePair("game_server_name", game_server_name));
                commonParameter(params);
                break;
            case FtyLogManager.LOG_UPGRADE:
                url = SdkInfo.SERVER + "api/statis/upgrade";
                // Only the grade comes from the Bundle; the role and server fields reuse earlier
                // setrole or enterServer values.
                grade = mBundle.getString(key_role_grade);
                SaveToSP.save("grade", grade);

                params.add(new BasicNameValuePair("suid", suid));
                params.add(new BasicNameValuePair("user_name", user_name));
                params.add(new BasicNameValuePair("role_id", role_id));
                params.add(new BasicNameValuePair("role_name", role_name));
                params.add(new BasicNameValuePair("game_server_id", game_server_id));
                params.add(new BasicNameValuePair("game_server_name", game_server_name));
                params.add(new BasicNameValuePair("grade", grade));
                commonParameter(params);
                break;
            case FtyLogManager.LOG_ENTERSERVER:
                url = SdkInfo.SERVER + "api/statis/enter_server";

                role_id = mBundle.getString(key_role_id);
                role_name = mBundle.getString(key_role_name);
                game_server_id = mBundle.getString(key_game_server_id);
                game_server_name = mBundle.getString(key_game_server_name);
                SaveToSP.save("role_id", role_id);
                SaveToSP.save("role_name", role_name);
                SaveToSP.save("game_server_id", game_server_id);
                SaveToSP.save("game_server_name", game_server_name);
                // Stored under a second key as well, separate from the game_server_id key that
                // setrole also writes.
                SaveToSP.save("enter_game_server_id", game_server_id);

                isEnterServer = true;

                params.add(new BasicNameValuePair("suid", suid));
                params.add(new BasicNameValuePair("user_name", user_name));
                params.add(new BasicNameValuePair("role_id", role_id));
                params.add(new BasicNameValuePair("role_name", role_name));
                params.add(new BasicNameValuePair("game_server_id", game_server_id));
                params.add(new BasicNameValuePair("game_server_name", game_server_name));
                commonParameter(params);
                break;
            // Activation builds and sends its own request with a retry policy, so it returns
            // before the shared send below.
            case FtyLogManager.LOG_ACTIVATION:
                activationExecute(params);
                return;
            default:
                LocalLogUtils.e("severLog set error", true);
                return;
        }
        // Copied to a final local so the callback below can use it.
        final String finalUrl = url;
        LocalLogUtils.e(title + "up success,url=" + finalUrl, false);
        LocalLogUtils.e(title + "up success,params=" + params.toString(), false);

        // Each callback captures title, which decides the follow-up work after a successful send.
        ConnectUtil.setBackstageData(FTYXSDK.getInstance().getActivity(), finalUrl, params, new ConnectUtil.setBackstageDataListener() {
            @Override
            public void Success(JSONObject json) {
                LocalLogUtils.d(title + "up success,json=" + json, false);
                String isCloseView = SaveToSP.get("is_close_view", "0");
                // Live streaming starts only for enterServer when live_on was turned on by
                // BackstageControl and is_close_view is still "0", its default when unset.
                if (title.equals("enterServer") && ControlManager.live_on && isCloseView.equals("0")) {
                    isShowRoomView = true;
                    long currentTimestamp = DateUtil.getTimestamp(FTYXSDK.getInstance().getActivity());
                    DateUtil.getTimeMinute(SaveToSP.get("timestamp", "timestamp", 0L), currentTimestamp);
                    LocalLogUtils.e(title + "进入直播" + json, true);
                    LiveStreamingManager.setOnline(FTYXSDK.getInstance().getActivity(), LiveStreamingManager.STATE_ONLINE_START, "");
                }

                // After every successful enterServer report: the emulator ban check runs on
                // emulators only, and the VIP check runs when BackstageControl enabled it.
                if (title.equals("enterServer")) {

                    //如果是模拟器
                    if (EmulatorDetectUtil.isEmulator()) {
                        // Reports the emulator to the server with version, client id and
                        // is_server=1, plus whatever commonParameterNoUseInfo adds with both flags
                        // true.
                        String url = SdkInfo.SERVER + "oauth2/ban_qemu";
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("version", AppDataUtil.getAppVersion()));
                        params.add(new BasicNameValuePair("client_id", AppDataUtil.getClientId()));
                        params.add(new BasicNameValuePair("is_server", "1"));
                        AppInfo.getDefault(FTYXSDK.getInstance().getActivity()).commonParameterNoUseInfo(params, true, true);
                        ConnectUtil.setBackstageData(FTYXSDK.getInstance().getActivity(), url, params, new ConnectUtil.setBackstageDataListener() {
                            @Override
                            public void Success(JSONObject json) {
                                try {
                                    // Only code "300" is acted on; other codes are ignored, and a
                                    // missing result or is_ban key ends in the printed
                                    // JSONException.
                                    if (json.getString("code").equals("300")) {
                                        JSONObject jsonObject1 = json.getJSONObject("result");
                                        String is_ban = jsonObject1.getString("is_ban");
                                        SdkParams.isBan = is_ban;
                                        // Only "1" calls showBanNoticeOnUi. Any other value is just stored
                                        // in SdkParams.isBan.
                                        if (is_ban.equals("1")) {
                                            LoginManager.getInstance().showBanNoticeOnUi();
                                        }
                                        LocalLogUtils.e("是否允许=is_ban=" + is_ban, false);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void Fail(String extype, String exception) {

                                LocalLogUtils.e("是否允许=Fail" + exception + "code=" + extype, true);
                            }

                            @Override
                            public void Fail(String extype, String exception, String extra) {

                            }
                        });
                    }

                    if (ControlManager.isOpenVip) {
                        VipMean.checkVipGrade("0");
                    }
                }
            }

            @Override
            public void Fail(String extype, String exception) {
                // Statistics events other than activation are not retried; both failure forms only
                // log.
                LocalLogUtils.e(title + " up error code=" + extype + "   两参数 ,msg=" + exception, true);
            }

            @Override
            public void Fail(String s, String s1, String s2) {
                LocalLogUtils.e(title + " up error code=" + s + "   三参数 ,msg=" + s1, true);
            }
        });
    }

    //激活接口
    private static void activationExecute(final List<NameValuePair> params) {
        // Reached from severLog and again from each retry; every attempt uses the same list
        // object.
        LocalLogUtils.d(LOG_ACTIVATION, true);
        String url = SdkInfo.SERVER + "api/statis/activation";
        // Cleared because a retry reuses the list from the failed attempt, which already holds its
        // fields and signature; without this, each retry would send them twice along with a stale
        // time.
        params.clear();
        commonParameter(params);
        ConnectUtil.setBackstageData(FTYXSDK.getInstance().getActivity(), url, params, new ConnectUtil.setBackstageDataListener() {
            @Override
            public void Success(JSONObject json) {
                LocalLogUtils.d("activation up success", true);
                LocalLogUtils.d("activation up success" + json.toString(), true);
                try {
                    // A reply without a data object throws JSONException here, so none of the
                    // control flags change.
                    JSONObject data = json.getJSONObject("data");
                    BackstageControl(FTYXSDK.getInstance().getActivity(), data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String extype, String exception) {
                LocalLogUtils.e("activation up error code=" + extype + "    ,msg=" + exception, true);
                // The delayed retry is posted to the main looper, so the callback's thread is
                // neither given a looper nor kept alive.
                if (activationAgainNum > 0) {
                    // Example: the first failure logs "activation again 5" and leaves 4; the fifth
                    // failure leaves 0, so later failures stop retrying, giving at most six
                    // attempts.
                    LocalLogUtils.e("activation again " + activationAgainNum, true);
                    activationAgainNum--;
                    Handler h1 = new Handler(Looper.getMainLooper());
                    h1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activationExecute(params);
                        }
                    }, activationAgainTime);
                }
            }

            // This failure form neither logs nor retries.
            @Override
            public void Fail(String s, String s1, String s2) {

            }

        });
    }

    /**
     * 统计公共字段
     *
     * @param params
     */
    private static void commonParameter(List<NameValuePair> params) {
        if (TextUtils.isEmpty(did) || did.equals("0000000000000")) {
            did = AppDataUtil.getImei();
        }
        if (TextUtils.isEmpty(did)) {
            did = "0000000000000";
        }
        // The did that is sent is whatever SaveToSP holds under deviceId, or the default string
        // when nothing is stored there.
        did = SaveToSP.get("deviceId", "0000000000000");
        LocalLogUtils.e("params SaveToSP.get deviceId=" + did, false);

        params.add(new BasicNameValuePair("client_id", client_id));
        params.add(new BasicNameValuePair("channel_id", channel_id + ""));
        params.add(new BasicNameValuePair("app_version", app_version));
        params.add(new BasicNameValuePair("sdk_version", sdk_version));
        params.add(new BasicNameValuePair("platform", platform));
        params.add(new BasicNameValuePair("did", did));
        params.add(new BasicNameValuePair("os_version", os_version));
        params.add(new BasicNameValuePair("nm", nm));
        params.add(new BasicNameValuePair("mno", mno));
        // Every report, including register and activation, carries the current server id field.
        params.add(new BasicNameValuePair("game_server_id", game_server_id));

        params.add(new BasicNameValuePair("screen", screen));
        params.add(new BasicNameValuePair("os", os));
        params.add(new BasicNameValuePair("device_model", device_model));
        params.add(new BasicNameValuePair("simulator", AppDataUtil.getSimulator()));
        params.add(new BasicNameValuePair("mac", SdkParams.realMacAddress));
        // Whole seconds since the epoch; for example 12345 ms becomes "12".
        long unix = System.currentTimeMillis() / 1000;
        String time = unix + "";
        params.add(new BasicNameValuePair("time", time));
        // Called only once every field, time included, is in the list.
        ConnectUtil.createSign(params);
        LocalLogUtils.e("params=" + params.toString(), false);
    }

    /**
     * Null or empty input resets did to the default string, since TextUtils.isEmpty treats null as
     * empty.
     */
    public static void setDid(String did) {
        FtyLogManager.did = TextUtils.isEmpty(did) ? "0000000000000" : did;
    }


    //是否进入直播
    public static boolean isShowRoomView = false;


    /**
     * Parses data through its string form. Flags are set in order, and any exception is caught and
     * logged, so a failure partway keeps the earlier settings; for example a non-numeric
     * live_req_interval leaves CHECK_ONLINE_PERIOD, isNewLogin and isBan unchanged.
     */
    private static void BackstageControl(Context context, Object data) {
        //后台配置控制
        try {
            JSONObject obj = new JSONObject("" + data);
            LocalLogUtils.d("初始化数据=" + obj, true);

            //游戏是否开启认证
            ControlManager.needVerify = getStringWithIgnore(obj, "game_is_verify", "0").equals("1");
            // Both verify flags are true only for the exact value "1", while the switches below
            // are on for anything other than "0".
            ControlManager.isAlreadyVerify = getStringWithIgnore(obj, "is_verify", "0").equals("1");
            LocalLogUtils.d("needVerify=" + ControlManager.needVerify, true);
            //是否开启红包开关
            ControlManager.isOpenRedPacket = !getStringWithIgnore(obj, "red_packet", "0").equals("0");
            LocalLogUtils.d("isOpenRedPacket=" + ControlManager.isOpenRedPacket, true);

            // Both connect strings are stored as received, or as an empty string when the key is
            // missing.
            String high_vip_connect = getStringWithIgnore(obj, "high_vip_connect", "");

            String vip_connect = getStringWithIgnore(obj, "vip_connect", "");
            //是否开启VIP
            ControlManager.isOpenVip = !getStringWithIgnore(obj, "is_vip", "0").equals("0");

            SaveToSP.save("high_vip_connect", high_vip_connect);
            SaveToSP.save("vip_connect", vip_connect);

            //开启直播开关（初始化数据）
            ControlManager.live_on = !getStringWithIgnore(obj, "live_on", "0").equals("0");

            //计算直播相关常量
            String live_req_interval_str = getStringWithIgnore(obj, "live_req_interval", "10");
            //轮训接口时间 单位分钟
            long live_req_interval_time = Long.parseLong(live_req_interval_str.equals("") ? "10" : live_req_interval_str);
            // Example: "10" minutes gives 10 * 1000 * 60 = 600000 ms; a missing key or an empty
            // value also falls back to 10.
            LiveStreamingManager.CHECK_ONLINE_PERIOD = live_req_interval_time * 1000L * 60L;

            //是否非一键登录
            String is_phone_login = getStringWithIgnore(obj, "is_phone_login", "0");
            // Any value other than "0" sets isNewLogin.
            SdkParams.isNewLogin = !is_phone_login.equals("0");

            // Defaults to "0" when missing; the emulator ban check in severLog can overwrite it
            // later.
            SdkParams.isBan = getStringWithIgnore(obj, "is_ban", "0");

        } catch (Exception e) {
            LocalLogUtils.e("BackstageControl error,e=" + e, false);
        }
    }

    /**
     * Returns the default only when getString throws, such as for a missing key; org.json coerces
     * numbers, so a value of 1 comes back as "1".
     */
    private static String getStringWithIgnore(JSONObject obj, String key, String defaultData) {
        String value = defaultData;
        try {
            value = obj.getString(key);
        } catch (JSONException e) {
            LocalLogUtils.e("Get " + key + " error,set ignore " + defaultData, true);
        }
        return value;
    }

}
