/*
 * Handles the reply to a request for an SMS verification code. A failure hides the waiting view
 * and shows the error text. A success parses the JSON code: on 0 it tells the controller to show
 * the code input for the phone and hides the waiting view. Other codes map to Chinese messages,
 * which a non-empty server message overrides. The waiting view is then hidden and the message
 * shown.
 */
package com.sysaro.sdk.login.phone;

import android.text.TextUtils;
import android.util.Log;

import com.sysaro.sdk.login.callback.BaseHttpCallback;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.login.means.PhoneRegistrationMean;

import org.json.JSONException;
import org.json.JSONObject;

class SendCodeCallback2 extends BaseHttpCallback {

    final String phone;
    final PhoneLoginController presenter;
    SendCodeCallback2( PhoneLoginController p,String phone){
        super();
        presenter = p;
        this.phone = phone;
    }
    @Override
    public void onFailure(com.sysaro.xutils.b.b exception, String errMsg) {
        super.onFailure(exception, errMsg);
        LogUtil.i("sendPhoneSms2GetAuthCode onFailure" + errMsg);
        LoginManager3.getInstance().hideWaitingView();
        PhoneRegistrationMean.getInstance().showMsg(errMsg);
    }
    @Override
    public void onSuccess(com.sysaro.xutils.c.f response) {
        super.onSuccess(response);
        LogUtil.i("sendPhoneSms2GetAuthCode onSuccess" + response);

        // This default is shown when the body is null or fails to parse.
        String msg = "获取验证码失败";
        if (response != null) {
            try {
                JSONObject jsonResult = new JSONObject((String) response.a);

                // A missing code field throws, and the default message is shown instead.
                int code = jsonResult.getInt("code");
                // The null default leaves errMsg null when the field is absent, and
                // TextUtils.isEmpty treats that as empty.
                String errMsg = jsonResult.optString("message", null);
                Log.e("请求成功响应:", "code=" + code+ "   ~~~errMsg="+errMsg);

                switch (code) {
                    case -1:
                        msg = "手机号格式错误";
                        break;
                    case -3:
                        msg = "等待时间过期";
                        break;
                    case -2:
                        msg = "请求频率限制";
                        break;
                    case -4:
                        msg = "短信发送失败";
                        break;
                    case -5:
                        msg = "该手机号已被注册";
                        break;
                    // Success returns early and skips the message dialog.
                    case 0:
                        // 获取成功
                        presenter.showCodeInput(phone, true);

                        LoginManager3.getInstance().hideWaitingView();
                        return ;
                    default:
                        msg = TextUtils.isEmpty(errMsg) ? "获取验证失败" : errMsg;
                        break;
                }
                // For example, code -2 with a non-empty server message shows that message; with no
                // message, or with {}, it shows 请求频率限制.
                if((!TextUtils.isEmpty(errMsg)) && !errMsg.equalsIgnoreCase("{}")){
                    msg = errMsg;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        LoginManager3.getInstance().hideWaitingView();
        PhoneRegistrationMean.getInstance().showMsg(msg);
    }
}
