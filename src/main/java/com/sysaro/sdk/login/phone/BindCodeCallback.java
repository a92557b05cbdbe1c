/*
 * Handles the server reply to a bind-type SMS code request issued by
 * PhoneCodeManager.sendBindCode, which also supplies the listener. A transport failure hides the
 * waiting view and shows the supplied message. A reply body is parsed as JSON, and its integer
 * code tells the listener whether the code was sent. Any non-zero code is turned into user-facing
 * text. Both paths end by hiding the waiting view through LoginManager3 and showing text through
 * PhoneRegistrationMean.
 */
package com.sysaro.sdk.login.phone;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.sysaro.sdk.login.callback.BaseHttpCallback;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.login.means.PhoneRegistrationMean;

class BindCodeCallback extends BaseHttpCallback {
    final PhoneCodeManager manager;
    final PhoneCodeManager.CodeRequestListener listener;

    BindCodeCallback(PhoneCodeManager codeSender, PhoneCodeManager.CodeRequestListener listener) {
        this.manager = codeSender;
        this.listener = listener;
    }

    /**
     * The listener is not called on this path, so code waiting on onCodeSent or onCodeFailed gets
     * no call when the request itself fails.
     */
    @Override
    public void a(com.sysaro.xutils.b.b error, String msg) {
        super.a(error, msg);
        LogUtil.i("sendVerificationCode onFailure" + msg);
        LoginManager3.getInstance().hideWaitingView();
        PhoneRegistrationMean.getInstance().showMsg(msg);
    }

    @Override
    public void a(com.sysaro.xutils.c.f result) {
        super.a(result);
        LogUtil.i("sendVerificationCode onSuccess" + result);
        String remindMsg = "获取验证码失败";
        if (result != null) {
            try {
                // The body is cast to String and parsed. A malformed body or a missing "code" key
                // throws JSONException, which is caught below; then neither listener method runs
                // and the default failure text is shown.
                JSONObject jsonObject = new JSONObject((String) result.a);
                int code = jsonObject.getInt("code");
                String message = jsonObject.optString("message", null);
                // The listener hears the outcome before any text is chosen, and only code 0 counts
                // as sent.
                switch (code) {
                    case 0: //发送成功
                        listener.onCodeSent();
                        break;
                    default:
                        listener.onCodeFailed();
                        break;

                }
                switch (code) {
                    case 0:
                        // After success the method returns here, so no message is shown; the
                        // waiting view is hidden first.
                        LoginManager3.getInstance().hideWaitingView();
                        return;
                    case -6:
                        remindMsg = "该手机号未被注册";
                        break;
                    case -5:
                        remindMsg = "该手机号已被注册";
                        break;
                    case -4:
                        remindMsg = "短信发送失败";
                        break;
                    case -3:
                        remindMsg = "等待时间过期";
                        break;
                    case -2:
                        remindMsg = "请求频率限制";
                        break;
                    case -1:
                        remindMsg = "手机号格式错误";
                        break;
                    default:
                        // Unknown codes use the server message when there is one, or else a fixed
                        // fallback text.
                        if (!TextUtils.isEmpty(message)) {
                            remindMsg = message;
                            break;
                        } else {
                            remindMsg = "获取验证失败";
                            break;
                        }
                }
                // A server message that is non-empty and not the literal "{}" replaces the table
                // text. For example, code -2 with message "too many requests" shows that message
                // instead of the fixed rate-limit text.
                if (!TextUtils.isEmpty(message) && !message.equalsIgnoreCase("{}")) {
                    remindMsg = message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached on any non-zero code and after a caught parse error. A null result also comes
        // straight here and shows the default text.
        LoginManager3.getInstance().hideWaitingView();
        PhoneRegistrationMean.getInstance().showMsg(remindMsg);
    }
}
