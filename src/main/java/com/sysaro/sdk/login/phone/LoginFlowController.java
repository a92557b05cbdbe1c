/*
 * Drives the account and phone login pages of the login dialog, keeping the page state on the
 * LoginController singleton instead of in this class. show2 shows the pending dialog, prepares the
 * rounded background, then picks the phone page or the account page by SdkParams.isNewLogin and
 * hands it to PageSwitcher. The listener objects built here send view events back: account-form
 * submits reach onRegisterSubmit, which validates and then calls doLogin, and back clicks reach
 * goBackView, which swaps to the current page's parent. The static context is used for toasts,
 * account storage and requests, and the sibling listener classes read it too.
 */
package com.sysaro.sdk.login.phone;

import android.content.Context;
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
import com.sysaro.sdk.login.view.AccountLoginView;
import com.sysaro.sdk.login.view.BaseView;
import com.sysaro.sdk.login.view.LoginFormView;
import com.sysaro.sdk.login.view.PhoneLoginView;
import com.sysaro.sdk.ui.TopLineView;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.ui.UiUtils;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.RequestSender;
import com.sysaro.xutils.a_2;
import com.sysaro.xutils.c.b.c_2;
import com.sysaro.xutils.c.e;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginFlowController {

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static LoginFlowController instance;
    /**
     * Built once in showTopLine and set on the content layout each time the top line is not
     * visible.
     */
    private GradientDrawable backgroundDrawable;


    /**
     * Package-visible so the listener classes can toast with it; while null, loadAccounts cannot
     * create the account store.
     */
    static Context context;


    private LoginFlowController() {
    }

    /**
     * The outer null test skips the lock once the instance exists; the inner test stops two
     * threads that both passed the outer test from creating two instances.
     */
    public static LoginFlowController getInstance() {
        if (instance == null) {
            synchronized (LoginFlowController.class) {
                if (instance == null) {
                    instance = new LoginFlowController();
                }
            }
        }
        return instance;
    }


    /**
     * Shows the dialog only if one exists and is not already showing, so calling this again has no
     * effect.
     */
    protected void showPendingDialog() {
        if (LoginController.getInstance().getDialog() != null && !LoginController.getInstance().getDialog().isShowing()) {
            LoginController.getInstance().getDialog().show();

        }
    }


    /**
     * While PageSwitcher is animating, this returns true without switching, so a back tap during a
     * transition is absorbed. Otherwise it switches from the current page's container to its
     * parent's container, passing null for a missing side, and stores the parent as the current
     * view. It returns false when there was no parent, which also leaves currentView null.
     * Example: on a page whose parent is the phone login page, the switch runs, the code field is
     * cleared and true is returned.
     */
    private boolean goBack(boolean isBack) {
        LoginController.getInstance().refreshLoginView();
        if (PageSwitcher.getInstance().getAnimating()) return true;
        BaseView currentView = LoginController.getInstance().currentView;
        BaseView targetView = currentView == null ? null : LoginController.getInstance().currentView.getParent();
        BaseView currentPage = LoginController
                .getInstance().currentView;
        // A true result from checkCanSwitch stops the back step here, but still reports it as
        // handled.
        if (checkCanSwitch(targetView)) return true;
        PageSwitcher.getInstance().doSwitchPage(currentPage == null ? null : currentPage.getContainer(), targetView == null ? null
                : targetView.getContainer(), true, isBack);
        LoginController.getInstance().currentView = targetView;

        // Coming back to the phone login page clears any SMS code typed earlier.
        if (targetView != null && LoginController.getInstance().phoneLoginView != null && targetView == LoginController.getInstance().phoneLoginView) {
            LoginController.getInstance().phoneLoginView.codeField.editText.setText("");
        }
        updateCurrentView(LoginController.getInstance().currentView);
        return targetView != null;
    }

    /**
     * Returning true blocks the switch in goBack; as written it returns false for every target.
     */
    private boolean checkCanSwitch(BaseView targetPage) {

        return false;
    }

    /**
     * Code 4 registers and code 1 logs in; only these two codes are encrypted. Code 1 goes through
     * RequestSender with simulator and mac added. Every other code is signed through deviceInfo
     * and sent by a separate client to the full URL.
     */
    private void doLogin(AccountInfo account) {
        LogUtil.i("login", "tag action: " + account.code);
        String apiPath = SdkInfo.API_LOGIN;
        e params = new e();
        // Starts from the SDK setting; if RSA returns an empty result, the request goes out with
        // the plain password and encrypted set to 0 instead of failing.
        boolean useEncrypt = SdkParams.loginEncrypt;
        String encryptPsw = null;
        if (account.code == 4) {//注册
            apiPath = SdkInfo.API_REG;
            FTYXSDK.isLoginLog = false;
        }
        if ((account.code == 1 || account.code == 4) && useEncrypt) {//加密
            encryptPsw = Rsa.encrypt(account.token, Rsa.LOGIN_PUBLIC_KEY);
            LogUtil.i("login", "useEncrypt, encrypted: " + !TextUtils.isEmpty(encryptPsw));
            if (TextUtils.isEmpty(encryptPsw)) useEncrypt = false;
        }
        AccountInfo accountInfo = null;
        if (account.code == 1) {
            params.b("user", account.userName);
            if (useEncrypt) {
                // The encrypted flag tells the server whether pwd holds RSA output or the password
                // typed in.
                params.b("pwd", NetUtil.urlEncode(encryptPsw));
                params.b("encrypted", "1");
            } else {
                params.b("pwd", NetUtil.urlEncode(account.token));
                params.b("encrypted", "0");
            }
            params.a("redirect_uri", SdkInfo.REDIRECT_URL);
            params.b("simulator", DeviceInfo.getSimulator());
            params.b("mac", SdkParams.realMacAddress);


            accountInfo = new AccountInfo(account);
            new RequestSender().sendRequest(context, apiPath, c_2.a.POST, params, new AccountLoginCallback(accountInfo));
        } else {
            params.b("user", account.userName);
            if (useEncrypt) {
                params.b("pwd", NetUtil.urlEncode(encryptPsw));
                params.b("encrypted", "1");
            } else {
                params.b("pwd", NetUtil.urlEncode(account.token));
                params.b("encrypted", "0");
            }
            params.a("redirect_uri", SdkInfo.REDIRECT_URL);
            LoginController.deviceInfo.putCommonParams(params);
            accountInfo = new AccountInfo(account);
            a_2 client = new a_2();
            client.a(30000);
            client.b(30000);
            client.a(100L);
            // This branch joins SdkInfo.SERVER to apiPath itself, whereas the RequestSender branch
            // is given apiPath alone.
            String request = SdkInfo.SERVER + apiPath;
            client.a(c_2.a.POST, request, params, new AccountLoginCallback(accountInfo));
        }

    }

    /**
     * 判断用户名格式是否合法
     *
     * @param use  用户名
     * @param mode 模式
     * @return true：用户名格式合法, false：用户名格式不合法
     */
    private boolean isUsernameValid(String use, int mode) {
        // Modes 1 and 3 accept any characters once the name is non-empty and at least 3 long.
        // Other modes need 3 to 20 ASCII letters or digits. Pattern.matches must match the whole
        // string, so a 21-character name fails even without a closing anchor. Example: "abc"
        // passes in every mode, while "ab_c" passes only in modes 1 and 3.
        boolean isValid = false;
        if (mode == 1 || mode == 3) {
            if (TextUtils.isEmpty(use)) {
                return false;
            }
            isValid = use.length() >= 3;
        } else {
            isValid = Pattern.matches("^[0-9a-zA-Z]{3,20}", use);
        }
        return isValid;
    }

    /**
     * 判断手机号格式是否合法
     *
     * @param phone 手机号
     * @return true：手机号格式合法, false：手机号格式不合法
     */
    boolean isPhoneValid(String phone) {
        // Accepts exactly 11 digits starting with 1; the pattern is compiled on each call, and a
        // null phone throws, so callers test for empty first.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    /**
     * 判断密码格式是否合法
     *
     * @param password 密码
     * @return true：密码格式合法，false：密码格式不合法
     */
    private boolean isPasswordValid(String password) {
        // Allows any characters, from 6 to 20 inclusive; a null password throws, which
        // onRegisterSubmit avoids by checking for empty first.
        if (password.length() < 6 || password.length() > 20) {
            return false;
        }
        return true;
    }

    /**
     * Each listener is built once with this controller as owner, and the views they are attached
     * to call back through them.
     */
    protected View.OnClickListener backClickListener = new BackClickListener(this);

    protected View.OnClickListener showLoginClickListener = new ShowLoginClickListener(this);

    /**
     * Handed to the PhoneLoginView when showLoginView first builds it.
     */
    private PhoneLoginView.LoginListener loginViewListener = new LoginViewListener(this);

    protected AccountLoginView.LoginCallback registerViewListener = new RegisterViewListener(this);


    //=============================================================
    //=================================Register
    protected ArrayList loadAccounts() {
        // Accounts are read from storage once. accountsLoaded marks the read as done, and later
        // calls return the cached list. With no context and no store, the flag stays false and the
        // read is retried on the next call.
        if (!LoginController.getInstance().accountsLoaded) {
            if (LoginController.getInstance().accountStore == null && context != null) {
                LoginController.getInstance().accountStore = new UserManager(context);
            }
            if (LoginController.getInstance().accountStore != null) {
                LoginController.getInstance().accountList = LoginController.getInstance().accountStore.getUserListFromSDCard();
                LoginController.getInstance().accountsLoaded = true;
            }
        }

        return LoginController.getInstance().accountList;
    }

    /**
     * Checks run in this order: empty name, name format, empty password, password length. Each
     * failure shows a toast, focuses the field at fault and stops. Mode 3 then skips the password
     * entirely: it looks the name up in the cached accountList and logs in that saved user,
     * clearing both fields if none is found. Mode 4 also needs the agreement switch checked. Every
     * other case falls through to doLogin, with code 4 when mode equals
     * LoginFormView.MODE_REGISTER and code 1 otherwise.
     */
    final void onRegisterSubmit(AccountLoginView view, int mode, String useInput, String passInput) {
        if (TextUtils.isEmpty(useInput)) {
            MsgUtil.toastClear(context, "请输入用户名");
            view.accountInput.editText.requestFocus();
            return;
        } else if (!isUsernameValid(useInput, mode)) {
            MsgUtil.toastClear(context, "用户名格式不对\n请输入3-20位字母或数字");
            view.accountInput.editText.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(passInput)) {
            MsgUtil.toastClear(context, "请输入密码");
            view.passwordInput.editText.requestFocus();
            return;
        } else if (!isPasswordValid(passInput)) {
            MsgUtil.toastClear(context, "密码格式不对\n请输入6-20位字符");
            view.passwordInput.editText.requestFocus();
            return;
        }
        AccountInfo info = new AccountInfo();
        if (mode == 3) {//快速登录
            // Searches the list loaded by loadAccounts, so a name saved after that load is not
            // found here.
            UserInfo account = UserManager.findUserFromSDCardByName(LoginController.getInstance().accountList, useInput);
            if (account == null) {
                MsgUtil.toastClear(context, "请重新登录");
                view.accountInput.editText.setText("");
                view.passwordInput.editText.setText("");
                return;
            }
            LoginManager3.getInstance().login(account, false);
            return;
        } else if (mode == 4) {
            if (!view.tabSwitcher.isChecked()) {
                MsgUtil.toastClear(context, "请您确认是否同意《用户协议守则》");
                return;
            }
        }
        //登录
        LoginController.getInstance().hideKeyboard(view.passwordInput.editText);
        info.userName = useInput;
        info.token = passInput;
        String tips;
        if (mode == LoginFormView.MODE_REGISTER) {
            info.code = 4;
            tips = "注册中...";
        } else {
            info.code = 1;
            tips = "登录中...";
        }
        PageSwitcher.getInstance().showMessage(tips);
        // The server reply is handled by the AccountLoginCallback that doLogin creates.
        doLogin(info);
    }

    private void updateCurrentView(BaseView currentPage) {
        BaseView targetView = LoginController.getInstance().currentView;
        LoginFormView loginPanel = LoginController.getInstance().loginPanel;
    }


    /**
     * Opens the login UI: the pending dialog first, then the background setup, then the chosen
     * login page.
     */
    public void show2() {
        showPendingDialog();
        showTopLine();
        showLoginView();
    }

    /**
     * Does nothing while there is no content layout. On first use it builds a white drawable with
     * 10 dp rounded corners and a top line whose height is a quarter of 10 dp in pixels, using
     * integer division; at 3 pixels per dp that is 30 / 4 = 7 px. The top line is stored on
     * LoginController and kept GONE.
     */
    public void showTopLine() {
        if (LoginController.getInstance().getContentLayout() == null) return;
        if (null == LoginController.getInstance().topLine) {
            int dp10 = UiUtils.dp(10.0F);
            backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xFFFFFFFF, 0xFFFFFFFF});
            backgroundDrawable.setCornerRadius(dp10);
            TopLineView topView = new TopLineView(context);
            topView.setConner(dp10);
            topView.setLineColor(0x0FFFFFFF);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = dp10 / 4;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            topView.setLayoutParams(params);
            LoginController.getInstance().topLine = topView;
            LoginController.getInstance().topLine.setVisibility(View.GONE);
        }
        // The background is applied again on every call while the top line is not visible.
        if (LoginController.getInstance().topLine.getVisibility() != View.VISIBLE) {
            LoginController.getInstance().getContentLayout().setBackgroundDrawable(backgroundDrawable);
            LoginController.getInstance().topLine.setVisibility(View.GONE);
        }
    }

    /**
     * Each page is built once and reused. The phone page has its phone and code fields cleared on
     * each showing; the account page refreshes its dropdown and moves focus to the account field.
     * Clicking either root view cancels the login.
     */
    public void showLoginView() {
        Config.init(context);
        PageSwitcher pageSwitcher = PageSwitcher.getInstance();
        if (SdkParams.isNewLogin) {
            if (LoginController.getInstance().phoneLoginView == null) {
                LoginController.getInstance().phoneLoginView = new PhoneLoginView(FTYXSDK.getInstance().getActivity(), loginViewListener);
                LoginController.getInstance().phoneLoginView.rootView.setOnClickListener(showLoginClickListener);
            }
            LoginController.getInstance().phoneLoginView.clearPhoneInput();
            LoginController.getInstance().phoneLoginView.codeField.editText.setText("");
            pageSwitcher.showPage(LoginController.getInstance().phoneLoginView);
        } else {
            if (LoginController.getInstance().accountLoginView == null) {
                LoginController.getInstance().accountLoginView = new AccountLoginView(FTYXSDK.getInstance().getActivity());
                LoginController.getInstance().accountLoginView.rootView.setOnClickListener(showLoginClickListener);
                LoginController.getInstance().accountLoginView.rootView.setTag(Integer.valueOf(1));
                LoginController.getInstance().accountLoginView.setCallback(registerViewListener);
            }
            LoginController.getInstance().accountLoginView.updateDropdownVisibility();
            LoginController.getInstance().accountLoginView.onAccountFocus(true);
            pageSwitcher.showPage(LoginController.getInstance().accountLoginView);
        }
    }

    /**
     * Always passes isBack as true; returns true when a parent page was shown or an animation
     * absorbed the tap.
     */
    protected boolean goBackView() {
        return goBack(true);
    }

}
