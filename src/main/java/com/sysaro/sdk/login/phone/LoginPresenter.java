/*
 * Singleton presenter for the account login and registration form. It validates the typed user
 * name and password, builds the request parameters, and sends them to the login or registration
 * endpoint with an AccountLoginCallback. It also steps back through pages with PageSwitcher, adds
 * a rounded top line to the content layout and loads saved accounts once. Most shared state, such
 * as the current view, account list, account store and top line, lives on the LoginController
 * singleton. This class keeps the application context, which setContext supplies and which
 * requests, toasts, the top line and account loading use.
 */
package com.sysaro.sdk.login.phone;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.model.UserManager;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.view.BaseView;
import com.sysaro.sdk.login.view.LoginFormView;
import com.sysaro.sdk.ui.TopLineView;
import com.sysaro.sdk.ui.UiUtils;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.RequestSender;
import com.sysaro.xutils.a_2;
import com.sysaro.xutils.c.e;
import com.sysaro.xutils.c.b.c_2;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class LoginPresenter {
    /**
     * Static and set only through setContext.
     */
    private static Context appContext;

    private static LoginPresenter instance;

    /**
     * Rounded white background made together with the top line and applied to the content layout
     * when the line is shown.
     */
    private GradientDrawable cornerDrawable;

    /**
     * Each listener is built once and given this presenter; the back listener calls goBack and the
     * close listener cancels login.
     */
    protected View.OnClickListener backClickListener = new BackClickListener2(this);
    protected View.OnClickListener closeClickListener = new CloseClickListener(this);
    protected LoginFormView.LoginFormListener viewListener = new LoginFormActionListener(this); // 登录表单动作监听

    private LoginPresenter() {

    }


    /**
     * Creates the single instance on the first call, with the class lock guarding creation.
     */
    public static LoginPresenter getInstance() {
        if (instance == null) {
            synchronized (LoginPresenter.class) {
                if (instance == null) {
                    instance = new LoginPresenter();
                }
            }
        }

        return instance;
    }

    /** 登录 */
    private void doLogin(AccountInfo account) {
        // Code 4 posts a registration to API_REG and code 1 a login to API_LOGIN; onLoginSubmit
        // passes only these two codes.
        String action = SdkInfo.API_LOGIN;
        e requestParams;
        LogUtil.i("login", "tag action: " + account.code);
        requestParams = new e();
        if (account.code == 4) { // 注册
            FTYXSDK.isLoginLog = false;
            action = SdkInfo.API_REG;

        }
        // The password is RSA-encrypted only for codes 1 and 4 when SdkParams.loginEncrypt is
        // set. If encryption returns empty, the plain token is sent with encrypted=0.
        boolean canEncrypt = SdkParams.loginEncrypt;
        String encryptPsw = null;
        boolean useEncrypt = canEncrypt;
        if (account.code == 1 || account.code == 4) {
            if (canEncrypt) {
                String psw = account.token;
                encryptPsw = Rsa.encrypt(psw, Rsa.LOGIN_PUBLIC_KEY);
                LogUtil.i("login", "useEncrypt, encrypted: " + !TextUtils.isEmpty(encryptPsw));
                useEncrypt = !TextUtils.isEmpty(encryptPsw);
            }
        }

        if (account.code == 1) { // 登录
            requestParams.b("user", account.userName);
            if (useEncrypt) {
                // The encrypted password is URL-encoded before it is added, and so is the plain
                // token in the fallback.
                requestParams.b("pwd", NetUtil.urlEncode(encryptPsw));
                requestParams.b("encrypted", "1");      // 1：使用新加密 0：使用之前加密
            } else {
                requestParams.b("pwd", NetUtil.urlEncode(account.token));
                requestParams.b("encrypted", "0");
            }
            requestParams.a("redirect_uri", SdkInfo.REDIRECT_URL);
            // Login also sends the simulator flag and the real MAC address, which the registration
            // request does not include.
            requestParams.b("simulator", DeviceInfo.getSimulator());
            requestParams.b("mac", SdkParams.realMacAddress);

            AccountInfo finalAccount1 = new AccountInfo(account);
            // Login is sent through RequestSender with appContext, while registration builds its
            // own HTTP client below.
            RequestSender r1 = new RequestSender();
            r1.sendRequest(appContext, action, c_2.a.POST, requestParams, new AccountLoginCallback(finalAccount1));




        } else { // 注册
            requestParams.b("user", account.userName);
            if (useEncrypt) {
                requestParams.b("pwd", NetUtil.urlEncode(encryptPsw));
                requestParams.b("encrypted", "1");      // 1：使用新加密 0：使用之前加密
            } else {
                requestParams.b("pwd", NetUtil.urlEncode(account.token));
                requestParams.b("encrypted", "0");
            }
            requestParams.a("redirect_uri", SdkInfo.REDIRECT_URL);
            // Registration adds the cached account parameters and posts to SdkInfo.SERVER +
            // action with 30000 ms (30 s) timeouts.
            LoginController.deviceInfo.putCommonParams(requestParams);
            AccountInfo finalAccount = new AccountInfo(account);



            a_2 httpUtils = new a_2();
            httpUtils.a(30000);
            httpUtils.b(30000);
            httpUtils.a(100L);
            String url = SdkInfo.SERVER + action;
            httpUtils.a(c_2.a.POST, url, requestParams, new AccountLoginCallback(finalAccount));
        }
    }

    /** 提交登录表单 */
    final void onLoginSubmit(LoginFormView panel, int code, String userInput, String pswInput) {
        // Checks run in this order and stop at the first failure, showing a toast and focusing the
        // bad field: empty name, name format, empty password, then password length.
        if (TextUtils.isEmpty(userInput)) {
            MsgUtil.toastClear(appContext, "请输入用户名");
            panel.accountInput.editText.requestFocus();
            return;
        }

        if (!isValidUsername(userInput, code)) {
            MsgUtil.toastClear(appContext, "用户名格式不对\n请输入3-20位字母或数字");
            panel.accountInput.editText.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(pswInput)) {
            MsgUtil.toastClear(appContext, "请输入密码");
            panel.passwordInput.editText.requestFocus();
            return;
        } else if (!isValidPassword(pswInput)) {
            MsgUtil.toastClear(appContext, "密码格式不对\n请输入6-20位字符");
            panel.passwordInput.editText.requestFocus();
            return;
        }

        // Code 3 logs in a saved account found by name in the controller's list through
        // LoginManager3 with autoLogin false; the typed password is only length-checked.
        if (code == 3) {
            UserInfo account = UserManager.findUserFromSDCardByName(LoginController.getInstance().accountList, userInput);
            if (account == null) {
                MsgUtil.toastClear(appContext, "请重新登录");
                // No saved account matches, so both inputs are cleared.
                panel.accountInput.editText.setText("");
                panel.passwordInput.editText.setText("");
            } else {
                LoginManager3.getInstance().login(account, false);
            }
        } else {
            // Registration needs the agreement checkbox in sideView to be ticked.
            if (code == 4 && !panel.sideView.isChecked()) {
                MsgUtil.toastClear(appContext, "请您确认是否同意《用户协议守则》");
                return;
            }

            LoginController.getInstance().hideKeyboard(panel.passwordInput.editText);

            AccountInfo account = new AccountInfo(); // 用户名与密码
            account.userName = userInput;
            account.token = pswInput;
            String loadingMsg;
            // MODE_REGISTER selects registration (request code 4); any other code that reaches
            // this point becomes a login (code 1).
            if (code == LoginFormView.MODE_REGISTER) {
                loadingMsg = "注册中...";
                account.code = 4;
            } else {
                loadingMsg = "登录中...";
                account.code = 1;
            }

            // The loading message is shown before the request is sent.
            PageSwitcher.getInstance().showMessage(loadingMsg);
            doLogin(account);
        }
    }

    private boolean isViewReady(BaseView view) {
        return false;
    }

    /** 密码字符位数校验 */
    private boolean isValidPassword(String value) {
        // Counts chars, so "abc123" (6) passes and a 21-char password fails.
        int len = value.length();
        return len >= 6 && len <= 20;
    }

    /** 账号格式校验 */
    private boolean isValidUsername(String value, int code) {
        // Modes 1 and 3 need only three or more characters of any kind, so "ab@" passes. Other
        // modes need the whole value to be 3 to 20 ASCII letters or digits, so "ab_c" fails.
        if (code == 1 || code == 3) {
            if (TextUtils.isEmpty(value)) return false;
            int len = value.length();
            return len >= 3;
        } else {
            return Pattern.matches("^[0-9a-zA-Z]{3,20}", value);
        }
    }

    /** 切换到上一层视图 */
    private boolean checkAndSwitchPage(boolean animation) {
        // The login view is refreshed first; while a page animation is running, the method returns
        // true without switching.
        LoginController.getInstance().refreshLoginView();
        if (PageSwitcher.getInstance().getAnimating()) {
            return true;
        }

        BaseView parent = null;

        // The target is the current view's parent; with no current view, both containers passed to
        // the switch are null.
        if (LoginController.getInstance().currentView != null) {
            parent = LoginController.getInstance().currentView.getParent();
        }
        BaseView oldView = LoginController.getInstance().currentView;

        if (isViewReady(parent)) return true;

        // Each container is passed as null when its view is null.
        PageSwitcher.getInstance().doSwitchPage(
                oldView == null ? null : oldView.getContainer(),
                parent == null ? null : parent.getContainer(), true, animation);
        // The parent becomes the current view, so the method returns false once the root view,
        // which has no parent, is left.
        LoginController.getInstance().currentView = parent;
        setCurrentView(LoginController.getInstance().currentView);

        return LoginController.getInstance().currentView != null;
    }

    private void setCurrentView(BaseView view) {
        BaseView oldView = LoginController.getInstance().currentView;
        LoginFormView loginPanel = LoginController.getInstance().loginPanel;
    }

    public void setContext(Context context) {
        // Writes the static field, so the context is shared by every caller.
        this.appContext = context;
    }
    /** 显示顶线 */
    public void showTopLine() {
        // Does nothing without a content layout; the line is built once and cached on
        // LoginController.
        if (LoginController.getInstance().getContentLayout() == null) return;
        if (LoginController.getInstance().topLine == null) {
            // With r the pixel radius from dp2px(13), the line is r / 3 pixels tall by integer
            // division, e.g. r = 40 gives 13.
            int cornerRadius = UiUtils.dp2px(13);
            GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.WHITE, Color.WHITE});
            d.setCornerRadius(cornerRadius);
            cornerDrawable = d;

            TopLineView line = new TopLineView(appContext);
            line.setRadius(cornerRadius);
            line.setLineColor(Color.WHITE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = cornerRadius / 3;
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            line.setLayoutParams(params);

            LoginController.getInstance().getContentLayout().addView(line);
            LoginController.getInstance().topLine = line;
            // The new line starts hidden so that the check below applies the rounded background
            // and shows the line in one place.
            LoginController.getInstance().topLine.setVisibility(View.GONE);
        }

        // Only a hidden line passes this check, so repeat calls do not set the background again.
        if (LoginController.getInstance().topLine.getVisibility()
                != View.VISIBLE) {
            LoginController.getInstance().getContentLayout().setBackgroundDrawable(cornerDrawable);
            LoginController.getInstance().topLine.setVisibility(View.VISIBLE);
        }
    }

    /** 返回上一个页面 */
    protected boolean goBack() {
        // Back navigation always animates.
        return checkAndSwitchPage(true);
    }

    /** 获取登录账号 */
    protected ArrayList getAccounts() {
        // Accounts load once, and accountsLoaded is set only when a store exists. With no
        // appContext, this returns whatever list LoginController holds, possibly null.
        if (!LoginController.getInstance().accountsLoaded) {
            if (LoginController.getInstance().accountStore == null
                    && appContext != null) {
                LoginController.getInstance().accountStore = new UserManager(appContext);
            }
            if (LoginController.getInstance().accountStore != null) {
                LoginController.getInstance().accountList = LoginController.getInstance().accountStore.getUserListFromSDCard();
                LoginController.getInstance().accountsLoaded = true;
            }
        }

        return LoginController.getInstance().accountList;
    }
}
