/*
 * Handles the result of a request to unbind a phone number. onFailure and onCodeError translate
 * the error code in two steps, first to a type and then to a fixed message, show that message and
 * tell FloatingService to update its list with "Fail"; onCodeError also dismisses the dialog.
 * onSuccess updates the stored binding for the number, dismisses the dialog, marks LoginState as
 * unbound and sends message 8 to the login handler.
 */
package com.sysaro.sdk.login.phone;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.login.LoginState;
import com.sysaro.sdk.login.view.UnbindDialog;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.sdk.utils.HttpUtils2;
import com.sysaro.sdk.utils.MessageUtils;
import com.sysaro.sdk.utils.UserSpUtils;

import org.json.JSONObject;

final class UnbindPhoneCallback implements HttpUtils2.ExtendedResultCallback {
    final Context context;
    final String phoneNumber;
    final UnbindDialog dialog;

    UnbindPhoneCallback(Context context, String phoneNumber, UnbindDialog dialog) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(String errorCode, String rawMessage) {
        String displayMessage;
        int errorType;
        // Error codes map to types: "-1" to 3, "4010" to 0, "4018" to 1, "4019" to 2, and anything
        // else to -1. A null errorCode makes this string switch throw NullPointerException.
        switch (errorCode) {
            case "-1":
                errorType = 3;
                break;
            case "4010":
                errorType = 0;
                break;
            case "4018":
                errorType = 1;
                break;
            case "4019":
                errorType = 2;
                break;
            default:
                errorType = -1;
                break;
        }
        switch (errorType) {
            case 0:
                displayMessage = "无此用户";
                break;
            case 1:
                displayMessage = "当前账号未绑定手机号";
                break;
            case 2:
                displayMessage = "当前手机号与绑定手机号不一致";
                break;
            case 3:
                displayMessage = "验证码错误";
                break;
            default:
                // Unknown codes show the server text, or a generic retry message when it is empty,
                // and are also logged as errors.
                displayMessage = TextUtils.isEmpty(rawMessage) ? "出现错误了，请稍后再试！" : rawMessage;
                DebugLog.error("unBindPhone error，code=" + errorCode + "msg=" + rawMessage, true);
        }
        MessageUtils.sendShowMessage(displayMessage);
        // This path does not dismiss the dialog.
        FloatingService.sendBoxHandler(FloatingService.BoxHandler_UpList, "Fail");
    }

    /**
     * Uses the same code-to-message mapping as onFailure, but also dismisses the dialog before the
     * list update.
     */
    @Override
    public void onCodeError(String errorCode, String rawMessage, String extra) {
        String displayMessage;
        int errorType;
        switch (errorCode) {
            case "-1":
                errorType = 3;
                break;
            case "4010":
                errorType = 0;
                break;
            case "4018":
                errorType = 1;
                break;
            case "4019":
                errorType = 2;
                break;
            default:
                errorType = -1;
                break;
        }
        switch (errorType) {
            case 0:
                displayMessage = "无此用户";
                break;
            case 1:
                displayMessage = "当前账号未绑定手机号";
                break;
            case 2:
                displayMessage = "当前手机号与绑定手机号不一致";
                break;
            case 3:
                displayMessage = "验证码错误";
                break;
            default:
                displayMessage = TextUtils.isEmpty(rawMessage) ? "出现错误了，请稍后再试！" : rawMessage;
                DebugLog.error("unBindPhone error，code=" + errorCode + "msg=" + rawMessage, true);
        }
        MessageUtils.sendShowMessage(displayMessage);
        dialog.dismiss();
        FloatingService.sendBoxHandler(FloatingService.BoxHandler_UpList, "Fail");
    }

    @Override
    public void onSuccess(JSONObject object) {
        // The saved phone-binding record for this number is updated with false before the dialog
        // closes.
        UserSpUtils.setBindPhotoOfSP(context, phoneNumber, false);
        dialog.dismiss();
        MessageUtils.sendShowMessage("解绑成功");
        LoginState.phoneBound = false;
        // Message 8 goes to the login handler with the unbound status text.
        MessageUtils.sendToLoginHandler(8, 0, 0, "未绑定");
    }
}
