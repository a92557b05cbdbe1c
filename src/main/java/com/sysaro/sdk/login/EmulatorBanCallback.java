package com.sysaro.sdk.login;

import android.os.Handler;
import android.os.Looper;

import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.HttpUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the ban_qemu response. Only code "300" is acted on; a failure or a code error reports a
 * failed login to the listener.
 */
class EmulatorBanCallback implements HttpUtils2.ExtendedResultCallback {



    final   StoragePermissionCallback2 parent;
    EmulatorBanCallback(StoragePermissionCallback2 outer) {
        this.parent = outer;
    }

    @Override
    public void onFailure(String code, String message) {
        DebugLog.error("是否允许=Fail" + message + "code=" + code, true);
        LoginManager.reportBanCheckFail(parent.parent.listener);
    }

    @Override
    public void onCodeError(String code, String message, String data) {
        LoginManager.reportBanCheckFail(parent.parent.listener);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // A missing "code", "result" or "is_ban" throws JSONException, leaving login neither
            // started nor shown.
            if (response.getString("code").equals("300")) {

                SdkParams.isBan = response.getJSONObject("result").getString("is_ban");

                //is_ban为0时可以正常登录
                if (SdkParams.isBan.equals("0")) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // is_ban "0" restarts login on the main looper. Any other value calls
                    // showBanNoticeOnUi instead.
                    handler.post(new EmulatorBanRetryRunnable(this));
                } else {
                    parent.parent.loginPage.showBanNoticeOnUi();
                }
                DebugLog.error("是否允许=is_ban=" + SdkParams.isBan, true);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
