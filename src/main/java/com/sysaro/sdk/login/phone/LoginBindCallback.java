/*
 * Updates AddressManager's bind flags from a bind-related reply. Error "4011" through onCodeError
 * stores the third argument in the static boundPhone and sets phoneBound true. Error "4010"
 * through onFailure, or a successful reply, toasts the message and clears both phoneBound and
 * bindConfirmed. Other codes are only logged.
 */
package com.sysaro.sdk.login.phone;

import org.json.JSONObject;

import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.HttpUtils2;

class LoginBindCallback implements HttpUtils2.ExtendedResultCallback {
    final AddressManager login;

    LoginBindCallback(AddressManager addressLogin) {
        this.login = addressLogin;
    }

    @Override
    public void onFailure(String code, String msg) {
        // On this path "4011" leaves the flags unchanged; it is acted on only through onCodeError.
        switch (code) {
            case "4011":
                break;
            case "4010":
                MsgUtil.toastClear(AddressManager.context, msg);
                this.login.phoneBound = false;
                this.login.bindConfirmed = false;
                return;
            default:
                DebugLog.error("查询绑定手机号错误，code=" + code + "     ,msg=" + msg, true);
                return;
        }
    }

    @Override
    public void onCodeError(String code, String msg, String message) {
        char c = 65535;
        // 仅当 code 为 "4011" 时 c 置为 0，随后落入 default 分支处理
        switch (code.hashCode()) {
            case 1596828:
                if (code.equals("4011")) {
                    c = 0;
                }
            default:
                switch (c) {
                    case 0:
                        // The third argument, not msg, is taken as the bound phone value.
                        AddressManager.boundPhone = message;
                        this.login.phoneBound = true;
                        return;
                    default:
                        DebugLog.error("查询绑定手机号错误，code=" + code + "     ,msg=" + msg, true);
                        return;
                }
        }
    }

    @Override
    public void onSuccess(JSONObject beanJson) {
        // Because the fallback is null, a reply without a message passes null to the toast.
        String message = beanJson.optString("message", null);
        MsgUtil.toastClear(AddressManager.context, message);
        this.login.phoneBound = false;
        this.login.bindConfirmed = false;
    }
}
