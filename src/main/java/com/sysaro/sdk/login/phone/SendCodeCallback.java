/*
 * Reads the reply to the bind verification-code request sent by
 * PhoneBindManager.sendVerificationCode. The body is parsed as JSON with an integer code and an
 * optional message. Failures are reported through PhoneRegistrationMean, and LoginManager3 owns
 * the waiting view.
 */
package com.sysaro.sdk.login.phone;

import android.text.TextUtils;

import com.sysaro.sdk.login.callback.BaseHttpCallback;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.login.means.PhoneRegistrationMean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Code 0 starts the 60 s countdown, hides the waiting view and returns without showing a
 * message. Every other outcome hides it and shows msg.
 */
class SendCodeCallback extends BaseHttpCallback {

    final PhoneBindManager manager;

    SendCodeCallback(PhoneBindManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(com.sysaro.xutils.b.b error, String content) {
        // On a transport failure the raw content is shown, not a mapped text.
        super.onFailure(error, content);
        LogUtil.i("sendVerificationCode onFailure" + content);
        LoginManager3.getInstance().hideWaitingView();
        PhoneRegistrationMean.getInstance().showMsg(content);
    }

    @Override
    public void onSuccess(com.sysaro.xutils.c.f response) {
        super.onSuccess(response);
        LogUtil.i("sendVerificationCode onSuccess" + response);

        // Default text, kept when the response is null or its JSON has no valid code.
        String msg = "获取验证码失败";

        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject((String) response.a);
                int code = jsonObject.getInt("code");
                // optString with a null default gives null when the field is absent.
                String message = jsonObject.optString("message", null);

                // Each negative code sets a fixed text, but a usable server message replaces it
                // below.
                switch (code) {
                    case -1:
                        msg = "手机号格式错误";
                        break;
                    case -2:
                        msg = "请求频率限制";
                        break;
                    case -3:
                        msg = "等待时间过期";
                        break;
                    case -4:
                        msg = "短信发送失败";
                        break;
                    case -5:
                        msg = "该手机号已被注册";
                        break;
                    case -6:
                        msg = "该手机号未被注册";
                        break;
                    case 0:
                        // Counts the bind dialog's send button down for one minute.
                        manager.startCountdown(60000);
                        LoginManager3.getInstance().hideWaitingView();
                        return;
                    default:
                        msg = TextUtils.isEmpty(message) ? "获取验证失败" : message;
                        break;
                }

                // Example: code -5 with message "taken" shows "taken"; an empty message or the
                // literal "{}" keeps the fixed text.
                if (!TextUtils.isEmpty(message) && !message.equalsIgnoreCase("{}")) {
                    msg = message;
                }

            } catch (JSONException e) {
                // A malformed body keeps the default text.
                e.printStackTrace();
            }
        }

        LoginManager3.getInstance().hideWaitingView();
        PhoneRegistrationMean.getInstance().showMsg(msg);
    }
}
