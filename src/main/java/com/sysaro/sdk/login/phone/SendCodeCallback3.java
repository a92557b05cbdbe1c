/*
 * Handles the reply to a request for an SMS verification code. A transport failure hides the
 * waiting view and shows the raw error. A reply is parsed for its code: code 0 starts the
 * 60-second resend countdown, while every other code picks a message that PhoneRegistrationMean
 * shows.
 */
package com.sysaro.sdk.login.phone;

import android.text.TextUtils;

import com.sysaro.sdk.login.callback.BaseHttpCallback;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.login.means.PhoneRegistrationMean;

import org.json.JSONException;
import org.json.JSONObject;

final class SendCodeCallback3 extends BaseHttpCallback {
    @Override
    public void a(com.sysaro.xutils.b.b error, String errorMsg) {
        super.a(error, errorMsg);
        LogUtil.i("sendVerificationCode onFailure" + errorMsg);
        LoginManager3.getInstance().hideWaitingView();
        PhoneRegistrationMean.getInstance().showMsg(errorMsg);
    }

    @Override
    public void a(com.sysaro.xutils.c.f response) {
        super.a(response);
        LogUtil.i("sendVerificationCode onSuccess" + response);
        // Default message kept when the response is null or its JSON fails to parse.
        String msg = "获取验证码失败";
        if (response != null) {
            try {
                JSONObject json = new JSONObject((String) response.a);
                int code = json.getInt("code");
                // A missing message key yields null here.
                String serverMsg = json.optString("message", null);
                switch (code) {
                    case -6:
                        msg = "该手机号未被注册";
                        break;
                    case -5:
                        msg = "该手机号已被注册";
                        break;
                    case -4:
                        msg = "短信发送失败";
                        break;
                    case -3:
                        msg = "等待时间过期";
                        break;
                    case -2:
                        msg = "请求频率限制";
                        break;
                    case -1:
                        msg = "手机号格式错误";
                        break;
                    case 0:
                        // The countdown runs for 60 * 1000 = 60000 ms. This return skips showing
                        // a message.
                        PhoneVerifyHelper.startCountDown(60 * 1000);
                        LoginManager3.getInstance().hideWaitingView();
                        return;
                    default:
                        msg = TextUtils.isEmpty(serverMsg) ? "获取验证失败" : serverMsg;
                        break;
                }
                // A non-empty server message other than "{}" overrides the mapped text, e.g. code
                // -2 with message "too many" shows "too many"; the fixed texts appear only when
                // the server sends none.
                if (!(TextUtils.isEmpty(serverMsg) || serverMsg.equalsIgnoreCase("{}"))) {
                    msg = serverMsg;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Every path except code 0 reaches here, so the waiting view is hidden before the message
        // is shown.
        LoginManager3.getInstance().hideWaitingView();
        PhoneRegistrationMean.getInstance().showMsg(msg);
    }
}
