/*
 * Turns the auto-login HTTP reply into a LoginManager3 action. Transport failures and HTML pages
 * become failure toasts. A JSON body is unwrapped from an optional code/message/result envelope,
 * and its code picks one of three outcomes: success through handleLoginResponse, a timed retry for
 * 406, or a failure that may clear the stored account. Auto-login paths call resetLoginState
 * before acting, while manual login hides the waiting view.
 */
package com.sysaro.sdk.login.phone;

import android.text.TextUtils;

import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.callback.BaseHttpCallback;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.login.means.DataRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the login reply. A failed request is reported with a resolved message; a reply body is
 * read in onSuccess.
 */
class LoginResponseCallback2 extends BaseHttpCallback {

    final boolean autoLogin;
    final UserInfo loginInfo;
    /**
     * The full request URL, used only as the key when recording network errors.
     */
    final String cacheKey;
    final LoginManager3 owner;

    LoginResponseCallback2(LoginManager3 manager, boolean isAuto, UserInfo info, String key) {
        this.owner = manager;
        this.autoLogin = isAuto;
        this.loginInfo = info;
        this.cacheKey = key;
    }

    @Override
    public void onFailure(com.sysaro.xutils.b.b httpException, String result) {
        super.onFailure(httpException, result);
        logResult("auto", httpException, result);

        // The base handling and logging run even for a cancelled request; only the reaction below
        // is skipped.
        if (this.isCancelled()) return;

        int errorCode = NetUtil.getErrorCodeForNet(result);
        // Without a positive error code the message is "", which onLoginFailed replaces with its
        // default network text.
        String errorMsg = errorCode > 0 ? NetUtil.getErrorMsgForNet(LoginManager3.appContext, errorCode) : "";
        NetUtil.recordNetInError(LoginManager3.appContext, this.cacheKey, result, errorCode);

        if (this.autoLogin) {
            if (owner.loginCancelled) return;
            owner.resetLoginState();
        } else {
            owner.hideWaitingView();
        }

        // shouldClear is false, so a transport failure never removes the stored account.
        owner.onLoginFailed(loginInfo, this.autoLogin, false, errorMsg);
    }

    @Override
    public void onSuccess(com.sysaro.xutils.c.f response) {
        super.onSuccess(response);
        logResult("auto", response);

        if (this.isCancelled()) return;

        String body = (String) response.a;

        // An HTML body is not a login reply. It is reported with the body appended; manual login
        // also hides the wait view first.
        if (LoginManager3.isHtmlResponse(body)) {
            if (this.autoLogin) {
                if (owner.loginCancelled) return;
                owner.resetLoginState();
                String htmlError = "登录失败，请检查网络\n" + body;
                owner.onLoginFailed(loginInfo, this.autoLogin, false, htmlError);
            } else {
                owner.hideWaitingView();
                owner.onLoginFailed(loginInfo, this.autoLogin, false, "登录失败，请检查网络\n" + body);
            }
            return;
        }

        JSONObject result = null;
        int retCode = 0;
        String retMsg = "";

        try {
            // Empty JSON arrays become empty objects before parsing, e.g. {"result":[]} becomes
            // {"result":{}}.
            String cleaned = body.replace("[]", "{}");
            JSONObject json = new JSONObject(cleaned);
            // without the wrapper fields the whole body is used as the login result
            result = json;
            // The reply is unwrapped only when all three envelope keys exist. Otherwise retCode
            // stays 0, which reaches the default case with an empty message and is handled as a
            // success.
            if (json.has("code") && json.has("message") && json.has("result")) {
                DataRequest parsed = new DataRequest(cleaned);
                retCode = parsed.code;
                retMsg = parsed.message;
                result = parsed.data;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.i("", retCode + ", " + retMsg);

        String msg = null;
        boolean shouldClear = true;

        // msg stays empty for 300 and for any other unlisted code whose message is empty, and
        // those take the success path. Codes 401, 404 and 405 keep shouldClear true, so with a
        // network the stored account is removed.
        switch (retCode) {
            case 400:
                msg = "错误请求，请重新登录 " + retCode;
                shouldClear = false;
                break;
            case 401:
                msg = "登录信息已过期，请重新登录";
                break;
            case 403:
                msg = "访问失败，请重新登录 " + retCode;
                shouldClear = false;
                break;
            case 404:
                msg = "登录信息已过期，请重新登录 " + retCode;
                break;
            case 405:
                msg = "您已修改密码，请重新登录";
                break;
            case 406:
                // the wait time is given in parentheses within the message
                if (!TextUtils.isEmpty(retMsg)) {
                    // Example: for "busy (5)", start is 5 and end is 7, and "5" is parsed and
                    // passed as waitSeconds. A "(" at index 0, a missing bracket, a non-number or
                    // a value of 0 or below falls through to the busy message.
                    int start = retMsg.indexOf("(");
                    int end = retMsg.indexOf(")");
                    if (start > 0 && end > 0) {
                        try {
                            int minutes = Integer.valueOf(retMsg.substring(start + 1, end)).intValue();
                            if (minutes > 0) {
                                // Returns without a toast, because the wait dialog takes over and
                                // retries later.
                                owner.handleRetry(loginInfo, this.autoLogin, minutes, buildRetryMessage());
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                msg = "登录繁忙，请您稍后再尝试登录";
                shouldClear = false;
                break;
            case 300:
                shouldClear = false;
                break;
            default:
                msg = retMsg;
                shouldClear = false;
                break;
        }

        if (msg == null || msg.trim().length() <= 0) {
            // An auto-login reply is dropped while loginCancelled is set; otherwise the overlays
            // are reset before the result is applied as login type 3.
            if (this.autoLogin) {
                if (owner.loginCancelled) return;
                if (!owner.loginCancelled) {
                    owner.resetLoginState();
                    // When handleLoginResponse returns false it has already shown its own failure
                    // toast, and onLoginFailed below then shows the default network text.
                    if (owner.handleLoginResponse(3, result, loginInfo.isTempAccount())) {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                owner.hideWaitingView();
                if (owner.handleLoginResponse(3, result, loginInfo.isTempAccount())) {
                    return;
                }
            }
            owner.onLoginFailed(loginInfo, this.autoLogin, false, "");
        } else {
            if (this.autoLogin) {
                owner.resetLoginState();
            } else {
                owner.hideWaitingView();
            }
            owner.onLoginFailed(loginInfo, this.autoLogin, shouldClear, msg);
        }
    }
}
