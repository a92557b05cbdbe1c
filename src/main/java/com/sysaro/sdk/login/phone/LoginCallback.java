/*
 * Handles the server reply to a login request and routes every outcome to LoginManager3. A
 * transport failure turns the error text into a network code and message, records it and reports
 * failure. A body arrives as a reply; it is checked for HTML, parsed as JSON, unwrapped from a
 * code/message/result envelope when one is present, and classified by code. Auto login resets the
 * login state and drops the outcome once login is cancelled, while manual login hides the waiting
 * view. A success hands the data to handleLoginResponse, and a false return from it is reported as
 * a failure that cannot be retried.
 */
package com.sysaro.sdk.login.phone;

import android.text.TextUtils;

import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.login.callback.BaseHttpCallback;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.login.means.AutoBgpLoginMean;
import com.sysaro.sdk.login.means.DataRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for a login request. Logging and base handling always run, but the reply is ignored
 * once isCancelled() is true.
 */
class LoginCallback extends BaseHttpCallback {
    final AutoBgpLoginMean owner;
    /**
     * Chooses the silent path (reset state, honour loginCancelled) or the manual path (hide the
     * waiting view, show messages) at every outcome.
     */
    final boolean autoLogin;
    /**
     * The account being logged in; it is passed to every onLoginFailed and handleRetry call and
     * asked whether it is a temporary account.
     */
    final UserInfo callback;
    /**
     * Tag under which NetUtil records transport failures.
     */
    final String logTag;

    LoginCallback(AutoBgpLoginMean owner, boolean autoLogin, UserInfo callback, String logTag) {
        this.owner = owner;
        this.autoLogin = autoLogin;
        this.callback = callback;
        this.logTag = logTag;
    }

    /**
     * Transport-failure hook: only a positive code from getErrorCodeForNet gets a user-facing
     * message, so msg stays empty when no code is found.
     */
    @Override
    public void a(com.sysaro.xutils.b.b error, String errorMsg) {
        super.a(error, errorMsg);
        logResult("auto", error, errorMsg);
        if (isCancelled()) return;
        int dnsCode = NetUtil.getErrorCodeForNet(errorMsg);
        String msg = "";
        if (dnsCode > 0) {
            msg = NetUtil.getErrorMsgForNet(AutoBgpLoginMean.mContext, dnsCode);
        }

        // The failure is recorded even when dnsCode is zero or negative.
        NetUtil.recordNetInError(AutoBgpLoginMean.mContext, logTag, errorMsg, dnsCode);
        if (autoLogin) {
            // A cancelled auto login drops the failure, so no failure callback runs.
            if (LoginManager3.getInstance().loginCancelled) return;
            LoginManager3.getInstance().resetLoginState();
        } else {
            LoginManager3.getInstance().hideWaitingView();
            // Manual login puts the network message and the raw error text in a visible debug log
            // before the failure callback.
            DebugLog.info(msg + "\n" + errorMsg, true);
        }

        // A transport failure is reported with canRetry false.
        LoginManager3.getInstance().onLoginFailed(callback, autoLogin, false, msg);
    }

    @Override
    public void a(com.sysaro.xutils.c.f response) {
        super.a(response);
        logResult("auto", response);
        if (isCancelled()) return;

        // The body is read from response.a as a String.
        String responseBody = (String) response.a;
        // An HTML body counts as a network failure and is reported; manual login also hides the
        // waiting view first.
        if (LoginManager3.getInstance().isHtmlResponse(responseBody)) {
            if (autoLogin) {
                if (LoginManager3.getInstance().loginCancelled) return;
                LoginManager3.getInstance().resetLoginState();
                LoginManager3.getInstance().onLoginFailed(callback, autoLogin, false,
                        "登录失败，请检查网络\n" + responseBody);
            } else {
                LoginManager3.getInstance().hideWaitingView();
                LoginManager3.getInstance().onLoginFailed(callback, autoLogin, false, "登录失败，请检查网络\n" + responseBody);
            }
            return;
        }

        int responseCode = 0;
        String responseMsg = "";
        JSONObject responseData = null;
        try {
            // Every "[]" in the body is replaced before parsing, e.g. {"result":[]} becomes
            // {"result":{}}, so an empty result can be read as an object.
            responseBody = responseBody.replace("[]", "{}");
            JSONObject jsonObject = new JSONObject(responseBody);
            // 非标准结构时沿用整个响应体
            responseData = jsonObject;
            // Only a body with all three keys is unwrapped through DataRequest. Otherwise
            // responseCode stays 0, and if parsing throws, responseData also stays null.
            if (jsonObject.has("code") && jsonObject.has("message") && jsonObject.has("result")) {
                DataRequest apiResponse = new DataRequest(responseBody);
                responseCode = apiResponse.code;
                responseMsg = apiResponse.message;
                responseData = apiResponse.data;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.i("", responseCode + ", " + responseMsg);
        boolean canRetry = true;
        String errorMsg = null;
        // Code 0, including any body without an envelope, hits default with an empty message. Code
        // 300 leaves errorMsg null. Both therefore continue to the success path; codes 401, 404
        // and 405 are the only failures that keep canRetry true.
        switch (responseCode) {
            case 300:
                canRetry = false;
                break;
            case 400:
                canRetry = false;
                errorMsg = "错误请求，请重新登录 " + responseCode;
                break;
            case 401:
                errorMsg = "登录信息已过期，请重新登录";
                break;
            case 403:
                canRetry = false;
                errorMsg = "访问失败，请重新登录 " + responseCode;
                break;
            case 404:
                errorMsg = "登录信息已过期，请重新登录 " + responseCode;
                break;
            case 405:
                errorMsg = "您已修改密码，请重新登录";
                break;
            case 406:
                canRetry = false;
                if (!TextUtils.isEmpty(responseMsg)) {
                    // For the message "busy (30)", startIdx 5 and endIdx 8 give "30", and a
                    // positive wait goes to handleRetry and returns. A parenthesis at index 0, a
                    // missing one or a non-number falls back to the busy message.
                    int startIdx = responseMsg.indexOf("(");
                    int endIdx = responseMsg.indexOf(")");
                    if (startIdx > 0 && endIdx > 0) {
                        try {
                            int retryWaitTime = Integer.valueOf(responseMsg.substring(startIdx + 1, endIdx));
                            if (retryWaitTime > 0) {
                                LoginManager3.getInstance()
                                        .handleRetry(callback, autoLogin, retryWaitTime, buildRetryMessage());
                                return;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                errorMsg = "登录繁忙，请您稍后再尝试登录";
                break;
            default:
                canRetry = false;
                errorMsg = responseMsg;
                break;
        }

        // Any message that is non-blank after trimming counts as a failure; a null or blank one
        // leads to handleLoginResponse.
        if (errorMsg != null && errorMsg.trim().length() > 0) {
            if (autoLogin) {
                LoginManager3.getInstance().resetLoginState();
            } else {
                LoginManager3.getInstance().hideWaitingView();
            }
            LoginManager3.getInstance().onLoginFailed(callback, autoLogin, canRetry, errorMsg);
        } else if (autoLogin) {
            // A cancelled auto login also ignores a successful reply.
            if (LoginManager3.getInstance().loginCancelled) return;
            if (LoginManager3.getInstance().loginCancelled) return;
            LoginManager3.getInstance().resetLoginState();
            // handleLoginResponse gets type 3, the parsed data and the temp-account flag; a false
            // return becomes a failure with an empty message and no retry.
            if (!LoginManager3.getInstance().handleLoginResponse(3, responseData, callback.isTempAccount())) {
                LoginManager3.getInstance().onLoginFailed(callback, autoLogin, false, "");
            }
        } else {
            LoginManager3.getInstance().hideWaitingView();
            if (!LoginManager3.getInstance().handleLoginResponse(3, responseData, callback.isTempAccount())) {
                LoginManager3.getInstance().onLoginFailed(callback, autoLogin, false, "");
            }
        }
    }
}
