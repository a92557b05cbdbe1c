/*
 * Runs the auto-login request and applies its outcome to the shared LoginController state. login()
 * shows a loading toast or a message page, then sends a GET to the auto-login API with a
 * LoginResponseCallback2. That callback calls back into handleLoginResponse, onLoginFailed or
 * handleRetry. A successful reply is stored in preferences and on the SD card, becomes
 * LoginController.currentAccount, and is passed as a Bundle to the switch and login callbacks. The
 * loginCancelled flag is set by resetLoginState and cleared by onLoginError when an auto-login
 * starts, and the callback checks it before acting on most auto-login replies.
 */
package com.sysaro.sdk.login.phone;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.log.OnlineManager;
import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.LoginState;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.model.UserManager;
import com.sysaro.sdk.login.view.CustomToast;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.sdk.utils.RequestSender;
import com.sysaro.xutils.c.e;
import com.sysaro.xutils.c.b.c_2;

import org.json.JSONObject;

public class LoginManager3 {

    /**
     * Created once by getInstance and then shared by every caller in the package, including the
     * retry dialog.
     */
    private static LoginManager3 instance;
    /**
     * Set to true by resetLoginState and back to false by onLoginError; LoginResponseCallback2
     * returns early on an auto-login reply while it is true. Being volatile, a write on one thread
     * is seen by a read on another.
     */
    public volatile boolean loginCancelled = false;

    /**
     * Read without a null check by the toast, network and preference calls here and by
     * LoginResponseCallback2, so setAppContext must run before login.
     */
    static Context appContext;

    private LoginManager3() {
    }

    /**
     * The outer test skips the lock once the instance exists; the inner test stops a second
     * creation when two threads both saw null.
     */
    public static LoginManager3 getInstance() {
        if (instance == null) {
            synchronized (LoginManager3.class) {
                if (instance == null) {
                    instance = new LoginManager3();
                }
            }
        }
        return instance;
    }

    public void setAppContext(Context ctx) {
        appContext = ctx;
    }

    /**
     * Does nothing when SdkParams.hideLoginToast is set. Names over 10 characters are cut on
     * screens that are not small, e.g. "abcdefghijkl" becomes "abcdefghij...". The span colours
     * only the name, not the "，正在登录" suffix.
     */
    private void showLoadingToast(String username) {
        if (SdkParams.hideLoginToast) return;

        // A null or empty name shows the waiting text instead, which is short enough never to be
        // truncated.
        String displayName = TextUtils.isEmpty(username) ? "请稍候" : username;
        // Truncation depends only on Config.isHorizontal() being false; when it returns true the
        // full name is kept whatever its length.
        if (!Config.isHorizontal() && displayName.length() > 10) {
            displayName = displayName.substring(0, 10) + "...";
        }

        String fullText = displayName + "，正在登录";
        SpannableString span = new SpannableString(fullText);
        int start = 0;
        // end is the length after truncation, so for "abcdefghij..." the span covers 13
        // characters, the "..." included.
        int end = displayName.length();
        span.setSpan(new ForegroundColorSpan(-1289542877), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Any toast still on screen is cancelled first so that LoginController.topDialog always
        // holds the newest one.
        if (LoginController.topDialog != null) {
            LoginController.topDialog.cancel();
        }

        // Config is initialised with this manager's context, while the toast itself is built with
        // LoginController's context.
        Config.init(appContext);
        LoginController.topDialog = new CustomToast(LoginController.getInstance().getAppContext(), span);
        LoginController.topDialog.show();
    }

    private void dismissLoadingToast() {
        if (LoginController.topDialog != null) {
            LoginController.topDialog.cancel();
        }
        // Cleared even when it was already null, so later code sees an empty slot.
        LoginController.topDialog = null;
    }

    /**
     * Returns true when the reply is consumed: either the controller's login was cancelled, or the
     * parsed user has both access_token and suid. For example, a reply without suid shows a
     * failure toast and returns false. Types 4 and 6 also reach switchCallback, and type 6
     * additionally drops the SMS and QR views.
     */
    public boolean handleLoginResponse(int loginType, JSONObject jsonObject, boolean isAuto) {
        DebugLog.info("do login\n" + jsonObject, false);
        // A cancelled login still returns true so the caller treats the reply as handled and shows
        // no failure.
        if (LoginController.getInstance().cancelled) {
            DebugLog.info("do login has cancel", true);
            return true;
        }

        UserInfo info = UserInfo.parse(jsonObject);
        if (info != null && !TextUtils.isEmpty(info.access_token) && !TextUtils.isEmpty(info.suid)) {
            LoginController.getInstance().closeDialog();
            LoginController.getInstance().accountsLoaded = false;

            // Type 2 empties the normal slot and writes the temporary one; any other type empties
            // the temporary slot and writes the normal one.
            if (loginType == 2) {
                LoginController.getInstance().accountStore.saveUserToPref(null, UserManager.TYPE_NORMAL);
                LoginController.getInstance().accountStore.saveUserToPref(info, UserManager.TYPE_TEMP);
            } else {
                LoginController.getInstance().accountStore.saveUserToPref(null, UserManager.TYPE_TEMP);
                LoginController.getInstance().accountStore.saveUserToPref(info, UserManager.TYPE_NORMAL);
            }

            LoginController.getInstance().accountStore.saveUserToPref(info, UserManager.TYPE_NORMAL);
            LoginController.getInstance().accountStore.saveUserToSDCard(info);

            if (loginType == 6) {
                LoginController.getInstance().smsView = null;
                LoginController.getInstance().qrView = null;
            }

            LoginController.getInstance().currentAccount = info;
            // The suid is stored as the last account before the server's extra data from the raw
            // reply is applied.
            LoginController.getInstance().saveLastAccount(appContext, info.suid);
            LoginState.applyBackstageData(appContext, jsonObject);

            Bundle bundle = toBundle(info);
            // The switch callback is notified before the login callback.
            notifySuccess(loginType, bundle);

            // Going online and the welcome page both need a loginCallback; without one, only the
            // stored state above changes.
            if (LoginController.getInstance().loginCallback != null) {
                LoginController.getInstance().loginCallback.onSuccess(bundle);
                OnlineManager.setOnline(appContext, OnlineManager.STATE_ONLINE_START);
                PageSwitcher.getInstance().showWelcome(LoginController.getInstance().currentAccount.username);
            }

            return true;
        }

        // Reached when parsing yields no user or when access_token or suid is empty.
        MsgUtil.toastClear(appContext, "登录失败，请重新登录！");
        return false;
    }

    /**
     * Only types 4 and 6 reach switchCallback; every other type relies on loginCallback alone.
     */
    private void notifySuccess(int loginType, Bundle data) {
        if ((loginType == 4 || loginType == 6) && LoginController.getInstance().switchCallback != null) {
            LoginController.getInstance().switchCallback.onSuccess(data);
        }
    }

    /**
     * Removes a stored account after a failed login that asks for clearing. The normal preference
     * slot is emptied only when it holds the same suid, compared case-insensitively. The SD-card
     * copy is logged out either way. Nothing happens when info is null or accountStore is missing.
     */
    private void saveAccount(UserInfo info) {
        if (info == null) return;

        if (LoginController.getInstance().accountStore != null) {
            UserInfo prev = LoginController.getInstance().accountStore.getUserFromPref(UserManager.TYPE_NORMAL);
            if (prev != null && info.suid != null && info.suid.equalsIgnoreCase(prev.suid)) {
                LoginController.getInstance().accountStore.saveUserToPref(null, UserManager.TYPE_NORMAL);
            }
            LoginController.getInstance().accountStore.logoutUserFromSDCard(info);
        }
    }

    /**
     * Any visible progress dialog has its request cancelled and is dismissed before the new one
     * opens, so only one wait dialog exists. waitSeconds is passed to SdkDialogCountDown unchanged.
     */
    protected void handleRetry(final UserInfo loginInfo, final boolean isAuto, final int waitSeconds, final String reason) {
        // Auto-login clears the toast, guide and floating overlays and sets loginCancelled; manual
        // login only hides the login container and main view.
        if (isAuto) {
            resetLoginState();
            resetLoginState();
        } else {
            hideWaitingView();
        }

        // Any visible wait dialog is stopped and dropped first, so its countdown cannot fire a
        // second retry.
        if (LoginController.getInstance().floatingDialog != null &&
            LoginController.getInstance().floatingDialog.isShowing()) {
            LoginController.getInstance().floatingDialog.cancelCountDown();
            LoginController.getInstance().floatingDialog.dismiss();
            LoginController.getInstance().floatingDialog = null;
        }

        // When its countdown ends, the new dialog retries through
        // LoginProgressDialog.onTickFinish.
        LoginController.getInstance().floatingDialog = new LoginProgressDialog(this, appContext, waitSeconds, reason, loginInfo, isAuto);
        LoginController.getInstance().floatingDialog.show();
    }

    /**
     * Called before an auto-login failure or retry is shown. Setting loginCancelled makes
     * LoginResponseCallback2 ignore later auto-login replies until onLoginError clears the flag.
     */
    public void resetLoginState() {
        dismissLoadingToast();
        loginCancelled = true;

        if (LoginController.getInstance().guideView != null) {
            LoginController.getInstance().guideView.hide();
        }

        if (LoginController.getInstance().getFloatingLayout() != null) {
            LoginController.getInstance().getFloatingLayout().removeAllViews();
        }
    }

    /**
     * Shows errorMsg as a long toast after optional cleanup. shouldClear takes effect only when
     * NetUtil reports a network; the stored account is then removed, and the switch view's
     * password is emptied and refocused. Auto-login failures also reopen the login flow through
     * show2.
     */
    protected void onLoginFailed(UserInfo loginInfo, boolean isAuto, boolean shouldClear, String errorMsg) {
        // A null or blank message falls back to a network-failure text, so callers may pass ""
        // when they have nothing specific.
        if (errorMsg == null || errorMsg.trim().length() <= 0) {
            errorMsg = "登录取消！您的网络不给力哦，请重新打开网络或更换其他网络试试！";
        }

        boolean online = NetUtil.hasNet(appContext);
        if (online && shouldClear) {
            saveAccount(loginInfo);
        }

        MsgUtil.toastClear(appContext, errorMsg, 1);

        if (isAuto) {
            LoginFlowController.getInstance().show2();
        }

        if (online && shouldClear) {
            if (LoginController.getInstance().switchView != null) {
                LoginController.getInstance().switchView.passwordInput.input.setText("");
                LoginController.getInstance().switchView.accountInput.input.clearFocus();
                LoginController.getInstance().switchView.reloadAccounts();
                // Focus is requested 360 ms later, after reloadAccounts has run, through a
                // Runnable posted on the view.
                LoginController.getInstance().switchView.passwordInput.input.postDelayed(new RequestFocusThread(this), 360L);
            }
        }
    }

    protected void hideWaitingView() {
        if (LoginController.getInstance().getLoginContainer() != null) {
            LoginController.getInstance().getLoginContainer().setVisibility(View.GONE);
        }
        if (LoginController.getInstance().mainView != null) {
            LoginController.getInstance().mainView.hide();
        }
    }

    /**
     * Compares against 8, the value of View.GONE, so the background and top line are reset only
     * while the line is still shown.
     */
    protected void hideLoginView() {
        if (LoginController.getInstance().topLine != null && LoginController.getInstance().topLine.getVisibility() != 8) {
            LoginController.getInstance().getContentLayout().setBackgroundDrawable(null);
            LoginController.getInstance().topLine.setVisibility(8);
        }
    }

    /**
     * Runs at the start of an auto-login: it shows the loading toast for the account and clears
     * loginCancelled so the coming reply is processed.
     */
    protected void onLoginError(String username) {
        showLoadingToast(username);
        Config.init(appContext);
        loginCancelled = false;
    }

    /**
     * True for a non-empty body containing "<html" or "html>" in any letter case, e.g.
     * "<HTML><body>"; null or "" gives false.
     */
    public static boolean isHtmlResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            String lower = response.toLowerCase();
            return lower.contains("<html") || lower.contains("html>");
        }
        return false;
    }

    /**
     * Auto mode hides the top line and shows the loading toast, while manual mode shows a message
     * page. The request is sent with the path, and the full URL goes to the callback only as the
     * key for recording network errors.
     */
    public void login(UserInfo loginInfo, boolean isAuto) {
        if (isAuto) {
            hideLoginView();
            onLoginError(loginInfo.username);
        } else {
            PageSwitcher.getInstance().showMessage("登录中...");
        }

        String path = SdkInfo.API_AUTO_LOGIN;
        String url = SdkInfo.SERVER + path;

        e params = new e();
        params.a("autoStr", loginInfo.autoStr);
        params.a("returnType", "1");
        params.a("simulator", DeviceInfo.getSimulator());
        params.a("mac", SdkParams.realMacAddress);

        RequestSender sender = new RequestSender();
        sender.sendRequest(appContext, path, c_2.a.GET, params,
            new LoginResponseCallback2(this, isAuto, loginInfo, url));
    }

    /**
     * Copies nine string fields into the Bundle handed to the switch and login callbacks; info
     * must not be null.
     */
    public static Bundle toBundle(UserInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString("access_token", info.access_token);
        bundle.putString("expires_in", info.expires_in);
        bundle.putString("suid", info.suid);
        bundle.putString("username", info.username);
        bundle.putString("timestamp", info.timestamp);
        bundle.putString("signStr", info.signStr);
        bundle.putString("targetServerId", info.targetServerId);
        bundle.putString("comeFrom", info.comeFrom);
        bundle.putString("verifyToken", info.verifyToken);
        return bundle;
    }
}
