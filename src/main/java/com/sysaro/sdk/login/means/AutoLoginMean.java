/*
 * Signs a saved user back in by sending its stored auto-login string to the server, then either
 * completes the login or falls back to the normal login screen. startAuto shows one of two
 * displays (a username toast with the frame hidden, or a loading view), sends the request, and
 * routes the reply by its code to doLogin, onFailAutoLogin, or onCountDownAuto, which retries
 * after a countdown. doLogin stores the user, builds a Bundle for the host app and notifies the
 * listeners held by LoginManager. The static context must be set through init before other calls.
 * hasCancelAuto is reset by showAutoToast and set by hideAuto, so the auto-display branches can
 * drop a reply once that display is gone.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.log.OnlineManager;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.model.RequestCallBackLogin;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.model.UserManager;
import com.sysaro.sdk.login.view.UserLoginToast;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.ui.dialog.SdkDialogCountDown;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.BgpNetUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that holds no login state of its own apart from hasCancelAuto; all user, view and
 * listener state is read from and written to LoginManager.
 */
public class AutoLoginMean {

    private static AutoLoginMean instance;

    /**
     * Shared by every call for requests, toasts and network checks; it stays null until init runs.
     */
    private static Context mContext;

    /**
     * Cleared when the auto-login toast appears and set by hideAuto; the reply handlers return
     * early when it is set, so a reply arriving after the auto display was closed does nothing.
     */
    public volatile boolean hasCancelAuto = false;

    private AutoLoginMean() {
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls still build only one
     * instance.
     */
    public static AutoLoginMean getInstance() {
        if (instance == null) {
            synchronized (AutoLoginMean.class) {
                if (instance == null) {
                    instance = new AutoLoginMean();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before startAuto, doLogin or any toast, since they all pass mContext on.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * 自动登录
     */
    public void startAuto(final UserInfo userInfo, final boolean isRequestUserInfo) {
        // The same flag later chooses hideAuto or hideLoading for cleanup and decides whether a
        // failure reopens the normal login form.
        if (isRequestUserInfo) {
            hideFrame();
            showAutoToast(userInfo.username);
        }else{
            LoginAnimationMean.getInstance().showLoading("登录中...");
        }

        String suffixUrl = SdkInfo.API_AUTO_LOGIN;
        final String url = SdkInfo.SERVER + suffixUrl;
        RequestParams params = new RequestParams();
        // The saved auto-login string identifies the user; emulator status and the device MAC
        // address are sent with it as query parameters.
        params.addQueryStringParameter("autoStr", userInfo.autoStr);
        params.addQueryStringParameter("returnType", "1");
        params.addQueryStringParameter("simulator", AppDataUtil.getSimulator());
        params.addQueryStringParameter("mac", SdkParams.realMacAddress);


        final BgpNetUtil mHtmlNetUtil = new BgpNetUtil();
        mHtmlNetUtil.sendSYRequest(mContext, suffixUrl, HttpRequest.HttpMethod.GET, params, new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                log("auto", responseInfo);
                // Checked before any parsing, so a cancelled login ignores the reply entirely.
                if (hasCancel()) {
                    return;
                }

                String result = responseInfo.result;
                // An HTML page instead of JSON is treated as a network failure that keeps the
                // saved user, because isLogout is false.
                if (AutoLoginMean.isHtml(result)) {//如果返回的是网页，则按登录失败处理
                    if (isRequestUserInfo) {
                        //由于返回网页，转用普通登录。
                        if (hasCancelAuto) {
                            return;
                        }
                        hideAuto();
                        onFailAutoLogin(userInfo, isRequestUserInfo, false, "登录失败，请检查网络\n" + result);
                    } else {
                        hideLoading();
                        onFailAutoLogin(userInfo, isRequestUserInfo, false, "登录失败，请检查网络\n" + result);
                    }
                    return;
                }
                JSONObject jsonObject = null;
                int code = 0;
                String message = "";
                DataRequest dataRequest = null;

                try {
                    // Turns empty JSON arrays into empty objects, so a reply such as "result":[]
                    // is read as an empty object instead of an array.
                    result = result.replace("[]", "{}");
                    jsonObject = new JSONObject(result);
                    // Only a reply with all three keys has its code, message and data taken;
                    // otherwise code stays 0, message stays empty and jsonObject keeps the whole
                    // reply, or is null if parsing threw.
                    if (jsonObject.has("code") && jsonObject.has("message") && jsonObject.has("result")) {
                        dataRequest = new DataRequest(result);
                        code = dataRequest.code;
                        message = dataRequest.message;
                        jsonObject = dataRequest.data;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                LogUtil.i("", code + ", " + message);
                String hintMessage = null;
                // Only 401, 404 and 405 leave this true, which makes a failure also clear the
                // stored user for this account.
                boolean isLogout = true;
                switch (code) {
                    // 300 sets no hint, so the reply goes on to doLogin as a success.
                    case 300:
                        isLogout = false;

                        break;
                    case 401:
                        hintMessage = "登录信息已过期，请重新登录";
                        break;
                    case 404:
                        hintMessage = "登录信息已过期，请重新登录 " + code;
                        break;
                    case 405:
                        hintMessage = "您已修改密码，请重新登录";
                        break;
                    case 400:
                        hintMessage = "错误请求，请重新登录 " + code;
                        isLogout = false;
                        break;
                    case 406:
                        hintMessage = "登录繁忙，请您稍后再尝试登录";
                        isLogout = false;

                        // 消息括号中带有倒计时秒数时，倒计时后重试
                        if (!TextUtils.isEmpty(message)) {
                            // For a message like "busy(30)", start is 4 and end is 7, so the
                            // substring "30" gives a 30-second countdown; a "(" at index 0, a
                            // missing bracket or a non-numeric value skips the retry and shows the
                            // busy hint instead.
                            int start = message.indexOf("(");
                            int end = message.indexOf(")");
                            if (start > 0 && end > 0) {
                                try {
                                    Integer countDownTime = Integer.valueOf(message.substring(start + 1, end));
                                    if (countDownTime > 0) {
                                        onCountDownAuto(userInfo, isRequestUserInfo, countDownTime, getRequestUrl());
                                        return;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        break;
                    case 403:
                        hintMessage = "访问失败，请重新登录 " + code;
                        isLogout = false;
                        break;
                    default:
                        // An unknown code shows the server message; if that message is empty, as
                        // with an unparsed reply (code 0), the hint is blank and the flow
                        // continues to doLogin.
                        hintMessage = message;
                        isLogout = false;
                        break;
                }
                // A blank hint counts as success; any other text ends the auto login with that
                // message.
                if (hintMessage != null && hintMessage.trim().length() > 0) {
                    if (isRequestUserInfo) {
                        hideAuto();
                    } else {
                        hideLoading();
                    }
                    onFailAutoLogin(userInfo, isRequestUserInfo, isLogout, hintMessage);
                } else {
                    if (isRequestUserInfo) {
                        if (hasCancelAuto) {
                            return;
                        }

                        if (hasCancelAuto) {
                            return;
                        }
                        hideAuto();

                        // 3 marks auto login as the source; if the reply holds no usable user, the
                        // failure path runs with an empty hint, which becomes the default network
                        // message.
                        if (!doLogin(3, jsonObject, userInfo.isTempAccount())) {
                            onFailAutoLogin(userInfo, isRequestUserInfo, false, "");
                        }
                    } else {
                        hideLoading();

                        if (!doLogin(3, jsonObject, userInfo.isTempAccount())) {
                            onFailAutoLogin(userInfo, isRequestUserInfo, false, "");
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                log("auto", error, msg);
                if (hasCancel()) {
                    return;
                }

                // A positive code derived from the failure text selects a localized network error;
                // otherwise the hint stays empty and onFailAutoLogin supplies its default.
                int netResultCode = NetUtil.getErrorCodeForNet(msg);
                String hintMessage = "";
                if (netResultCode > 0) {
                    hintMessage = NetUtil.getErrorMsgForNet(mContext, netResultCode);
                }
                // The failed URL, message and code are recorded whether or not a readable hint was
                // found.
                NetUtil.recordNetInError(mContext, url, msg, netResultCode);
                if (isRequestUserInfo) {
                    if (hasCancelAuto) {
                        return;
                    }
                    hideAuto();
                    onFailAutoLogin(userInfo, isRequestUserInfo, false, hintMessage);
                } else {
                    hideLoading();
                    onFailAutoLogin(userInfo, isRequestUserInfo, false, hintMessage);
                }

            }
        });
    }

    /**
     * 实现登录
     */
    public boolean doLogin(int from, JSONObject result, boolean isTempAccount) {
        // from says which flow finished: 2 saves the user as temporary, 4 and 6 also fire the
        // register listener, 6 clears the phone registration views, and 3 is used here for auto
        // login.
        LocalLogUtils.i("do login\n" + result, false);
        // Returns true on a cancelled login so the caller does not report it as a failure.
        if (LoginManager.getInstance().mHasCancelLogin) {
            LocalLogUtils.i("do login has cancel", true);
            return true;
        }
        UserInfo user = UserInfo.parse(result);
        // A user without an access token or suid is rejected here; this is the only case that
        // returns false.
        if (user == null || TextUtils.isEmpty(user.access_token) || TextUtils.isEmpty(user.suid)) {
            MsgUtil.toastClear(mContext, "登录失败，请重新登录！");
            return false;
        }
        // The login UI is dismissed and the cached user list marked stale before the new user is
        // saved.
        LoginManager.getInstance().dismiss();
        LoginManager.getInstance().hasGetUserList = false;

        // Saving null first clears the other slot, so at most one of the temporary and normal
        // slots holds this login.
        if (from == 2) {
            LoginManager.getInstance().mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
            LoginManager.getInstance().mUserManager.saveUserToPref(user, UserManager.TYPE_TEMP);
        } else {
            LoginManager.getInstance().mUserManager.saveUserToPref(null, UserManager.TYPE_TEMP);
            LoginManager.getInstance().mUserManager.saveUserToPref(user, UserManager.TYPE_NORMAL);
        }

        LoginManager.getInstance().mUserManager.saveUserToPref(user, UserManager.TYPE_NORMAL);
        LoginManager.getInstance().mUserManager.saveUserToSDCard(user);

        if (from == 6) {
            LoginManager.getInstance().mViewRegPhoneInputPhone = null;
            LoginManager.getInstance().mViewRegPhoneInputCode = null;
        }
        // The in-memory user and the suid in shared preferences are updated before any listener
        // runs, so callbacks see the new login.
        LoginManager.getInstance().mLoginUserInfo = user;
        LoginManager.getInstance().saveSPSuid(mContext, user.suid);

        ControlManager.loginFinish(mContext, result);

        Bundle resBundle = getBundleForDeveloper(user);
        checkRegister(from, resBundle);
        // With no login listener registered, the user is still saved, but online tracking and the
        // welcome toast are skipped.
        if (LoginManager.getInstance().mLoginListener != null) {
            LoginManager.getInstance().mLoginListener.onSuccess(resBundle);
            OnlineManager.setOnline(mContext, OnlineManager.STATE_ONLINE_START);
            LoginAnimationMean.getInstance().showWelcomeToast(LoginManager.getInstance().mLoginUserInfo.username);
        }

        return true;
    }

    /**
     * Copies nine user fields as strings into the bundle passed to both the login and register
     * listeners.
     */
    public static Bundle getBundleForDeveloper(UserInfo user) {
        Bundle resBundle = new Bundle();
        resBundle.putString("access_token", user.access_token);
        resBundle.putString("expires_in", user.expires_in);
        resBundle.putString("suid", user.suid);
        resBundle.putString("username", user.username);
        resBundle.putString("timestamp", user.timestamp);
        resBundle.putString("signStr", user.signStr);
        resBundle.putString("targetServerId", user.targetServerId);
        resBundle.putString("comeFrom", user.comeFrom);
        resBundle.putString("verifyToken", user.verifyToken);
        return resBundle;
    }

    /**
     * Register listeners are notified only for sources 4 and 6, and get the same bundle as the
     * login listener.
     */
    private void checkRegister(int from, Bundle bundle) {
        //通过注册流程登录的，也要回调注册成功接口
        if ((from == 4
                || from == 6)
                && LoginManager.getInstance().mRegisterListener != null) {
            LoginManager.getInstance().mRegisterListener.onSuccess(bundle);
        }
    }

    /**
     * 自动登录失败
     */
    protected void onFailAutoLogin(UserInfo userInfo, boolean isRequestUserInfo, boolean isLogout, String hintMessage) {
        // An empty or blank hint is replaced by a generic network message, so the user always sees
        // a reason.
        if (hintMessage == null || hintMessage.trim().length() <= 0) {
            hintMessage = "登录取消！您的网络不给力哦，请重新打开网络或更换其他网络试试！";
        }
        // Saved credentials are removed only when the network is up and the server said the login
        // expired, so an offline failure never discards the user.
        boolean hasNet = NetUtil.hasNet(mContext);
        if (hasNet && isLogout) {
            //清除之前的信息
            logout(userInfo);
        }
        MsgUtil.toastClear(mContext, hintMessage, 1);

        if (isRequestUserInfo) {
            // Only the toast-style auto login reopens the normal form; the loading-view path
            // leaves the current screen as it is.
            NewNormalLoginMean.getInstance().startLoginNormal();
        }

        // After a logout the password field is emptied and the user list refreshed, so the removed
        // account's password is not left on screen.
        if (hasNet && isLogout && LoginManager.getInstance().mViewLogin != null) {
            LoginManager.getInstance().mViewLogin.inputBarPsw.edtInput.setText("");
            LoginManager.getInstance().mViewLogin.inputBarUser.edtInput.clearFocus();
            LoginManager.getInstance().mViewLogin.updateUsers();
            // Focus moves to the password field 360 ms later, after the list refresh.
            LoginManager.getInstance().mViewLogin.inputBarPsw.edtInput.postDelayed(new Thread() {
                @Override
                public void run() {
                    LoginManager.getInstance().mViewLogin.inputBarPsw.edtInput.requestFocus();
                }
            }, 360);
        }
    }

    /**
     * 登录繁忙时显示倒计时，结束后重试自动登录
     */
    protected void onCountDownAuto(final UserInfo userInfo, final boolean isRequestUserInfo, int countDownTime, final String requestUrl) {

        // The auto display or loading view is closed before the countdown dialog opens.
        if (isRequestUserInfo) {
            hideAuto();
            hideAuto();
        } else {
            hideLoading();
        }
        // Any countdown dialog already showing is stopped and dropped, so only one timer can
        // trigger a retry.
        if (LoginManager.getInstance().mCountDownDialog != null
                && LoginManager.getInstance().mCountDownDialog.isShowing()) {
            LoginManager.getInstance().mCountDownDialog.cancelCountDown();
            LoginManager.getInstance().mCountDownDialog.dismiss();
            LoginManager.getInstance().mCountDownDialog = null;
        }

        LoginManager.getInstance().mCountDownDialog = new SdkDialogCountDown(mContext, countDownTime) {
            @Override
            protected void onTickFinish() {
                //重新重试登录
                if (LoginManager.getInstance().mCountDownDialog != null) {
                    LoginManager.getInstance().mCountDownDialog.dismiss();
                }
                // A URL containing "bgp" retries through the BGP auto login; otherwise startAuto
                // runs again with the same user and display mode.
                if (!TextUtils.isEmpty(requestUrl) && requestUrl.contains("bgp")) {
                    AutoBgpLoginMean.getInstance().startAutoBgp(requestUrl, userInfo, isRequestUserInfo);
                } else {
                    AutoLoginMean.getInstance().startAuto(userInfo, isRequestUserInfo);
                }
            }

            @Override
            protected void onBackPressed() {
                // Back press stops the timer without retrying and falls back to the normal login
                // when the toast display was used.
                if (LoginManager.getInstance().mCountDownDialog != null) {
                    LoginManager.getInstance().mCountDownDialog.cancelCountDown();
                    if (LoginManager.getInstance().mCountDownDialog.isShowing()) {
                        if (isRequestUserInfo) {
                            NewNormalLoginMean.getInstance().startLoginNormal();
                        }
                        LoginManager.getInstance().mCountDownDialog.dismiss();
                    }
                    LoginManager.getInstance().mCountDownDialog = null;
                }
            }
        };
        LoginManager.getInstance().mCountDownDialog.show();
    }

    /**
     * 自动登录显示
     */
    protected void showAutoToast(String username) {
        // hasCancelAuto is cleared after the toast is shown, which re-enables the reply handlers
        // for this new attempt.
        showLogingToast(username);
        Config.init(mContext);
        hasCancelAuto = false;
    }

    private void showLogingToast(String username) {
        // When the SDK hides the login toast, nothing is shown, but callers still reset the cancel
        // flag.
        if (SdkParams.hideLoginToast) {
            return;
        }
        String text = username;
        if (TextUtils.isEmpty(text)) {
            text = "请稍候";
        }
        // In portrait a long name is cut; a 12-character name keeps its first 10 characters
        // followed by "...".
        if (!Config.isHorizontal() && text.length() > 10) {
            text = text.substring(0, 10) + "...";
        }
        String strShow = text + "，正在登录";
        SpannableString msp = new SpannableString(strShow);
        // The colour span covers only the name part, not the fixed suffix.
        msp.setSpan(new ForegroundColorSpan(0xB3232323), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Any previous toast is cancelled first, so only one login toast is visible.
        if (LoginManager.mUserLoginToast != null) {
            LoginManager.mUserLoginToast.cancel();
        }
        Config.init(mContext);
        LoginManager.mUserLoginToast = new UserLoginToast(LoginManager.getInstance().getLoginApplicationContext(), msp);
        LoginManager.mUserLoginToast.show();
    }


    /**
     * 隐藏边框和背景
     */
    protected void hideFrame() {
        // Runs only while the top line view is visible, removing the layout background and hiding
        // that line together.
        if (LoginManager.getInstance().mTopLineView != null && LoginManager.getInstance().mTopLineView.getVisibility() != View.GONE) {
            LoginManager.getInstance().getLoginLayoutAll().setBackgroundDrawable(null);
            LoginManager.getInstance().mTopLineView.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭自动登录效果
     */
    public void hideAuto() {
        hideLogingToast();

        // Set before the views are hidden, so any reply still arriving sees the cancellation.
        hasCancelAuto = true;
        if (LoginManager.getInstance().mViewAutoLogin != null) {
            LoginManager.getInstance().mViewAutoLogin.hide();
        }
        if (LoginManager.getInstance().getLoginLayoutDialog() != null) {
            // Removes every child of the dialog layout, not only the auto-login view.
            LoginManager.getInstance().getLoginLayoutDialog().removeAllViews();
        }
    }

    /**
     * Cleanup for the non-toast path: hides the pop layout and the loading view when they exist.
     */
    protected void hideLoading() {
        if (LoginManager.getInstance().getLoginLayoutPop() != null) {
            LoginManager.getInstance().getLoginLayoutPop().setVisibility(View.GONE);
        }
        if (LoginManager.getInstance().mViewLoginLoading != null) {
            LoginManager.getInstance().mViewLoginLoading.hide();
        }
    }

    private void hideLogingToast() {
        if (LoginManager.mUserLoginToast != null) {
            LoginManager.mUserLoginToast.cancel();
        }
        // Cleared even when no toast existed, so the next showLogingToast starts fresh.
        LoginManager.mUserLoginToast = null;
    }

    private void logout(UserInfo info) {
        if (info == null) {
            return;
        }
        if (LoginManager.getInstance().mUserManager != null) {
            UserInfo normalUser = LoginManager.getInstance().mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
            // The normal slot is cleared only when it holds the same suid, compared without regard
            // to case, so another saved account is kept.
            if (normalUser != null && info.suid != null && info.suid.equalsIgnoreCase(normalUser.suid)) {
                LoginManager.getInstance().mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
            }
            LoginManager.getInstance().mUserManager.logoutUserFromSDCard(info);
        }

    }

    /**
     * Lowercases before searching, so "<HTML>" or "</Html>" both count as a page; null or empty
     * content returns false.
     */
    public static boolean isHtml(String content) {
        if (!TextUtils.isEmpty(content)) {
            String text = content.toLowerCase();
            if (text.contains("<html") || text.contains("html>")) {
                return true;
            }
        }
        return false;
    }
}
