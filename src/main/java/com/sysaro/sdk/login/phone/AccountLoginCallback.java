/*
 * Handles the server's reply to an account request described by an AccountInfo. On success, the
 * body is parsed by DataRequest and its code picks one of three outcomes: log in, show a message,
 * or show a message and drop stored credentials. On failure, the network error is turned into a
 * message for both the UI and LoginController's loginCallback. Each handler first calls super and
 * logs, and does nothing more once the request is cancelled; otherwise LoginManager3's waiting
 * view is hidden on every remaining path.
 */
package com.sysaro.sdk.login.phone;

import android.text.TextUtils;

import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.callback.BaseHttpCallback;
import com.sysaro.sdk.login.means.DataRequest;
import com.sysaro.sdk.login.means.PhoneRegistrationMean;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.model.UserManager;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.NetUtil;

import org.json.JSONObject;

/**
 * Reply to an account login, register or phone register request of the renamed copy, handled as
 * login.means.SsjjRequestCallBacks handles it: 300 logs in with the request's action code, the
 * 39xx and 3015 codes show the server's message, and the waiting view is hidden at the end.
 */
class AccountLoginCallback extends BaseHttpCallback {

    /**
     * Its code is handed to handleLoginResponse as the action on a 300 reply, and its userName is
     * used for the stored-account cleanup on a 3015 reply.
     */
    final AccountInfo account;

    AccountLoginCallback(AccountInfo account) {
        this.account = account;
    }

    @Override
    public void onSuccess(com.sysaro.xutils.c.f response) {
        super.onSuccess(response);
        logResult("", response);
        if (isCancelled()) {
            return;
        }
        String result = response.a;
        // A body that LoginManager3 flags as HTML is never parsed. The raw body is toasted, and
        // the waiting view is hidden here because this return skips the hide at the end.
        if (LoginManager3.isHtmlResponse(result)) {
            MsgUtil.toastClear(LoginController.getContext(), "获取数据错误，请检查网络！\n" + result);
            LoginManager3.getInstance().hideWaitingView();
            return;
        }
        DataRequest dataRequest = new DataRequest(result);
        int code = dataRequest.code;
        String msg = dataRequest.message;
        JSONObject data = dataRequest.data;
        switch (code) {
            case 300:
                LoginManager3.getInstance().handleLoginResponse(account.code, data, false);
                break;
            case 3908:
                // A 3908 reply shows a message only when account.code is 4. For any other action
                // nothing is shown, though the waiting view is still hidden below.
                if (account.code == 4) {
                    PhoneRegistrationMean.getInstance().showMsg(TextUtils.isEmpty(msg) ? "用户名已被注册！" : msg);
                }
                break;
            case 3901:
            case 3902:
            case 3903:
            case 3904:
            case 3905:
            case 3906:
            case 3907:
            case 3909:
            case 3910:
            case 3913:
            case 3914:
                // TextUtils.isEmpty is true for null too, so a missing or empty server message
                // falls back to the fixed text. The default branch does the same.
                PhoneRegistrationMean.getInstance().showMsg(TextUtils.isEmpty(msg) ? "操作失败！" : msg);
                break;
            case 3015:
                PhoneRegistrationMean.getInstance().showMsg(TextUtils.isEmpty(msg) ? "用户名或密码错误" : msg);
                // Runs after the message is shown, so a wrong password also forgets the stored
                // data for that name.
                logoutByName(account.userName);
                break;
            default:
                PhoneRegistrationMean.getInstance().showMsg(TextUtils.isEmpty(msg) ? "操作失败！" : msg);
                break;
        }
        // Every switch branch falls through to here, so each uncancelled parsed reply hides the
        // waiting view exactly once.
        LoginManager3.getInstance().hideWaitingView();
    }

    @Override
    public void onFailure(com.sysaro.xutils.b.b error, String msg) {
        super.onFailure(error, msg);
        logResult("", error, msg);
        if (isCancelled()) {
            return;
        }
        LoginManager3.getInstance().hideWaitingView();
        int errorCodeForNet = NetUtil.getErrorCodeForNet(msg);
        String errorMsg;
        // Only a positive code from NetUtil selects its mapped message. Zero or negative falls
        // back to the cancel text plus the raw msg, and that same code is still passed to
        // loginCallback.onFailure.
        if (errorCodeForNet > 0) {
            errorMsg = NetUtil.getErrorMsgForNet(LoginController.getContext(), errorCodeForNet);
        } else {
            errorMsg = "操作取消！\n" + msg;
        }
        PhoneRegistrationMean.getInstance().showMsg(errorMsg);
        if (LoginController.getInstance().loginCallback != null) {
            LoginController.getInstance().loginCallback.onFailure(errorCodeForNet, errorMsg);
        }
    }

    /**
     * A wrong password drops what is stored for that name: the saved normal login when it is that
     * account, and the name's stored auto-login.
     */
    private void logoutByName(String userName) {
        UserManager store = LoginController.getInstance().accountStore;
        // A null or blank name, or no store, leaves all stored data untouched.
        if (userName == null || userName.trim().length() == 0 || store == null) {
            return;
        }
        UserInfo user = store.getUserFromPref(UserManager.TYPE_NORMAL);
        // The name is compared case-insensitively, so a stored normal user "Abc" is cleared for
        // input "abc". Saving null empties that slot.
        if (user != null && userName.equalsIgnoreCase(user.username)) {
            store.saveUserToPref(null, UserManager.TYPE_NORMAL);
        }
        // Runs whether or not the normal slot held this user.
        store.logoutUserFromSDCardByName(userName);
    }
}
