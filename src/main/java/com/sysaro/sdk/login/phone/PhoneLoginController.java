/*
 * Runs the phone side of login using the shared LoginController state. requestCode checks a number
 * and asks PhoneLoginManager to send an SMS. verifyCode sends phone and code to the code-login
 * endpoint. loginByCode registers through the phone-registration endpoint with a password that may
 * be RSA-encrypted. sendVerificationCode and showCodeInput manage a code-entry page kept in
 * LoginController.qrView, and reuse it while a send or countdown for the same number is still
 * running. Replies come back through callback objects built with this controller.
 */
package com.sysaro.sdk.login.phone;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.view.LoginCallbacks;
import com.sysaro.sdk.login.view.PhoneLoginView;
import com.sysaro.sdk.login.view.VerifyCodeInput;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.sdk.utils.RequestSender;
import com.sysaro.xutils.c.b.c_2;
import com.sysaro.xutils.c.e;
import com.sysaro.sdk.login.means.PhoneRegistrationMean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles phone-based login flow: triggers SMS send and login verification.
 *
 * <h3>Usage</h3>
 * <pre>
 * PhoneLoginController.getInstance().requestCode(view, phone);
 * PhoneLoginController.getInstance().verifyCode(username, code, listener);
 * </pre>
 *
 * @see PhoneLoginView
 * @see PhoneLoginView.LoginListener
 */
public class PhoneLoginController {


    /**
     * Created lazily by getInstance with the same double-checked locking as LoginFlowController.
     */
    private static PhoneLoginController instance;

    public static PhoneLoginController getInstance() {
        if (instance == null) {
            synchronized (PhoneLoginController.class) {
                if (instance == null) {
                    instance = new PhoneLoginController();
                }
            }
        }
        return instance;
    }

    /**
     * Used for toasts and for every RequestSender call in this class.
     */
    static Context context;
    private PhoneLoginController() {
    }

    private PhoneLoginView currentView = null;
    /**
     * The AccountInfo fields are reused here: nickname carries the phone number, phone carries the
     * SMS code and userName carries the account name, so callers must fill them that way.
     * Encryption falls back to the plain password with encrypted=0 when RSA returns an empty
     * result.
     */
    void loginByCode(AccountInfo account) {
        boolean enableEncrypt = SdkParams.loginEncrypt;
        String pwd = account.token;
        if (enableEncrypt) {
            String encryptPsw = Rsa.encrypt(pwd, Rsa.LOGIN_PUBLIC_KEY);
            if (!TextUtils.isEmpty(encryptPsw)) pwd = encryptPsw; else enableEncrypt = false;
        }
        FTYXSDK.isLoginLog = false;
        //获取登录路径
        String apiPath = SdkInfo.API_PHONE_REG;
        // An empty device id is overwritten on the shared deviceInfo itself, so later requests
        // also send this fixed value.
        if (TextUtils.isEmpty(LoginController.deviceInfo.deviceId)) {
            LoginController.deviceInfo.deviceId = "0000000000000";
        }
        e params = new e();
        params.b("phone", account.nickname);//号码
        params.b("code", account.phone);//验证码
        params.b("name", account.userName);//账号
        params.b("pwd", NetUtil.urlEncode(pwd));
        params.b("encrypted", enableEncrypt ? "1" : "0");
        params.b("response_type", "token");
        params.b("display", "mobile");
        params.b("did", LoginController.deviceInfo.deviceId);
        params.b("simulator", DeviceInfo.getSimulator());
        params.b("mac", SdkParams.realMacAddress);
        new RequestSender().sendRequest(context,apiPath, c_2.a.POST, params, new AccountLoginCallback(account));
    }

    /**
     * Starts a CodeCountDownTimer ticking every 1000 with the given duration, bound to this
     * controller and the page.
     */
    void startCountdown(PhoneLoginView account, int duration) {
        new CodeCountDownTimer(this, duration, 1000L, account).start();
    }

    /**
     * If a code page is already sending or counting down for the same number (compared ignoring
     * case), it is shown again with its typed code kept and no new request is made. For a
     * different or null number, qrView is dropped so that showCodeInput builds a fresh one.
     * Otherwise a GET with action=reg goes to the auth-code endpoint and SendCodeCallback2
     * receives the phone.
     */
    void sendVerificationCode(final String phone) {//获取验证码
        if (LoginController.getInstance().qrView != null && (LoginController.getInstance().qrView.codeInput.getState() == VerifyCodeInput.STATE_COUNTDOWN
                || LoginController.getInstance().qrView.codeInput.getState() == VerifyCodeInput.STATE_SENDING)) {
            if (phone != null && phone.equalsIgnoreCase(LoginController.getInstance().qrView.getPhone())) {
                showCodeInput(phone, false);
                return;
            } else {
                LoginController.getInstance().qrView = null;
            }
        }
        PageSwitcher.getInstance().showMessage("验证中...");
        String url = SdkInfo.API_GET_AUTHCODE;
        e params = new e();
        params.a("phone", phone);
        params.a("action", "reg");
        new RequestSender().sendRequest(context,url, c_2.a.GET, params, new SendCodeCallback2(this,phone));
    }

    /**
     * Builds qrView once, wired to codeListener. Passing false for clearOldCode keeps what the
     * user already typed. The page switch is skipped when qrView is already the current view.
     */
    void showCodeInput(final String phone, boolean clearOldCode) {
        if (LoginController.getInstance().qrView == null) {
            LoginController.getInstance().qrView = new LoginCallbacks(context, codeListener);
            LoginController.getInstance().qrView.rootView.setOnClickListener(LoginPresenter.getInstance().backClickListener);
            LoginController.getInstance().qrView.rootView.setTag(Integer.valueOf(6));
        }
        LoginController.getInstance().qrView.setPhone(phone);
        LoginController.getInstance().qrView.setStep(2);
        LoginController.getInstance().qrView.showMessage("已向您手机发送短信验证码，请查收");
        if (clearOldCode) {
            LoginController.getInstance().qrView.codeInput.edtInput.setText("");
        }
        if (LoginController.getInstance().currentView != LoginController.getInstance().qrView) PageSwitcher.getInstance()
                .showPage(LoginController.getInstance().qrView);
    }



    /**
     * 判断验证码是否合法
     *
     * @param code 验证码
     * @return true：验证码合法，false：验证码不合法
     */
    final boolean isCodeValid(String code) {
        // Accepts any six characters, so "12a4b6" passes; a null code throws.
        return code.length() == 6;
    }

    /**
     * 判断手机号码是否合法
     *
     * @param phone 手机号码
     * @return true：手机号码合法，false：手机号码不合法
     */
    final boolean isPhoneNumberValid(String phone) {
        // Same rule as LoginFlowController.isPhoneValid: a 1 followed by ten more digits.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    /**
     * 判断密码是否合法
     *
     * @param password 密码
     * @return true：密码合法，false：密码不合法
     */
    final boolean isPasswordValid(String password) {
        // Length from 6 to 20 inclusive, any characters; null throws.
        if (password.length() < 6 || password.length() > 20) {
            return false;
        }
        return true;
    }
    //=============================================================================================================
    //==========================================================================Phone Listener
    public void requestCode(final PhoneLoginView account, String phone) {
        // Empty and badly formed numbers are stopped here with a toast and focus on the phone
        // field. Only a valid number reaches PhoneLoginManager, whose result goes to a
        // CodeViewListener holding this controller and the page.
        if (TextUtils.isEmpty(phone)) {
            MsgUtil.toastClear(context, "请输入手机号");
            account.phoneField.editText.requestFocus();
            return;
        }
        if (!isPhoneNumberValid(phone)) {
            MsgUtil.toastClear(context, "手机号格式不对");
            account.phoneField.editText.requestFocus();
            return;
        }
        PhoneLoginManager.getInstance().sendVerificationCode(phone, "", new CodeViewListener(this,account));
    }
    /**
     * Only null and empty values are rejected here, with a message from PhoneRegistrationMean; the
     * number's format is not checked again. The given listener is passed on to
     * LoginResponseCallback.
     */
    public void verifyCode(String phone, String code, SdkListener listener) {
        if (phone == null || phone.equals("")) {
            PhoneRegistrationMean.getInstance().showMsg("请输入正确的手机号码");
            return;
        }
        if (code == null || code.equals("")) {
            PhoneRegistrationMean.getInstance().showMsg("请输入正确的验证码");
            return;
        }
        PageSwitcher.getInstance().showMessage("验证中...");
        String url = SdkInfo.API_LOGIN_AUTHCODE;
        e params = new e();
        params.a("phone", phone);
        params.a("code", code);
        RequestSender sender = new RequestSender();
        sender.sendRequest(context, url, c_2.a.GET, params, new LoginResponseCallback(this,listener));
    }
    /**
     * Only onFormClear does any work: it asks again for a code for the phone, going through
     * sendVerificationCode so that a running countdown for the same number just shows the page
     * again.
     */
    private LoginCallbacks.LoginCallback codeListener = new LoginCallbacks.LoginCallback() {
        @Override
        public void onSmsSent(LoginCallbacks view, String username, String code, String compose, boolean success) {
        }

        public void onPhoneSubmit(LoginCallbacks view, String phone) {
        }

        @Override
        public void onFormClear(LoginCallbacks view, String username, String phone, String code) {
            PhoneLoginController.this.sendVerificationCode(phone);
        }
    };

    /**
     * A PhoneBindListener bound to this controller, exposed for a PhoneLoginView to use.
     */
    public PhoneLoginView.LoginListener viewListener = new PhoneBindListener(this);

}
