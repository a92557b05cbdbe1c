/*
 * Handles the reply to an SMS code request made for AddressManager, and carries the phone number
 * and session id that the request used. No listener is involved. On code 0 the two values are
 * copied into AddressManager's static phone and sessionId fields, the waiting view is hidden, and
 * sendValidCodeByPhone is called with 60000. Every other outcome, including a transport failure or
 * a reply that cannot be parsed, hides the waiting view and shows a message through
 * PhoneRegistrationMean.
 */
package com.sysaro.sdk.login.phone;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.sysaro.sdk.login.callback.BaseHttpCallback;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.login.means.PhoneRegistrationMean;

class SendPhoneSmsCallback extends BaseHttpCallback {
    final AddressManager login;
    final String phone;
    /**
     * These are held until a successful reply, so the static fields change only when the server
     * returns code 0.
     */
    final String sessionId;

    SendPhoneSmsCallback(AddressManager addressLogin, String phone, String sessionId) {
        this.login = addressLogin;
        this.phone = phone;
        this.sessionId = sessionId;
    }

    @Override
    public void a(com.sysaro.xutils.b.b error, String msg) {
        super.a(error, msg);
        LogUtil.i("sendPhoneSms2GetAuthCode onFailure" + msg);
        LoginManager3.getInstance().hideWaitingView();
        PhoneRegistrationMean.getInstance().showMsg(msg);
    }

    @Override
    public void a(com.sysaro.xutils.c.f result) {
        super.a(result);
        LogUtil.i("sendPhoneSms2GetAuthCode onSuccess" + result);
        String remindMsg = "获取验证码失败";
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject((String) result.a);
                // A missing or non-integer "code" throws JSONException, and the catch leaves the
                // default text in place.
                int code = jsonObject.getInt("code");
                String message = jsonObject.optString("message", null);
                switch (code) {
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
                    case 0:
                        // The copies happen only on success, so a failed request leaves the
                        // previous phone and session id untouched.
                        AddressManager.phone = this.phone;
                        AddressManager.sessionId = this.sessionId;
                        LoginManager3.getInstance().hideWaitingView();
                        this.login.sendValidCodeByPhone(60000);
                        // Returning here skips the message at the end, so nothing is shown on
                        // success.
                        return;
                    default:
                        if (!TextUtils.isEmpty(message)) {
                            remindMsg = message;
                            break;
                        } else {
                            remindMsg = "获取验证失败";
                            break;
                        }
                }
                // A non-empty server message other than "{}" wins over the table. For example,
                // code -5 with message "used" shows "used".
                if (!(TextUtils.isEmpty(message) || message.equalsIgnoreCase("{}"))) {
                    remindMsg = message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached on any non-zero code and after a caught parse error. A null result also falls
        // straight through to the default text.
        LoginManager3.getInstance().hideWaitingView();
        PhoneRegistrationMean.getInstance().showMsg(remindMsg);
    }
}
