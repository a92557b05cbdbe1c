/*
 * Turns the reply to the bind-status query from PhoneCodeManager.queryBindPhone into exactly one
 * listener call. Error code "4011" means a phone is already bound and yields onBound. Any other
 * error code yields onError with the code and message, and a successful reply yields onUnbound.
 * Both error entry points apply the same mapping and log every error.
 */
package com.sysaro.sdk.login.phone;

import org.json.JSONObject;

import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.HttpUtils2;

class BindQueryCallback implements HttpUtils2.ExtendedResultCallback {
    final PhoneCodeManager manager;
    final PhoneCodeManager.BindQueryListener listener;

    BindQueryCallback(PhoneCodeManager phoneCodeManager, PhoneCodeManager.BindQueryListener listener) {
        this.manager = phoneCodeManager;
        this.listener = listener;
    }

    @Override
    public void onFailure(String code, String msg) {
        DebugLog.error("code=" + code + "    ,msg=" + msg, true);
        // A null code would throw here, because a switch on a String calls its hashCode.
        switch (code) {
            case "4011":
                // 已绑定
                listener.onBound();
                DebugLog.info("当前账号已绑定手机号", true);
                return;
            default:
                DebugLog.error("查询绑定手机号错误，code=" + code + "     ,msg=" + msg, true);
                listener.onError(code, msg);
                break;
        }
    }

    @Override
    public void onCodeError(String code, String msg, String message) {
        DebugLog.error("code=" + code + "    ,msg=" + msg, true);
        char c = 65535;
        // 仅当 code 为 "4011" 时 c 置为 0，随后落入 default 分支处理
        switch (code.hashCode()) {
            // The case label only narrows by hash, and the equals check confirms the string. Any
            // other code sharing that hash keeps c at 65535 and reaches the error branch.
            case 1596828:
                if (code.equals("4011")) {
                    c = 0;
                }
            default:
                switch (c) {
                    case 0:
                        // 已绑定
                        listener.onBound();
                        DebugLog.info("当前账号已绑定手机号", true);
                        return;
                    default:
                        DebugLog.error("查询绑定手机号错误，code=" + code + "     ,msg=" + msg, true);
                        listener.onError(code, msg);
                        break;
                }
        }
    }

    @Override
    public void onSuccess(JSONObject beanJson) {
        // The success body is not inspected, so any successful reply is read as not bound.
        listener.onUnbound();
    }
}
