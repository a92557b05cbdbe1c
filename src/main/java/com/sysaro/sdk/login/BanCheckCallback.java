/*
 * Handles a ban-check response on the device-ID permission path: on code "300" it stores
 * result.is_ban in SdkParams.isBan and then either posts BanRetryRunnable (for "0") or shows the
 * ban notice through the controller reached via owner.storageCallback.permissionCallback.outer.
 */
package com.sysaro.sdk.login;

import android.os.Handler;
import android.os.Looper;

import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.HttpUtils2;

import org.json.JSONException;
import org.json.JSONObject;

class BanCheckCallback implements HttpUtils2.ExtendedResultCallback {



    final   DeviceIdPermissionCallback owner;
    BanCheckCallback(DeviceIdPermissionCallback outer) {
        this.owner = outer;
    }

    @Override
    public void onFailure(String code, String message) {
        DebugLog.error("是否允许=Fail" + message + "code=" + code, true);

    }

    @Override
    public void onCodeError(String code, String message, String data) {


    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            if (response.getString("code").equals("300")) {

                // If result or is_ban is missing, JSONException skips both branches and the log
                // below.
                SdkParams.isBan = response.getJSONObject("result").getString("is_ban");

                //is_ban为0时可以正常登录
                if (SdkParams.isBan.equals("0")) {
                    // The restart is queued on the main thread whichever thread delivers this
                    // callback.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new BanRetryRunnable(this));
                } else {
                        owner.storageCallback.permissionCallback.outer.showBanNoticeOnUi();
                }
                // Logged for every "300" response, banned or not.
                DebugLog.error("是否允许=is_ban=" + SdkParams.isBan, true);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
