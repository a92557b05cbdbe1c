/*
 * Handles the reply to the emulator ban check that EventCallback sends after a successful
 * enterServer report. When the reply's code is "300", it copies result.is_ban into SdkParams.isBan
 * and shows the ban notice through LoginController when the value is "1". Failures are only
 * logged.
 */
package com.sysaro.sdk.statistics;

import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.HttpUtils2;

import org.json.JSONException;
import org.json.JSONObject;

class BanCheckCallback implements HttpUtils2.ExtendedResultCallback {
    final EventCallback parentCallback;

    BanCheckCallback(EventCallback parentCallback) {
        this.parentCallback = parentCallback;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            // Only the string code "300" is acted on. A missing "code" or "result" field throws
            // JSONException, which is printed and leaves isBan unchanged.
            if (jsonObject.getString("code").equals("300")) {
                // Overwrites the is_ban value from the backstage config. A value of "1" shows the ban
                // notice.
                SdkParams.isBan = jsonObject.getJSONObject("result").getString("is_ban");
                if ("1".equals(SdkParams.isBan)) {
                    LoginController.getInstance().showBanNoticeOnUi();
                }
                DebugLog.error("是否允许=is_ban=" + SdkParams.isBan, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String failMsg, String Msg) {
        DebugLog.error("是否允许=Fail" + Msg + "code=" + failMsg, true);
    }

    @Override
    public void onCodeError(String errorCode, String errorMsg, String code) {

    }
}
