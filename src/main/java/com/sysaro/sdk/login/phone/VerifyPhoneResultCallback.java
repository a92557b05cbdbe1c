package com.sysaro.sdk.login.phone;

import com.sysaro.sdk.login.LoginState;
import com.sysaro.sdk.login.view.BindPhoneDialog;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.HttpUtils2;
import com.sysaro.sdk.utils.MessageUtils;
import com.sysaro.sdk.utils.UserSpUtils;

import org.json.JSONObject;

/**
 * Reply to PhoneAuthManager.verifyPhone, handled as BindPhoneCallback handles the bind reply: a
 * bound phone, or "4011" (already bound), closes the dialog and ends the flow; "-1" (wrong code)
 * and other codes keep it open and report the error.
 */
class VerifyPhoneResultCallback implements HttpUtils2.ResultCallback {

    final PhoneAuthManager manager;
    final BindPhoneDialog dialog;
    final String phone;
    /**
     * Called without a null check in every branch, so the caller must always supply one.
     */
    final PhoneAuthManager.VerifyCodeCallback callback;

    VerifyPhoneResultCallback(PhoneAuthManager manager, BindPhoneDialog dialog, String phone,
                              PhoneAuthManager.VerifyCodeCallback callback) {
        this.manager = manager;
        this.dialog = dialog;
        this.phone = phone;
        this.callback = callback;
    }

    @Override
    public void onError(String code, String message) {
        DebugLog.error("绑定手机号错误，code: " + message, true);
        switch (code) {
            case "-1":
                MsgUtil.toastClear(PhoneAuthManager.appContext, "验证码输入错误，请重新输入");
                // A "-1" reply reports a fixed text rather than the server message, and the dialog
                // stays open so the code can be re-entered.
                callback.onError("-1", "验证码输入错误，请重新输入");
                break;
            case "4011":
                MsgUtil.toastClear(PhoneAuthManager.appContext, "当前账号已绑定手机号");
                dialog.dismiss();
                // An already-bound account counts as bound, but unlike onSuccess the phone is not
                // written to preferences.
                LoginState.phoneBound = true;
                callback.onFinish();
                break;
            default:
                MsgUtil.toastClear(PhoneAuthManager.appContext, "绑定手机号错误: " + message);
                // Any other code leaves the dialog open and passes the server's code and message
                // through unchanged.
                callback.onError(code, message);
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        dialog.dismiss();
        MessageUtils.sendShowMessage("绑定成功");
        // The phone is saved with the bound flag before the login handler is told, so both see the
        // same state.
        UserSpUtils.setBindPhotoOfSP(PhoneAuthManager.appContext, phone, true);
        LoginState.phoneBound = true;
        MessageUtils.sendToLoginHandler(8, 0, 0, "已绑定");
        callback.onFinish();
    }
}
