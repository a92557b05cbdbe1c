/*
 * Reports the result of a phone-unbind request. Both failure callbacks map the codes 4018, 4019,
 * 4010 and -1 to fixed messages, otherwise using the server message or a generic text. They then
 * close the dialog and send "Fail" to the floating box. Success clears the stored binding for the
 * phone, sets LoginState.phoneBound to false and sends "Success" to the box.
 */
package com.sysaro.sdk.login.phone;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.login.LoginState;
import com.sysaro.sdk.login.view.UnbindDialog2;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.HttpUtils2;
import com.sysaro.sdk.utils.MessageUtils;
import com.sysaro.sdk.utils.UserSpUtils;

import org.json.JSONObject;

final class UnbindPhoneCallback2 implements HttpUtils2.ExtendedResultCallback {
    final Context context;
    final String phone;
    final UnbindDialog2 dialog;

    UnbindPhoneCallback2(Context context, String phone, UnbindDialog2 dialog) {
        this.context = context;
        this.phone = phone;
        this.dialog = dialog;
    }

    /**
     * Only codes outside the four listed ones are written to the error log.
     */
    @Override
    public void onFailure(String code, String message) {
        String displayMsg;
        switch (code) {
            case "4018":
                displayMsg = "当前账号未绑定手机号";
                break;
            case "4019":
                displayMsg = "当前手机号与绑定手机号不一致";
                break;
            case "4010":
                displayMsg = "无此用户";
                break;
            case "-1":
                displayMsg = "验证码错误";
                break;
            default:
                // An empty server message falls back to a generic try-again-later text.
                displayMsg = TextUtils.isEmpty(message) ? "出现错误了，请稍后再试！" : message;
                DebugLog.error("unBindPhone error，code=" + code + "msg=" + message, true);
                break;
        }

        MessageUtils.sendShowMessage(displayMsg);
        dialog.dismiss();
        FloatingService.sendBoxHandler(FloatingService.BoxHandler_UpList, "Fail");
    }

    /**
     * Handled the same way as onFailure, using only code and message.
     */
    @Override
    public void onCodeError(String code, String message, String fullResponse) {
        String displayMsg;
        switch (code) {
            case "4018":
                displayMsg = "当前账号未绑定手机号";
                break;
            case "4019":
                displayMsg = "当前手机号与绑定手机号不一致";
                break;
            case "4010":
                displayMsg = "无此用户";
                break;
            case "-1":
                displayMsg = "验证码错误";
                break;
            default:
                displayMsg = TextUtils.isEmpty(message) ? "出现错误了，请稍后再试！" : message;
                DebugLog.error("unBindPhone error，code=" + code + "msg=" + message, true);
                break;
        }

        MessageUtils.sendShowMessage(displayMsg);
        dialog.dismiss();
        FloatingService.sendBoxHandler(FloatingService.BoxHandler_UpList, "Fail");
    }

    @Override
    public void onSuccess(JSONObject body) {
        // The stored binding flag for this phone is cleared before the dialog closes and the
        // success message is shown.
        UserSpUtils.setBindPhotoOfSP(context, phone, false);
        dialog.dismiss();
        MessageUtils.sendShowMessage("解绑成功");
        LoginState.phoneBound = false;
        FloatingService.sendBoxHandler(FloatingService.BoxHandler_UpList, "Success");
    }
}
