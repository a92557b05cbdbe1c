/*
 * Handles the HTTP reply to a phone login or registration request. A failure hides the waiting
 * view and shows the error text. A success parses the body and maps server codes to Chinese
 * messages. On code 300 with a "result" object, it reads the account fields, reports new
 * registrations to the SdkListener as a Bundle, and forwards the data to
 * LoginManager3.handleLoginResponse with type 5. Every other path ends by hiding the waiting view
 * and showing a message.
 */
package com.sysaro.sdk.login.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.callback.BaseHttpCallback;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.login.means.PhoneRegistrationMean;
import com.sysaro.sdk.login.means.DataRequest;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseCallback extends BaseHttpCallback {
    /**
     * The SdkListener told about new registrations; when null, that notification is skipped.
     */
    final SdkListener presenter;
    final PhoneLoginController listener;
    /**
     * The controller argument is stored in listener and the SdkListener in presenter, which is the
     * reverse of what the names suggest.
     */
    LoginResponseCallback(PhoneLoginController p,SdkListener l){
        super();
        listener = p;
        presenter = l;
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

        // A cancelled request stops after logging, with no change to the UI.
        if(isCancelled()){
            return ;
        }

        // This default is shown when the body is null or parsing throws before msg is reassigned.
        String msg = "登录失败";
        if (response != null) {
            try {
                String result = (String) response.a;
                // A body recognised as HTML is shown in a toast with a network hint, and handling
                // stops without the message dialog.
                if(LoginManager3.isHtmlResponse(result)){
                    MsgUtil.toastClear(LoginController.getContext(),"获取数据错误，请检查网络！\n"+result);
                    LoginManager3.getInstance().hideWaitingView();
                    return ;
                }
                // DataRequest supplies code, message and data. The body is parsed again as raw
                // JSON below so the result object can be read for code 300.
                DataRequest res = new DataRequest(result);
                int code = res.code;
                String message = res.message;
                JSONObject data = res.data;

                JSONObject jsonResult = new JSONObject((String) response.a);


                int resultCode = code;
                String resultMsg = message;

                // Known error codes get fixed messages; for example, 4001 gives 该手机号未注册. A
                // non-empty server message later overrides these.
                switch(resultCode){
                    case -1:msg="短信验证码错误";break;
                    case 3015:msg="用户名或密码错误";break;
                    case 3907:msg="缺少必要信息";break;
                    case 3908:msg="用户名已被占用";break;
                    case 3950:msg="异常";break;
                    case 3911:msg="生成/保存uid出错";break;
                    case 4002:msg="未输入手机号";break;
                    case 4003:msg="未输入短信验证码";break;
                    case 3998:msg="被封禁的设备号";break;
                    case 4000:msg="该手机号已被注册";break;
                    case 4001:msg="该手机号未注册";break;
                    case 3999:msg="未知错误";break;

                    // Code 300 is the success path. It returns early whether or not result is
                    // present, which skips the trailing hideWaitingView and showMsg.
                    case 300:
                        if(jsonResult.has("result")) {
                            JSONObject resultData = jsonResult.getJSONObject("result");
                            boolean isNewReg = resultData.optBoolean("isNewReg");
                            // If suid, access_token or username is missing, getString throws
                            // JSONException. Control then reaches the catch and falls through to
                            // show msg, which still holds 登录失败.
                            String suid = resultData.getString("suid");
                            String access_token = resultData.getString("access_token");
                            String new_user_name = resultData.getString("username");

                            Log.e("isNewReg", "isNewReg=" + isNewReg);
                            // Only new registrations notify the SdkListener; existing users go
                            // only through handleLoginResponse.
                            if (isNewReg) {

                                //如果 presenter不为空，那么直接通知成功
                                if (presenter != null) {
                                    UserInfo info = new UserInfo();

                                    info.suid = suid;
                                    info.access_token = access_token;
                                    info.username = new_user_name;

                                    Bundle bundle = LoginManager3.toBundle(info);

                                    // The converted bundle is wrapped in a new Bundle before it is
                                    // handed to the listener.
                                    presenter.onSuccess(new Bundle(bundle));
                                    Log.e("isNewReg:", "code=" + resultCode);
                                }
                            }
                            else {
                                Log.e("注册响应:", "isNewReg=" + isNewReg);
                            }
                            // Passes the data object from DataRequest, not the parsed result
                            // object, together with type 5 and false.
                            LoginManager3.getInstance().handleLoginResponse(5, data, false);
                        }
                        return ;

                    default:
                        // Unknown codes use the server message, or a generic fallback when it is
                        // empty.
                        msg = TextUtils.isEmpty(resultMsg) ? "获取验证失败" : resultMsg;
                        break;
                }

                // Any non-empty server message other than the literal {} replaces the mapped text,
                // including for the fixed codes above.
                if((!TextUtils.isEmpty(resultMsg)) && !resultMsg.equalsIgnoreCase("{}")){
                    msg = resultMsg;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LoginManager3.getInstance().hideWaitingView();
        PhoneRegistrationMean.getInstance().showMsg(msg);
    }
}
