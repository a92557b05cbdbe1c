/*
 * Handles the server reply to a bind request made by PhoneBindManager.submitBind. On success it
 * closes the dialog, stores the bind flag for the phone, sets LoginState.phoneBound and notifies
 * the login handler before reporting onSuccess. Code 4011 also closes the dialog and sets the
 * flag, but stores nothing and reports onCancel. Every other code shows a toast and reports
 * onError, which leaves the dialog open for another try.
 */
package com.sysaro.sdk.login.phone;

import com.sysaro.sdk.login.LoginState;
import com.sysaro.sdk.login.view.BindPhoneDialog2;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.HttpUtils2;
import com.sysaro.sdk.utils.MessageUtils;
import com.sysaro.sdk.utils.UserSpUtils;

import org.json.JSONObject;

/**
 * 绑定手机号回调
 */
class BindPhoneCallback implements HttpUtils2.ExtendedResultCallback {

    final PhoneBindManager manager;
    final BindPhoneDialog2 dialog;
    final String phone;
    /**
     * Receives the outcome; BindDialogListenerImpl passes a BindResultListenerImpl here.
     */
    final PhoneBindManager.BindResultListener callback;

    BindPhoneCallback(PhoneBindManager manager,
                      BindPhoneDialog2 dialog, String phone,
                      PhoneBindManager.BindResultListener callback) {
        this.manager = manager;
        this.dialog = dialog;
        this.phone = phone;
        this.callback = callback;
    }

    @Override
    public void onFailure(String code, String message) {
        DebugLog.error("绑定手机号错误，code: " + message, true);
        switch (code) {
            case "-1":
                // 验证码错误
                MsgUtil.toastClear(PhoneBindManager.appContext, "验证码输入错误，请重新输入");
                // Error "-1" reports a fixed message instead of the server's text.
                callback.onError("-1", "验证码输入错误，请重新输入");
                break;
            case "4011": // 当前账号已绑定手机号，关闭弹窗
                MsgUtil.toastClear(PhoneBindManager.appContext, "当前账号已绑定手机号");
                dialog.dismiss();
                LoginState.phoneBound = true;
                callback.onCancel();
                break;
            default:
                // 其他错误
                MsgUtil.toastClear(PhoneBindManager.appContext, "绑定手机号错误: " + message);
                callback.onError(code, message);
                break;
        }
    }

    /**
     * Takes the same three branches as onFailure.
     */
    @Override
    public void onCodeError(String code, String message, String submit) {
        DebugLog.error("绑定手机号错误，code: " + message, true);
        switch (code) {
            case "-1":
                // 验证码错误
                MsgUtil.toastClear(PhoneBindManager.appContext, "验证码输入错误，请重新输入");
                callback.onError("-1", "验证码输入错误，请重新输入");
                break;
            case "4011": // 当前账号已绑定手机号，关闭弹窗
                MsgUtil.toastClear(PhoneBindManager.appContext, "当前账号已绑定手机号");
                dialog.dismiss();
                LoginState.phoneBound = true;
                callback.onCancel();
                break;
            default:
                // 其他错误
                MsgUtil.toastClear(PhoneBindManager.appContext, "绑定手机号错误: " + message);
                callback.onError(code, message);
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        dialog.dismiss();
        MessageUtils.sendShowMessage("绑定成功");
        // The bind flag is saved under this phone before phoneBound is set and before any listener
        // runs.
        UserSpUtils.setBindPhotoOfSP(PhoneBindManager.appContext, phone, true);
        LoginState.phoneBound = true;
        MessageUtils.sendToLoginHandler(8, 0, 0, "已绑定");
        // Reported last, after the dialog and the state are updated, so the listener already sees
        // phoneBound true.
        callback.onSuccess();
    }
}
