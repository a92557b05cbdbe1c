/*
 * Holds login-wide flags as static fields and fills them from the backstage-control JSON that
 * comes with a login result. applyBackstageData is the entry point. It parses the flags first,
 * then enables the login controller, runs the real-name check, schedules the floating box update
 * and shows the box with the stored user name. On the first run only, it also offers the
 * bind-phone dialog. Other classes, such as BindPhonePrompt, read the same static fields, so those
 * hold server values only after a login has been applied.
 */
package com.sysaro.sdk.login;

import android.content.Context;
import android.os.Handler;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.device.DeviceInfo;
import com.sysaro.sdk.login.means.PersonalCenterMean;
import com.sysaro.sdk.login.phone.PhoneBindManager;
import com.sysaro.sdk.login.phone.PhoneVerifyHelper;
import com.sysaro.sdk.login.means.RealNameMean;
import com.sysaro.sdk.suspendbox.FloatingBoxView;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.sdk.suspendbox.LiveStreamTimer;
import com.sysaro.sdk.utils.SaveToSP;
import com.sysaro.sdk.utils.UserSpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginState {
    public static boolean isLiveAllowed;
    public static int delayMs = 2000;
    public static boolean liveEnabledByApp = true;
    public static boolean redPacketOpen;
    public static boolean vipEnabled;
    public static boolean gameNeedVerify;
    public static boolean realNameVerified;
    public static boolean phoneBound;
    public static String boundPhone = "0";
    public static boolean zhifubaoBound;
    public static boolean liveOn;

    /**
     * A missing key makes getString throw; the error is logged and the default is returned, so one
     * absent field never stops the rest from being parsed.
     */
    private static String getStringOrDefault(JSONObject json, String key, String defaultValue) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            DebugLog.error("Get " + key + " error,set ignore " + defaultValue, true);
            return defaultValue;
        }
    }

    /**
     * Runs the real-name check at once and posts FloatStartTask to the calling thread's looper two
     * seconds later; new Handler() needs a looper on the current thread.
     */
    private static void scheduleFloatStart(Context context) {
        RealNameMean.checkAndActionRealName(context, false);
        new Handler().postDelayed(new FloatStartTask(), 2000L);
    }

    private static void parseControl(Context context, Object backStageControl) {

        try {
            // The argument is printed with String.valueOf and parsed again, so a JSONObject or a
            // JSON string both work; a null argument becomes the text "null", fails to parse and
            // is logged by the catch below.
            JSONObject jsonBackstageControl = new JSONObject(String.valueOf(backStageControl));
            DebugLog.debug("BackstageControl=" + jsonBackstageControl, true);

            gameNeedVerify = getStringOrDefault(jsonBackstageControl, "game_is_verify", "0").equals("1");
            // These two flags count only exactly "1" as true, while the flags below count anything
            // but "0" as true: a value of "2" leaves is_verify false but would set is_bound_zfb
            // true.
            realNameVerified = getStringOrDefault(jsonBackstageControl, "is_verify", "0").equals("1");
            DebugLog.debug("needVerify=" + gameNeedVerify, true);

            String bindPhone = getStringOrDefault(jsonBackstageControl, "bindPhone", "0");
            // A number counts as bound only from 11 characters up; the default "0" leaves
            // phoneBound false and boundPhone at its previous value.
            phoneBound = bindPhone.length() >= 11;
            if (phoneBound) {
                boundPhone = bindPhone;
                UserSpUtils.setBindPhotoOfSP(context, bindPhone, true);
            }
            DebugLog.debug("isAlreadyBindPhone=" + phoneBound, true);
            zhifubaoBound = !getStringOrDefault(jsonBackstageControl, "is_bound_zfb", "0").equals("0");
            DebugLog.debug("isAlreadyBindZhifubao=" + zhifubaoBound, true);
            redPacketOpen = !getStringOrDefault(jsonBackstageControl, "red_packet", "0").equals("0");
            DebugLog.debug("isOpenRedPacket=" + redPacketOpen, true);
            String highVipConnectUrl = getStringOrDefault(jsonBackstageControl, "high_vip_connect", "");
            String vipConnectUrl = getStringOrDefault(jsonBackstageControl, "vip_connect", "");
            vipEnabled = !getStringOrDefault(jsonBackstageControl, "is_vip", "0").equals("0");
            SaveToSP.save("high_vip_connect", highVipConnectUrl);
            SaveToSP.save("vip_connect", vipConnectUrl);
            String clientId = DeviceInfo.getInstance(context).gameId;
            if (clientId.equals("YOUR_CLIENT_ID_1") || clientId.equals("YOUR_CLIENT_ID_2") || clientId.equals("YOUR_CLIENT_ID_3")) {
                // Three listed game ids turn live off for the app; nothing here ever sets it back
                // to true.
                liveEnabledByApp = false;
            }
            liveOn = !getStringOrDefault(jsonBackstageControl, "live_on", "0").equals("0");
            if (!liveOn) {
                LiveStreamTimer.setLiveMode(FTYXSDK.getInstance().getActivity(), 4, "");
            }
            String refreshInterval = getStringOrDefault(jsonBackstageControl, "live_req_interval", "10");
            if (refreshInterval.equals("")) {
                refreshInterval = "10";
            }
            // The server value is in minutes: the default "10" gives 10 × 1000 × 60 = 600000 ms. A
            // non-numeric value throws NumberFormatException, caught below, and the interval keeps
            // its old value.
            LiveStreamTimer.refreshIntervalMs = (Long.parseLong(refreshInterval) * 1000) * 60;
        } catch (Exception e) {
            // Any failure stops parsing at that point; flags already assigned keep their new
            // values and the later ones keep their old ones.
            DebugLog.error("BackstageControl error,e=" + e, false);
        }
    }

    public static void applyBackstageData(Context context, JSONObject loginResult) {
        parseControl(context, loginResult);
        LoginController.enabled = true;
        scheduleFloatStart(context);
        FloatingService.sendBoxHandler(FloatingService.BoxHandler_BoxIn);
        String userName = UserSpUtils.getUserNameOfSP();
        FloatingBoxView.getInstance().setHeadText(userName);
        PersonalCenterMean.setUserName(userName);
        PhoneVerifyHelper.setAccount(userName, boundPhone);
        // The marker is written before the phone check, so the bind-phone prompt is offered at
        // most once per stored preferences, and never if the phone was already bound on that first
        // run.
        if (!UserSpUtils.getOfSP(context, "isFirstShowBindPhone").equals("true")) {
            UserSpUtils.setOfSP(context, "isFirstShowBindPhone", "true");
            if (!phoneBound) {
                PhoneBindManager.getInstance().showBindDialog(new BindPhonePrompt(), FTYXSDK.getInstance().getActivity());
            }
        }
    }
}
