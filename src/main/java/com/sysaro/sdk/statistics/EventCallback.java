/*
 * Handles the reply to each event report that StatReporter.reportEvent sends, and records which
 * event it belongs to. Only a successful enterServer does more than log. If live is on and the
 * stored is_close_view flag is "0", it marks live as started and puts LiveStreamTimer into mode 1.
 * On an emulator it posts a ban check, whose reply BanCheckCallback handles. When VIP is enabled
 * it reports arrival. Code errors and failures are only logged.
 */
package com.sysaro.sdk.statistics;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.LoginState;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.suspendbox.LiveStreamTimer;
import com.sysaro.sdk.suspendbox.VipManager;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.HttpUtils2;
import com.sysaro.sdk.utils.SaveToSP;
import com.sysaro.sdk.utils.DateUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class EventCallback implements HttpUtils2.ExtendedResultCallback {
    final String eventName;

    EventCallback(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public void onSuccess(JSONObject json) {
        DebugLog.debug(this.eventName + "up success,json=" + json, true);
        // The flag defaults to "0" when it has never been saved, so live mode can start unless
        // another value was stored.
        String isCloseBtn = SaveToSP.get("is_close_view", "0");
        // liveOn is one of the flags that StatReporter.applyBackstageConfig sets from the
        // activation reply.
        if ("enterServer".equals(this.eventName) && LoginState.liveOn && "0".equals(isCloseBtn)) {
            StatReporter.liveStarted = true;
            long timestamp = DateUtil.getTimestamp(FTYXSDK.getInstance().getActivity());
            DateUtil.getTimeMinute(SaveToSP.get("timestamp", "timestamp", 0L), timestamp);
            DebugLog.error(this.eventName + "进入直播" + json, true);
            LiveStreamTimer.setLiveMode(FTYXSDK.getInstance().getActivity(), 1, "");
        }
        if ("enterServer".equals(this.eventName)) {
            if (EmulatorDetectUtil.isEmulator()) {
                String url = SdkInfo.SERVER + "oauth2/ban_qemu";
                List<BasicNameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("version", DeviceInfo.getAppVersionName()));
                list.add(new BasicNameValuePair("client_id", DeviceInfo.getAppId()));
                list.add(new BasicNameValuePair("is_server", "1"));
                // This is the device-package DeviceInfo, a different class from the utils
                // DeviceInfo used for version and app id above.
                com.sysaro.sdk.device.DeviceInfo.getInstance(FTYXSDK.getInstance().getActivity()).addBasicParams(list, true, true);
                HttpUtils2.fetchAsyncExtended(FTYXSDK.getInstance().getActivity(), url, list, new BanCheckCallback(this));
            }
            if (LoginState.vipEnabled) {
                VipManager.reportArrive("0");
            }
        }
    }

    @Override
    public void onCodeError(String errorCode, String errorMsg, String code) {
        DebugLog.error(this.eventName + " up error code=" + errorCode + "   三参数 ,msg=" + errorMsg, true);
    }

    @Override
    public void onFailure(String failMsg, String Msg) {
        DebugLog.error(this.eventName + " up error code=" + failMsg + "   两参数 ,msg=" + Msg, true);
    }
}
