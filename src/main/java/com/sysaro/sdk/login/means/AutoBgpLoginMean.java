/*
 * Runs a silent or background auto-login as a single GET request and turns the reply into either a
 * completed login or a failure report, all through AutoLoginMean. The caller's showViewWhenFail
 * flag picks the UI to show: the auto-login toast with the frame hidden, or a loading dialog. That
 * same flag picks which one is hidden once the reply arrives. A successful reply is checked for an
 * HTML page, then parsed as JSON, and its code is mapped to an error text and a retry flag. A 406
 * code whose message carries a wait time starts a countdown instead. mContext is static and set by
 * init, and the failure path reads it for network error text and logging.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.model.RequestCallBackLogin;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.xutils.HttpUtils;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoBgpLoginMean {

    private static AutoBgpLoginMean instance = null;

    private AutoBgpLoginMean(){
    }


    public static Context mContext = null;

    public static AutoBgpLoginMean getInstance() {
        if (instance == null) {
            synchronized (AutoBgpLoginMean.class) {
                if (instance == null) {
                    instance = new AutoBgpLoginMean();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }


    /**
     * 自动登录
     * @param requestUrl 登录接口
     * @param user 自动登录用户
     * @param showViewWhenFail 失败时是否显示界面
     */
    public void startAutoBgp(final String requestUrl, final UserInfo user,final boolean showViewWhenFail) {
        if (showViewWhenFail) {
            AutoLoginMean.getInstance().hideFrame();
            AutoLoginMean.getInstance().showAutoToast(user.username);
        } else {
            // With no view to show on failure, a loading dialog is the only feedback during the
            // request; hideLoading must later close it.
            LoginAnimationMean.getInstance().showLoading("登录中...");
        }

        HttpUtils httpUtils = new HttpUtils();
        // The socket read timeout is 10 s and the connect timeout is 5 s, with retries off, so a
        // failed request reaches onFailure after one attempt.
        httpUtils.configSoTimeout(10*1000);
        httpUtils.configTimeout(5*1000);
        httpUtils.configRequestRetryCount(0);

        httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                log("auto", responseInfo);
                // A reply that arrives after the request was cancelled is dropped before any UI is
                // hidden or any login is attempted.
                if(hasCancel()){
                    return;
                }

                String result = responseInfo.result;
                // An HTML body, such as a gateway or portal page, counts as a network failure, and
                // the raw page text is appended to the message.
                if (AutoLoginMean.getInstance().isHtml(result)) {
                    //返回了网页，视为失败
                    if (showViewWhenFail) {
                        if(AutoLoginMean.getInstance().hasCancelAuto){
                            return;
                        }
                        AutoLoginMean.getInstance().hideAuto();
                        AutoLoginMean.getInstance().onFailAutoLogin(user,showViewWhenFail,false,"登录失败，请检查网络" + "\n" + result);

                    } else {
                        AutoLoginMean.getInstance().hideLoading();
                        AutoLoginMean.getInstance().onFailAutoLogin(user,showViewWhenFail,false,"登录失败，请检查网络" + "\n" + result);
                    }
                } else {

                    String message = "";//标注服务端返回的错误信息
                    int code = 0;//标注服务端返回的错误代码

                    JSONObject jsonData = null;
                    try {
                        // Every "[]" in the body becomes "{}", so an empty array where an object
                        // is expected, such as "result":[], still parses. If parsing fails, code
                        // stays 0 and jsonData may stay null.
                        result = result.replace("[]", "{}");
                        jsonData = new JSONObject(result);
                        // Only a body that has all three keys is unwrapped into code, message and
                        // data. Any other JSON keeps code 0 and is passed on whole as jsonData.
                        if(jsonData.has("code") && jsonData.has("message") && jsonData.has("result")){
                            //表明是新返回格式
                            DataRequest dataRequest = new DataRequest(result);
                            code = dataRequest.code;
                            message = dataRequest.message;
                            jsonData = dataRequest.data;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    LogUtil.i("",code + ", " + message);

                    String errorMsg = null;//标注应该显示的错误信息
                    boolean canRetry = true;//标注是否可以重试


                    // If errorMsg is left null or blank, the reply counts as a success. So code
                    // 300 proceeds to login, and code 0 with an empty message, as in the old
                    // format, also goes to login through the default branch.
                    switch (code){
                        case 300:
                            canRetry = false;
                            break;
                        case 400:
                            errorMsg = "错误请求，请重新登录" + " " + code;
                            canRetry = false;
                            break;
                        case 401:
                            errorMsg = "登录信息已过期，请重新登录";
                            break;
                        case 403:
                            errorMsg = "访问失败，请重新登录" + " " + code;
                            canRetry = false;
                            break;
                        case 404:
                            errorMsg = "登录信息已过期，请重新登录" + " " + code;
                            break;
                        case 405:
                            errorMsg = "您已修改密码，请重新登录";
                            break;
                        case 406:
                            //信息中括号内为等待秒数，有则倒计时后重试
                            if (!TextUtils.isEmpty(message)) {
                                // For example, message "busy(30)" gives start 4 and end 7, so
                                // substring(5, 7) is "30" and time is 30. A '(' at index 0 is not
                                // accepted, because start must be greater than 0.
                                int start = message.indexOf("(");
                                int end = message.indexOf(")");
                                if (start > 0 && end > 0) {
                                    try {
                                        int time = Integer.valueOf(message.substring(start + 1, end));
                                        if(time > 0){
                                            // This hands the user, the mode, the seconds and this
                                            // request's URL to onCountDownAuto, then returns
                                            // without hiding the UI or reporting a failure.
                                            AutoLoginMean.getInstance().onCountDownAuto(user,showViewWhenFail,time,getRequestUrl());

                                            return ;
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                            // This is reached when there is no usable wait time: an empty message,
                            // missing brackets, a parse error (which is swallowed) or a value of 0
                            // or less.
                            errorMsg = "登录繁忙，请您稍后再尝试登录";
                            canRetry = false;
                            break;
                        default:
                            errorMsg = message;
                            canRetry = false;
                            break;

                    }

                    // Blank counts as no error, after trimming. Before logging in, the UI picked
                    // by showViewWhenFail is hidden.
                    if (errorMsg == null || errorMsg.trim().length() <= 0) {
                        if (showViewWhenFail) {
                            if(AutoLoginMean.getInstance().hasCancelAuto){
                                return;
                            }
                            if(AutoLoginMean.getInstance().hasCancelAuto){
                                return;
                            }
                            AutoLoginMean.getInstance().hideAuto();
                            // When doLogin returns false, the failure is reported with an empty
                            // message and no retry.
                            if (!AutoLoginMean.getInstance().doLogin(3, jsonData, user.isTempAccount())) {
                                AutoLoginMean.getInstance().onFailAutoLogin(user,showViewWhenFail,false,"");
                            }
                        } else {
                            AutoLoginMean.getInstance().hideLoading();
                            if (!AutoLoginMean.getInstance().doLogin(3, jsonData, user.isTempAccount())) {
                                AutoLoginMean.getInstance().onFailAutoLogin(user,showViewWhenFail,false,"");
                            }
                        }
                    } else {

                        if (showViewWhenFail) {
                            AutoLoginMean.getInstance().hideAuto();
                        } else {
                            AutoLoginMean.getInstance().hideLoading();
                        }
                        // Only the 401, 404 and 405 texts arrive here with canRetry still true.
                        AutoLoginMean.getInstance().onFailAutoLogin(user,showViewWhenFail,canRetry,errorMsg);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                log("auto", error, msg);

                if(hasCancel()){
                    return;
                }
                //请求网络数据返回
                int code = NetUtil.getErrorCodeForNet(msg);
                String message=code>0 ? NetUtil.getErrorMsgForNet(AutoBgpLoginMean.mContext,code):"";

                //记录返回信息
                NetUtil.recordNetInError(AutoBgpLoginMean.mContext, requestUrl, msg, code);


                // Transport failures are always reported as non-retryable, whichever UI mode is
                // used.
                final boolean canRetry = false;

                if (showViewWhenFail) {
                    if(AutoLoginMean.getInstance().hasCancelAuto){
                        return;
                    }
                    AutoLoginMean.getInstance().hideAuto();
                    AutoLoginMean.getInstance().onFailAutoLogin(user,showViewWhenFail,canRetry,message);
                } else {
                    AutoLoginMean.getInstance().hideLoading();
                    // Only the loading-dialog path writes the readable message and the raw failure
                    // text to the local log.
                    LocalLogUtils.i(message + "\n" + msg, true);
                    AutoLoginMean.getInstance().onFailAutoLogin(user,showViewWhenFail,canRetry,message);
                }

            }
        });
    }
}
