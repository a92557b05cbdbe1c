/*
 * Drives the account-login screens inside the login dialog: it shows the dialog, styles its frame,
 * and picks either the phone-plus-code view or the username/password view depending on
 * SdkParams.isNewLogin. Both views are created lazily and stored on the LoginManager singleton, so
 * later calls reuse them together with the listeners attached on first creation. The view
 * callbacks validate input locally, then hand off to other login flows or to startOauth, which
 * posts to the login or registration API with a password that is RSA-encrypted when possible. The
 * context given to init is kept in a static field and used for toasts, Config and the saved user
 * list, so init is expected to run before the rest.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.model.UserManager;
import com.sysaro.sdk.login.view.NewViewLogin;
import com.sysaro.sdk.login.view.NewViewRegPhoneInputPhone;
import com.sysaro.sdk.login.view.ViewBase;
import com.sysaro.sdk.login.view.ViewLogin;
import com.sysaro.sdk.login.view.ViewRegPhoneInputCode;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.ui.TopLineView;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.BgpNetUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.xutils.HttpUtils;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：所有登录
 */
public class NewNormalLoginMean {
    /**
     * Single shared instance, created on the first getInstance call and never replaced.
     */
    private static NewNormalLoginMean instance;
    /**
     * Static and set only by init; every toast, Config.init call and UserManager creation in this
     * class uses it.
     */
    private static Context mContext;
    /**
     * Rounded white frame background, built in showFrame only when the top line view is first
     * created, then reused on later calls.
     */
    private GradientDrawable frameBg;

    private NewNormalLoginMean() {
    }

    /**
     * The null check is repeated inside the lock so that two threads racing past the first check
     * still produce only one instance.
     */
    public static NewNormalLoginMean getInstance() {
        if (instance == null) {
            synchronized (NewNormalLoginMean.class) {
                if (instance == null) {
                    instance = new NewNormalLoginMean();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Order matters: the dialog is shown first, then its frame is styled, then the first login
     * view is animated in.
     */
    public void startLoginNormal() {
        show();
        showFrame();
        showLogin();
    }

    /**
     * Prepares the dialog and frame without choosing a view; Config.init is called here because
     * showLogin, which normally calls it, is not.
     */
    public void readyLoginFrame() {
        show();
        showFrame();
        Config.init(mContext);
    }

    /**
     * Does nothing until LoginManager has a login layout, so calling it before that layout exists
     * has no effect.
     */
    public void showFrame() {
        if (LoginManager.getInstance().getLoginLayoutAll() == null) {
            return;
        }
        if (LoginManager.getInstance().mTopLineView == null) {
            // The corner radius and the line height come from one value: if 10 dp converts to 30
            // px, the radius is 30 and the line height is 30 / 4 = 7 px, using integer division.
            int dot = Config.dpiToPx(10.0F);
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
            float radius = dot;
            gd.setCornerRadius(radius);
            frameBg = gd;

            TopLineView tlv = new TopLineView(mContext);

            tlv.setConner(dot);
            // ARGB colour with alpha 0x0f, so the line is white at very low opacity.
            tlv.setColor(0x0fffffff);

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the height is overwritten on the next
            // line.
            FrameLayout.LayoutParams fll = new FrameLayout.LayoutParams(-1, -2);
            fll.height = dot / 4;
            fll.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            tlv.setLayoutParams(fll);

            LoginManager.getInstance().mTopLineView = tlv;
            LoginManager.getInstance().mTopLineView.setVisibility(View.GONE);
        }
        // The line was just set to GONE on creation, so the first call always applies the
        // background; the line is kept hidden afterwards.
        if (LoginManager.getInstance().mTopLineView.getVisibility() != View.VISIBLE) {
            LoginManager.getInstance().getLoginLayoutAll().setBackgroundDrawable(frameBg);
            LoginManager.getInstance().mTopLineView.setVisibility(View.GONE);
        }
    }

    /**
     * Config.init runs first so that views created below can use its dp conversions.
     */
    public void showLogin() {
        Config.init(mContext);
        if (SdkParams.isNewLogin) {
            if (LoginManager.getInstance().mNewViewRegPhoneInputPhone == null) {
                // On this path the back button closes the whole login through onClickBack1 instead
                // of stepping back.
                LoginManager.getInstance().mNewViewRegPhoneInputPhone = new NewViewRegPhoneInputPhone(FTYXSDK.getInstance().getActivity(), mOnViewRegPhoneInputPhoneListener);
                LoginManager.getInstance().mNewViewRegPhoneInputPhone.btnBack.setOnClickListener(onClickBack1);

            }
            LoginManager.getInstance().mNewViewRegPhoneInputPhone.show();
            // The code field is cleared each time this view is shown, so a code typed earlier is
            // not submitted again.
            LoginManager.getInstance().mNewViewRegPhoneInputPhone.inputBarCode.edtInput.setText("");
            LoginAnimationMean.getInstance().showNextViewAnim(LoginManager.getInstance().mNewViewRegPhoneInputPhone);
        } else {
            if (LoginManager.getInstance().mNewViewLogin == null) {
                LoginManager.getInstance().mNewViewLogin = new NewViewLogin(FTYXSDK.getInstance().getActivity());
                LoginManager.getInstance().mNewViewLogin.btnBack.setOnClickListener(onClickBack1);
                LoginManager.getInstance().mNewViewLogin.btnBack.setTag(1);
                LoginManager.getInstance().mNewViewLogin.setOnLoginViewListener(mOnViewLoginAndRegListener);
            }
            // Refreshes the saved-account dropdown and refills the default user each time, even
            // when the view is reused.
            LoginManager.getInstance().mNewViewLogin.checkDropButton();
            LoginManager.getInstance().mNewViewLogin.loadDefaultUser(true);
            LoginAnimationMean.getInstance().showNextViewAnim(LoginManager.getInstance().mNewViewLogin);
        }

    }

    /**
     * Calls show only when a dialog exists and is hidden, so repeated calls never show it twice.
     */
    protected void show() {
        if (LoginManager.getInstance().getLoginDialog() != null
                && !LoginManager.getInstance().getLoginDialog().isShowing()) {
            LoginManager.getInstance().getLoginDialog().show();
        }
    }

    //第二个界面
    //点击回退
    protected View.OnClickListener onClickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LocalLogUtils.i("onClickBack", false);
            // Steps back one screen through showBack with vertical animation.
            showBack();
        }
    };

    //点击回退，退出登录
    protected View.OnClickListener onClickBack1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves the login flow entirely rather than going back a screen.
            LoginManager.getInstance().exitAllLogin();
        }
    };

    //---------------------------------------------------新手机注册 start------------------------------------
    private NewViewRegPhoneInputPhone.OnViewRegPhoneInputPhoneListener mOnViewRegPhoneInputPhoneListener =
            new NewViewRegPhoneInputPhone.OnViewRegPhoneInputPhoneListener() {
                // When the login view is created here, its back button gets onClickBack (step
                // back), but if showLogin created it earlier the back button keeps onClickBack1
                // and exits the login.
                @Override
                public void onClickLoginUser() {
                    //点击账号登录
                    if (LoginManager.getInstance().mNewViewLogin == null) {
                        LoginManager.getInstance().mNewViewLogin = new NewViewLogin(FTYXSDK.getInstance()
                                .getActivity());
                        LoginManager.getInstance().mNewViewLogin.btnBack.setOnClickListener(onClickBack);
                        LoginManager.getInstance().mNewViewLogin.btnBack.setTag(1);
                        LoginManager.getInstance().mNewViewLogin
                                .setOnLoginViewListener(mOnViewLoginAndRegListener);
                    }
                    LoginManager.getInstance().mNewViewLogin.checkDropButton();
                    LoginManager.getInstance().mNewViewLogin.loadDefaultUser(true);
                    LoginAnimationMean.getInstance().showNextViewAnim(LoginManager.getInstance().mNewViewLogin);

                }

                @Override
                public void onClickKefu() {
                    LoginManager.getInstance().kefu();
                }

                @Override
                public void onClickRegName(NewViewRegPhoneInputPhone from) {
                    // Goes back when the old phone view was reached from the name-registration
                    // view; otherwise the name-registration screen is opened fresh.
                    if (LoginManager.getInstance().mViewRegPhoneInputPhone != null
                            && LoginManager.getInstance().mViewRegName != null
                            && LoginManager.getInstance().mViewRegPhoneInputPhone.getFrom() == LoginManager.getInstance().mViewRegName) {
                        //跳回用户名注册
                        NormalLoginMean.getInstance().showBack();
                    } else {
                        //手机号注册 跳转到用户名注册
                        AccountRegistrationMean.getInstance().showRegName();
                    }


                }

                @Override
                public void onClickSend(ViewRegPhoneInputCode fromView, String phone, String ticket, String sign,
                                        boolean isRegiser) {

                }

                @Override
                public void onClickSubmit(ViewRegPhoneInputCode fromView, String name, String showName,
                                          String verificationCode) {

                }

                // Checks run in order (phone present, phone format, agreement ticked, code
                // present), and each failure shows a toast and returns before any request is made.
                @Override
                public void onClickSubmit(NewViewRegPhoneInputPhone fromView, String phone) {
                    //手机号验证码登录
                    if (TextUtils.isEmpty(phone)) {
                        MsgUtil.toastClear(mContext, "请输入手机号");
                        fromView.inputBarPhone.edtInput.requestFocus();
                        return;
                    }
                    if (!checkPhone(phone)) {
                        MsgUtil.toastClear(mContext, "手机号格式不对");
                        fromView.inputBarPhone.edtInput.requestFocus();
                        return;
                    }
                    if (!fromView.declareLawView.isChecked()) {
                        MsgUtil.toastClear(mContext, "请您确认是否同意《用户协议守则》");
                        return;
                    }

                    // The code is read from the phone view held by LoginManager, not from
                    // fromView.
                    String code = LoginManager.getInstance().mNewViewRegPhoneInputPhone.inputBarCode.edtInput
                            .getText()
                            .toString();
                    if (code == null) {
                        code = "";
                    }

                    if (code.equals("")) {
                        MsgUtil.toastClear(mContext, "请输入验证码");
                        fromView.inputBarCode.edtInput.requestFocus();
                        return;
                    }
                    // The result reaches LoginManager's shared register listener, not this class.
                    NewPhoneRegistrationMean.getInstance().loginByPhoneCode(phone, code,
                            LoginManager.getInstance().mRegisterListener);

                }
            };

    /**
     * Accepts exactly 11 digits starting with 1: "12345678901" passes, while "1234567890" (10
     * digits) and "22345678901" fail.
     */
    private boolean checkPhone(String mobiles) {
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(mobiles);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }
    //---------------------------------------------------新手机注册 end------------------------------------

    protected NewViewLogin.OnViewLoginListener mOnViewLoginAndRegListener = new NewViewLogin.OnViewLoginListener() {

        @Override
        public ArrayList<UserInfo> onGetUserList(NewViewLogin from) {
            // Delegates to getUserList, which reads storage only once and then returns the cached
            // list.
            return getUserList();
        }

        @Override
        public void onDeleteUser(NewViewLogin from, UserInfo user) {
            // No view is passed to DeleteUser; only the user record identifies what to remove.
            LoginManager.getInstance().DeleteUser(null, user);
        }

        @Override
        public void onClickTemp(NewViewLogin from) {
            TempLoginMean.getInstance().startLoginTemp(false);
        }

        @Override
        public void onClickReg(NewViewLogin from) {
            NewAccountRegistrationMean.getInstance().showRegName();
        }

        @Override
        public void onClickReg2(NewViewLogin from) {
            NewPhoneRegistrationMean.getInstance().showRegPhoneInputPhone();
        }

        @Override
        public void onClickSubmit(NewViewLogin from, int action, String name, String psw) {
            confirmBut(from, action, name, psw);
        }

        @Override
        public void onForPwd() {
            NewForgetPasswordMean.getInstance().showForgetPassword();
        }

        @Override
        public void onClickKefu() {
            LoginManager.getInstance().kefu();
        }

        @Override
        public void onClickQuickReg() {
            // Passes the login view, whole layout and shared register listener so the
            // quick-registration flow can switch views and report its result.
            RapidRegistrationMean.getInstance().showRapidRegistrationNew(LoginManager.mLoginAppInfo,
                    LoginManager.getInstance().mNewViewLogin, LoginManager.getInstance().getLoginLayoutAll(), LoginManager.getInstance().mRegisterListener);
        }
    };

    //去登录
    private void confirmBut(final NewViewLogin from, int action, String name, String psw) {

        // Local validation runs before any network call; each failure toasts, focuses the bad
        // field and returns.
        if (TextUtils.isEmpty(name)) {
            MsgUtil.toastClear(mContext, "请输入用户名");
            from.inputBarUser.edtInput.requestFocus();
            return;
        }
        // Username rules depend on action; see checkName.
        if (!checkName(name, action)) {
            MsgUtil.toastClear(mContext, "用户名格式不对\n请输入3-20位字母或数字");
            from.inputBarUser.edtInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            MsgUtil.toastClear(mContext, "请输入密码");
            from.inputBarPsw.edtInput.requestFocus();
            return;
        }
        if (!checkPsw(psw)) {
            MsgUtil.toastClear(mContext, "密码格式不对\n请输入6-20位字符");
            from.inputBarPsw.edtInput.requestFocus();
            return;
        }

        // Action 3 logs in again with a stored account found by name in mUserList; if none
        // matches, both fields are cleared and the user must type credentials.
        if (action == 3) {
            //老用户自动登录
            UserInfo ui = UserManager.findUserFromSDCardByName(LoginManager.getInstance().mUserList, name);
            if (ui != null) {
                AutoLoginMean.getInstance().startAuto(ui, false);
            } else {
                MsgUtil.toastClear(mContext, "请重新登录");
                from.inputBarUser.edtInput.setText("");
                from.inputBarPsw.edtInput.setText("");
            }
        } else {

            // Only action 4 requires the agreement checkbox.
            if (action == 4) {
                if (!from.declareLawView.isChecked()) {
                    MsgUtil.toastClear(mContext, "请您确认是否同意《用户协议守则》");
                    return;
                }
            }

            // The keyboard is hidden before the loading indicator covers the view.
            LoginManager.getInstance().hideImm(from.inputBarPsw.edtInput);
            LoginTag tag = new LoginTag();
            tag.name = name;
            tag.psw = psw;
            String loadingDescStr = "登录中...";
            // ViewLogin.TYPE_REG becomes action 4 with the registering message; any other action
            // value becomes a normal login, action 1.
            if (action == ViewLogin.TYPE_REG) {
                tag.action = 4;
                loadingDescStr = "注册中...";
            } else {
                tag.action = 1;
            }
            LoginAnimationMean.getInstance().showLoading(loadingDescStr);
            startOauth(tag);
        }
    }

    /**
     * Always returns false, so showBack never stops at this step.
     */
    private boolean beforeShowBack(ViewBase viewGo) {
        return false;
    }

    protected boolean showBack() {
        return showBack(true);
    }

    /**
     * Returns true while an animation runs, treating the press as handled; otherwise it swaps the
     * current view for the view it came from and returns whether such a view existed.
     */
    private boolean showBack(boolean vertical) {

        LoginManager.getInstance().hideImm();

        // Ignoring back presses during an animation keeps mLoginCurView from changing while views
        // are still moving.
        if (LoginAnimationMean.getInstance().getLoginIsAniming()) {
            return true;
        }
        ViewBase viewGo, viewCame;
        viewCame = LoginManager.getInstance().mLoginCurView == null ? null : LoginManager.getInstance().mLoginCurView
                .getFrom();
        viewGo = LoginManager.getInstance().mLoginCurView;
        if (beforeShowBack(viewCame)) {
            return true;
        }
        LoginAnimationMean.getInstance().switchViewAnim(viewGo == null ? null : viewGo.getView(), viewCame == null ? null :
                viewCame.getView(), true, vertical);
        // mLoginCurView is updated after the animation starts, so a null origin view leaves no
        // current view.
        LoginManager.getInstance().mLoginCurView = viewCame;
        // 手机号注册 填写过验证码 需要清空
        if (viewCame != null && LoginManager.getInstance().mNewViewRegPhoneInputPhone != null
                && viewCame == LoginManager.getInstance().mNewViewRegPhoneInputPhone) {
            // Returning to the phone view clears its code field so an old code is not resubmitted.
            LoginManager.getInstance().mNewViewRegPhoneInputPhone.inputBarCode.edtInput.setText("");
        }
        afterShowBack(LoginManager.getInstance().mLoginCurView);
        return (viewCame != null);
    }

    private void afterShowBack(ViewBase mLoginCurView) {
        ViewBase curView = LoginManager.getInstance().mLoginCurView;
        ViewLogin regNameView = LoginManager.getInstance().mViewRegName;
    }

    //用户名登录
    private boolean checkName(String name, int actionType) {

        // Actions 1 and 3 only need at least 3 characters of any kind, so "user_01" passes; other
        // actions need 3 to 20 letters or digits, so "user_01" fails because of the underscore and
        // "ab" fails either way.
        if (actionType == 1 || actionType == 3) {
            if (TextUtils.isEmpty(name)) {
                return false;
            } else {
                if (name.length() < 3) {
                    return false;
                }
                return true;
            }

        } else {
            // Pattern.matches must match the whole string, so a 21-character name fails even
            // though the pattern has no closing anchor.
            return Pattern.matches("^[0-9a-zA-Z]{3,20}", name);//用户名登录 （3-20位字母或数字）
        }
    }

    /**
     * Length in chars, 6 to 20 inclusive: "12345" fails and "123456" passes; empty input has
     * already been rejected by confirmBut.
     */
    private boolean checkPsw(String psw) {
        if (psw.length() >= 6 && psw.length() <= 20) {
            return true;
        } else {
            return false;
        }
    }

    /* -----------------------------------去调用接口的相关------------------------------------- */

    private void startOauth(LoginTag tag) {
        LogUtil.i("login", "tag action: " + tag.action);
        String api = SdkInfo.API_LOGIN;
        RequestParams rp = new RequestParams();

        // Registration switches to the register API and turns off FTYXSDK.isLoginLog before the
        // request is sent.
        if (tag.action == 4) {
            FTYXSDK.isLoginLog = false;
            api = SdkInfo.API_REG;
        }

        boolean useEncrypt = SdkParams.loginEncrypt;
        String encryptPsw = null;
        // If Rsa.encrypt returns an empty result, useEncrypt is cleared and the plain password is
        // sent with encrypted set to "0", so the request still goes out.
        if (tag.action == 1 || tag.action == 4) {
            if (useEncrypt) {
                //加密
                String origin = tag.psw;
                encryptPsw = Rsa.encrypt(origin, Rsa.LOGIN_PUBLIC_KEY);
                LogUtil.i("login", "useEncrypt, encrypted: " + !TextUtils.isEmpty(encryptPsw));
                if (TextUtils.isEmpty(encryptPsw)) {
                    //加密失败的情况下，还是走不加密
                    useEncrypt = false;
                }
            }
        }
        // Login goes through BgpNetUtil and adds emulator and MAC fields; registration goes
        // straight to SdkInfo.SERVER with HttpUtils and the app's common parameters.
        if (tag.action == 1) {
            rp.addBodyParameter("user", tag.name);
            if (useEncrypt) {
                // The encrypted password is URL-encoded before it is added, and the encrypted flag
                // tells the server which form it gets.
                rp.addBodyParameter("pwd", NetUtil.urlEncode(encryptPsw));
                rp.addBodyParameter("encrypted", "1");
            } else {
                rp.addBodyParameter("pwd", NetUtil.urlEncode(tag.psw));
                rp.addBodyParameter("encrypted", "0");
            }
            rp.addQueryStringParameter("redirect_uri", SdkInfo.REDIRECT_URL);
            rp.addBodyParameter("simulator", AppDataUtil.getSimulator());
            rp.addBodyParameter("mac", SdkParams.realMacAddress);
            // The callback receives a new LoginTag built from tag, not tag itself.
            LoginTag tempTag = new LoginTag(tag);
            BgpNetUtil bgh = new BgpNetUtil();
            bgh.sendSYRequest(mContext, api, HttpRequest.HttpMethod.POST, rp, new SsjjRequestCallBacks(tempTag));

        } else {
            rp.addBodyParameter("user", tag.name);
            if (useEncrypt) {
                rp.addBodyParameter("pwd", NetUtil.urlEncode(encryptPsw));
                rp.addBodyParameter("encrypted", "1");
            } else {
                rp.addBodyParameter("pwd", NetUtil.urlEncode(tag.psw));
                rp.addBodyParameter("encrypted", "0");
            }

            rp.addQueryStringParameter("redirect_uri", SdkInfo.REDIRECT_URL);

            // Adds the app's common parameters, which the login branch above does not add.
            LoginManager.mLoginAppInfo.fillCommon(rp);

            LoginTag tempTag = new LoginTag(tag);
            HttpUtils hu = new HttpUtils();
            // 30 * 1000 ms gives 30-second connection and socket timeouts.
            hu.configTimeout(30 * 1000);
            hu.configSoTimeout(30 * 1000);
            // Cache expiry of 100 ms keeps a repeated registration post from being served a cached
            // response.
            hu.configCurrentHttpCacheExpiry(100L);
            String sendUrl = SdkInfo.SERVER + api;
            hu.send(HttpRequest.HttpMethod.POST, sendUrl, rp, new SsjjRequestCallBacks(tempTag));

        }
    }

    /**
     * Storage is read only once: the flag is set only after a UserManager exists, so with a null
     * context and no manager the current mUserList (possibly null) is returned and loading is
     * tried again on the next call.
     */
    protected ArrayList<UserInfo> getUserList() {
        if (!LoginManager.getInstance().hasGetUserList) {
            if (LoginManager.getInstance().mUserManager == null && mContext != null) {
                LoginManager.getInstance().mUserManager = new UserManager(mContext);
            }
            if (LoginManager.getInstance().mUserManager != null) {
                LoginManager.getInstance().mUserList = LoginManager.getInstance().mUserManager
                        .getUserListFromSDCard();
                LoginManager.getInstance().hasGetUserList = true;
            }

        }
        return LoginManager.getInstance().mUserList;
    }
}
