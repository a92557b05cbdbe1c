/*
 * Applies the account and feature flags that the backend returns at login. loginFinish parses the
 * login result into public static flags that other parts of the SDK read. It also saves the phone
 * binding and VIP link settings and sets the live-streaming state and poll period. Only then does
 * it refresh the floating window and menus with the stored user name, so those updates see the new
 * flag values.
 */
package com.sysaro.sdk.login;

import android.content.Context;
import android.os.Handler;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.means.NewunBindPhoneMean;
import com.sysaro.sdk.login.means.PersonalCenterMean;
import com.sysaro.sdk.login.means.RealNameMean;
import com.sysaro.sdk.model.AppInfo;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.sdk.suspendbox.LiveStreamingManager;
import com.sysaro.sdk.suspendbox.RectangleMenu;
import com.sysaro.sdk.utils.SaveToSP;
import com.sysaro.sdk.utils.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对接后台控制所需数据管理
 */
public class ControlManager {

    //是否请求防沉迷
    public static boolean needVerify = false;
    //是否已经完成防沉迷
    public static boolean isAlreadyVerify = false;
    //是否已经绑定手机
    public static boolean isAlreadyBindPhone = false;
    //绑定的手机号
    public static String BindPhoneNum = "0";
    //是否支持红包功能
    public static boolean isOpenRedPacket = false;
    //是否已经绑定支付宝
    public static boolean isAlreadyBindZhifubao = false;
    //是否显示支付商品名
    public static boolean isShowPayProdutName = true;
    //是否打开VIP福利
    public static boolean isOpenVIP = false;
    //是否开通VIP福利
    public static boolean isOpenVip = false;

    public static int VIPmoney = 2000;

    public static boolean live_on = false;

    //登录后会统一判断的一些信息
    public static void loginFinish(Context context, JSONObject jsonObject) {
        // Runs before the UI refresh below, so the bound phone number passed to NewunBindPhoneMean
        // is the one just parsed.
        BackstageControl(context, jsonObject);
        LoginManager.isNeedShowRealName = true;
        upListData(context);
        //更新悬浮框用户信息
        FloatingService.sendBoxHandler(FloatingService.BoxHandler_BoxIn);
        //同步用户数据信息到悬浮窗相关组件
        String userName = UserUtil.getUserNameOfSP();
        RectangleMenu.getInstance().setUserName(userName);
        PersonalCenterMean.setUserName(userName);
        NewunBindPhoneMean.setUserName(userName, ControlManager.BindPhoneNum);
        //是否首次显示绑定手机
        String string = UserUtil.getOfSP(context, "isFirstShowBindPhone");
        // Any stored value other than "true" counts as a first showing. The flag is then stored,
        // so later logins read "true".
        boolean isFirstShowBindPhone = !string.equals("true");
        if (isFirstShowBindPhone) {
            UserUtil.setOfSP(context, "isFirstShowBindPhone", "true");
        }
    }

    /**
     * Starts the real-name check, then two seconds later asks the floating service to refresh its
     * list. new Handler() binds to the calling thread's Looper, so this must run on a thread that
     * has one, such as the main thread.
     */
    private static void upListData(Context context) {
        RealNameMean.checkAndActionRealName(context, false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatingService.sendBoxHandler(FloatingService.BoxHandler_UpList, "Success");
            }
        }, 2000);
    }

    private static void BackstageControl(Context context, Object json) {
        try {
            // The argument is turned into text and parsed again, so both a JSONObject and a JSON
            // string work. Any exception stops the parsing and leaves the remaining flags at their
            // previous values.
            JSONObject jsonObject = new JSONObject(String.valueOf(json));
            LocalLogUtils.d("BackstageControl=" + jsonObject, true);
            //game_is_verify
            String game_is_verify = getStringWithIgnore(jsonObject, "game_is_verify", "0");
            needVerify = game_is_verify.equals("1");
            //is_verify
            String is_verify = getStringWithIgnore(jsonObject, "is_verify", "0");
            isAlreadyVerify = is_verify.equals("1");
            LocalLogUtils.d("needVerify=" + needVerify, true);
            //bindPhone
            String bindPhone = getStringWithIgnore(jsonObject, "bindPhone", "0");
            // Any value of 11 or more characters counts as a bound phone. The default "0" and any
            // shorter value reset BindPhoneNum to "0".
            isAlreadyBindPhone = bindPhone.length() >= 11;
            if (isAlreadyBindPhone) {
                BindPhoneNum = bindPhone;
                UserUtil.setBindPhotoOfSP(context, BindPhoneNum, true);
            } else {
                BindPhoneNum = "0";
            }
            LocalLogUtils.d("isAlreadyBindPhone=" + isAlreadyBindPhone, true);
            //is_bound_zfb
            String is_bound_zfb = getStringWithIgnore(jsonObject, "is_bound_zfb", "0");
            // Only the exact text "0" means not bound, and a missing key falls back to "0".
            isAlreadyBindZhifubao = !is_bound_zfb.equals("0");
            LocalLogUtils.d("isAlreadyBindZhifubao=" + isAlreadyBindZhifubao, true);
            //red_packet
            String red_packet = getStringWithIgnore(jsonObject, "red_packet", "0");
            isOpenRedPacket = !red_packet.equals("0");
            LocalLogUtils.d("isOpenRedPacket=" + isOpenRedPacket, true);
            //high_vip_connect
            String high_vip_connect = getStringWithIgnore(jsonObject, "high_vip_connect", "");
            //vip_connect
            String vip_connect = getStringWithIgnore(jsonObject, "vip_connect", "");
            //is_vip
            String is_vip = getStringWithIgnore(jsonObject, "is_vip", "0");
            isOpenVip = !is_vip.equals("0");
            SaveToSP.save("high_vip_connect", high_vip_connect);
            SaveToSP.save("vip_connect", vip_connect);
            String clientId = AppInfo.getDefault(context).clientId;
            // This only ever sets the flag to false; nothing here sets it back to true.
            if (clientId.equals("YOUR_CLIENT_ID_1") || clientId.equals("YOUR_CLIENT_ID_2") || clientId.equals("YOUR_CLIENT_ID_3")) {
                isShowPayProdutName = false;
            }
            //live 是否开启直播功能
            String live_on_str = getStringWithIgnore(jsonObject, "live_on", "0");
            live_on = !live_on_str.equals("0");
            // Turning the feature off also reports the user as offline.
            if (!live_on) {
                LiveStreamingManager.setOnline(FTYXSDK.getInstance().getActivity(), LiveStreamingManager.STATE_OFFLINE, "");
            }
            //live 直播检测时间间隔
            String live_req_interval = getStringWithIgnore(jsonObject, "live_req_interval", "10");
            // An empty value also falls back to the ten-minute default.
            if (live_req_interval.equals("")) {
                live_req_interval = "10";
            }
            // The value is in minutes, so "10" becomes 10 * 1000 * 60 = 600000 ms. A non-numeric
            // value throws, is caught below, and leaves the period unchanged.
            LiveStreamingManager.CHECK_ONLINE_PERIOD = Long.parseLong(live_req_interval) * 1000 * 60;
        } catch (Exception e) {
            LocalLogUtils.e("BackstageControl error,e=" + e, false);
        }
    }

    /**
     * Returns the default when the key is missing. JSONObject.getString turns a numeric 1 into
     * "1", so numeric and text flags compare alike.
     */
    private static String getStringWithIgnore(JSONObject json, String key, String ignore) {
        String result = ignore;
        try {
            result = json.getString(key);
        } catch (JSONException e) {
            LocalLogUtils.e("Get " + key + " error,set ignore " + ignore, true);
        }
        return result;
    }

}
