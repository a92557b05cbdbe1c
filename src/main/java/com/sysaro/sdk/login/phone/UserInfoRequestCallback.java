package com.sysaro.sdk.login.phone;

import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.HttpUtils2;

import org.json.JSONObject;

/**
 * Reply to PhoneAuthManager.requestUserInfo (the is_bind query), read as BindQueryCallback reads
 * it: a successful reply means no phone is bound, "4011" means one is.
 */
class UserInfoRequestCallback implements HttpUtils2.ResultCallback {

    final PhoneAuthManager manager;
    final PhoneAuthManager.UserInfoCallback callback;

    UserInfoRequestCallback(PhoneAuthManager manager, PhoneAuthManager.UserInfoCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onError(String code, String msg) {
        DebugLog.error("code=" + code + "    ,msg=" + msg, true);
        if ("4011".equals(code)) {
            DebugLog.info("当前账号已绑定手机号", true);
            callback.onStatus(true);
        } else {
            DebugLog.error("查询绑定手机号错误，code=" + code + "     ,msg=" + msg, true);
        }
    }

    @Override
    public void onSuccess(JSONObject result) {
        callback.onStatus(false);
    }
}
