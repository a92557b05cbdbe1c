/*
 * Drives the account-and-password screen inside the shared login dialog, keeping all screen state
 * (views, current view, saved users) on the LoginManager singleton. startLoginNormal shows the
 * dialog, attaches the rounded frame and top bar once, then builds or reuses ViewLogin and
 * animates it in. The view's listener sends button presses either to other login flows or to
 * confirmBut. confirmBut validates the inputs and then either hands a saved account to auto-login
 * or shows a loading message and calls startOauth, which posts the login or registration request
 * to SsjjRequestCallBacks. init supplies the Context used for every view, Config.init call and
 * toast.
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
import com.sysaro.sdk.login.view.ViewBase;
import com.sysaro.sdk.login.view.ViewLogin;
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
import java.util.regex.Pattern;

public class NormalLoginMean {


    /**
     * Created on the first getInstance call; the second null check inside the synchronized block
     * stops two racing threads from each building an instance.
     */
    private static NormalLoginMean instance;
    /**
     * Static, so the Context given to init is shared by every caller and replaced by each later
     * init call.
     */
    private static Context mContext;

    public static NormalLoginMean getInstance() {
        if (instance == null) {
            synchronized (NormalLoginMean.class) {
                if (instance == null) {
                    instance = new NormalLoginMean();
                }
            }
        }
        return instance;
    }


    private NormalLoginMean() {
    }


    /**
     * Call before showFrame or showLogin, since they build views and call Config.init with this
     * Context.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * The order matters: the dialog is shown first, then the frame background and top bar are
     * attached, and only then is the login view animated into that frame.
     */
    public void startLoginNormal() {
        show();
        showFrame();
        showLogin();
    }


    /**
     * 外框样式
     */

    private GradientDrawable frameBg;

    // 显示外框
    public void readyLoginFrame() {
        // Same as startLoginNormal but without the login view, for flows that put a different
        // first screen into the frame.
        show();
        showFrame();
        Config.init(mContext);
    }

    public void showFrame() {
        // Without the container layout there is nothing to attach the bar or background to, so the
        // method returns without doing anything.
        if (LoginManager.getInstance().getLoginLayoutAll() == null) {
            return;
        }

        // mTopLineView acts as a built-once flag: the background drawable and the bar are created
        // only on the first call, and later calls reuse them.
        if (LoginManager.getInstance().mTopLineView == null) {
            // The radius is 13 dp converted to pixels and is shared by the background and the bar
            // so their corners match.
            int conner = Config.dpiToPx(13);

            // 布局背景
            frameBg = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                    0xffffffff, 0xffffffff});
            frameBg.setCornerRadius(conner);

            // 布局顶栏
            TopLineView topBar = new TopLineView(mContext);
            topBar.setConner(conner);
            topBar.setColor(0xffffffff);

            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // The bar is a third of the corner radius tall; for example, if 13 dp converts to 39
            // px, the bar is 13 px high.
            fl.height = conner / 3;
            fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            topBar.setLayoutParams(fl);
            LoginManager.getInstance().getLoginLayoutAll().addView(topBar);
            LoginManager.getInstance().mTopLineView = topBar;
            // The bar is added hidden so the visibility check below also covers the first call,
            // applying the background and revealing the bar in one place.
            LoginManager.getInstance().mTopLineView.setVisibility(View.GONE);

        }
        // 开始显示
        if (LoginManager.getInstance().mTopLineView.getVisibility() != View.VISIBLE) {
            LoginManager.getInstance().getLoginLayoutAll().setBackgroundDrawable(frameBg);
            LoginManager.getInstance().mTopLineView.setVisibility(View.VISIBLE);
        }
    }



    /**
     * 用于从外部跳入，判断被显示的View
     */

    // 显示登录界面
    public void showLogin() {
        // Config.init runs here as well because showLogin is public and can be reached without
        // readyLoginFrame.
        Config.init(mContext);

        // The login view is built once and kept on LoginManager; its back button gets
        // onClickBack1, so pressing back on this screen exits the whole login instead of stepping
        // to an earlier view.
        if (LoginManager.getInstance().mViewLogin == null) {
            LoginManager.getInstance().mViewLogin = new ViewLogin(mContext);
            LoginManager.getInstance().mViewLogin.btnBack
                    .setOnClickListener(onClickBack1);
            LoginManager.getInstance().mViewLogin.btnBack.setTag(1);
            LoginManager.getInstance().mViewLogin
                    .setOnLoginViewListener(mOnViewLoginAndRegListener); //监听
        }
        // These run on every show, including when the cached view is reused, so the view re-reads
        // its drop-down state and default user each time.
        LoginManager.getInstance().mViewLogin.checkDropButton();
        LoginManager.getInstance().mViewLogin.loadDefaultUser(true);
        LoginAnimationMean.getInstance().showNextViewAnim(LoginManager.getInstance().mViewLogin);
    }


    /**
     * 显示当前框
     */

    protected void show() {
        // The dialog is shown only when it exists and is hidden, so repeated calls do not call
        // show() a second time.
        if (LoginManager.getInstance().getLoginDialog() != null
                && !LoginManager.getInstance().getLoginDialog().isShowing()) {
            LoginManager.getInstance().getLoginDialog().show();
        }
    }



    /**
     * onClickBack1 exits all of the login; onClickBack below instead steps back one view through
     * showBack.
     */
    protected View.OnClickListener onClickBack1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LocalLogUtils.i("onClickBack", false);
            LoginManager.getInstance().exitAllLogin();
        }
    };

    protected View.OnClickListener onClickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LocalLogUtils.i("onClickBack", false);
            showBack();
        }
    };

    /**
     * 普通登陆功能
     */

    protected ViewLogin.OnViewLoginListener mOnViewLoginAndRegListener = new ViewLogin.OnViewLoginListener() {

        // Login and registration submits both go through confirmBut; type tells it which form the
        // view is in.
        @Override
        public void onClickSubmit(ViewLogin view, int type, String name, String psw) {
            confirmBut(view, type, name, psw);
        }

        @Override
        public void onClickKefu() {
            LoginManager.getInstance().kefu();
        }

        @Override
        public void onForPwd() {

            ForgetPasswordMean.getInstance().showForgetPassword();


        }

        @Override
        public void onClickQuickReg() {
            RapidRegistrationMean.getInstance().showRapidRegistration(LoginManager.mLoginAppInfo, LoginManager.getInstance().mViewLogin, LoginManager.getInstance().getLoginLayoutAll(), LoginManager.getInstance().mRegisterListener);
        }

        @Override
        public void onClickTemp(ViewLogin view) {
            TempLoginMean.getInstance().startLoginTemp(false);
        }

        @Override
        public void onClickReg(ViewLogin view) {
            AccountRegistrationMean.getInstance().showRegName();
        }

        @Override
        public void onClickReg2(ViewLogin view) {
            PhoneRegistrationMean.getInstance().showRegPhoneInputPhone();
        }

        // The view pulls saved accounts through this callback, which reads storage at most once
        // (see getUserList).
        @Override
        public ArrayList<UserInfo> onGetUserList(ViewLogin view) {
            return getUserList();
        }

        @Override
        public void onDeleteUser(ViewLogin view, UserInfo info) {
            LoginManager.getInstance().DeleteUser(view, info);
        }

    };

    protected boolean showBack() {
        return showBack(true);
    }

    /**
     * 逆向显示界面
     *
     */
    private boolean showBack(boolean isAnim) {
        // The keyboard is hidden first, even when the switch is then skipped.
        LoginManager.getInstance().hideImm();
        // While an animation is running, the press is swallowed and reported as handled, so a
        // second tap cannot start an overlapping switch.
        if (LoginAnimationMean.getInstance().getLoginIsAniming()) {
            return true;
        }
        ViewBase viewCur = LoginManager.getInstance().mLoginCurView;
        // The previous screen is whatever the current view returns from getFrom; it is null when
        // there is no current view or nothing came before it.
        ViewBase viewBack = viewCur == null ? null
                : LoginManager.getInstance().mLoginCurView.getFrom();

        if (beforeShowBack(viewBack)) {
            return true;
        }

        // 显示动画
        LoginAnimationMean.getInstance().switchViewAnim(viewCur == null ? null : viewCur.getView(),
                viewBack == null ? null : viewBack.getView(), true, isAnim);
        LoginManager.getInstance().mLoginCurView = viewBack; // 设置当前显示的View
        afterShowBack(LoginManager.getInstance().mLoginCurView);
        // Returns false when there was no earlier view to go back to.
        return viewBack != null;
    }

    private boolean beforeShowBack(ViewBase viewBack) {
        return false;
    }

    private void afterShowBack(ViewBase viewBackBefore) {
        ViewBase viewCur = LoginManager.getInstance().mLoginCurView;
        ViewLogin viewRegName = LoginManager.getInstance().mViewRegName;
    }

    /**
     * 认证逻辑
     */

    private void confirmBut(ViewLogin view, int type, String name, String psw) {
        // The checks run in order: empty name, name format, empty password, password format. The
        // first failure shows a toast, moves focus to the field at fault and stops.
        if (TextUtils.isEmpty(name)) {
            MsgUtil.toastClear(mContext, "请输入用户名");
            view.inputBarUser.edtInput.requestFocus();
            return;
        }
        if (!checkName(name, type)) {
            MsgUtil.toastClear(mContext, "用户名格式不对\n请输入3-20位字母或数字");
            view.inputBarUser.edtInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            MsgUtil.toastClear(mContext, "请输入密码");
            view.inputBarPsw.edtInput.requestFocus();
            return;
        }
        if (!checkPsw(psw)) {
            MsgUtil.toastClear(mContext, "密码格式不对\n请输入6-20位字符");
            view.inputBarPsw.edtInput.requestFocus();
            return;
        }
        // Type 3 never sends the typed password. It looks the name up among the saved users and
        // starts auto-login with that stored user; if the name is not found, both fields are
        // cleared and the user is asked to log in again.
        if (type == 3) {
            final UserInfo currUser = UserManager.findUserFromSDCardByName(
                    LoginManager.getInstance().mUserList, name);
            if (currUser == null) {
                MsgUtil.toastClear(mContext, "请重新登录");
                view.inputBarUser.edtInput.setText("");
                view.inputBarPsw.edtInput.setText("");
            } else {
                AutoLoginMean.getInstance().startAuto(currUser, false);
            }
            return;
        } else if (type == 4) {
            if (!view.declareLawView.isChecked()) {
                MsgUtil.toastClear(mContext, "请您确认是否同意《用户协议守则》");
                return;
            }
        }
        LoginManager.getInstance().hideImm(view.inputBarPsw.edtInput);
        LoginTag tag = new LoginTag();
        tag.name = name;
        tag.psw = psw;
        final String actStr;
        // Any type other than ViewLogin.TYPE_REG is sent as a login (action 1).
        if (type == ViewLogin.TYPE_REG) {
            // 注册
            tag.action = 4;
            actStr = "注册中...";
        } else {
            // 登录
            tag.action = 1;
            actStr = "登录中...";
        }
        // The loading text goes up before the request because startOauth only starts the request;
        // SsjjRequestCallBacks handles the result.
        LoginAnimationMean.getInstance().showLoading(actStr);
        startOauth(tag);
    }

    /**
     * 检测用户名
     *
     */
    private boolean checkName(String name, int type) {
        // For types 1 and 3 a name only needs three or more characters of any kind. Other types
        // must be 3–20 letters or digits, and Pattern.matches checks the whole string, so "ab_c"
        // passes type 1 but fails here.
        if (type == 1 || type == 3) {
            if (TextUtils.isEmpty(name)) {
                return false;
            }
            return name.length() >= 3;
        }
        return Pattern.matches("^[0-9a-zA-Z]{3,20}", name);
    }

    private boolean checkPsw(String psw) {
        // Accepts 6 to 20 characters of any kind: a 5-character password fails, and a 20-character
        // one passes.
        return psw.length() >= 6 && psw.length() <= 20;
    }

    /**
     * 请求登录、注册SDK服务
     *
     */
    private void startOauth(LoginTag tagOauth) {
        LogUtil.i("login", "tag action: " + tagOauth.action);

        String serverApi = SdkInfo.API_LOGIN;
        RequestParams params = new RequestParams();
        if (tagOauth.action == 4) {
            FTYXSDK.isLoginLog = false;
            serverApi = SdkInfo.API_REG;
        }

        boolean useEncrypt = SdkParams.loginEncrypt;
        String encryptPsw = null;
        // The RSA step applies only when SdkParams.loginEncrypt is on. The "encrypted" field sent
        // below tells the server whether pwd holds the RSA result (1) or the URL-encoded typed
        // password (0).
        if ((tagOauth.action == 1 || tagOauth.action == 4) && useEncrypt) {
            String originPsw = tagOauth.psw;
            encryptPsw = Rsa.encrypt(originPsw, Rsa.LOGIN_PUBLIC_KEY);
            LogUtil.i("login", "useEncrypt, encrypted: " + !TextUtils.isEmpty(encryptPsw));
            // 加密失败时改为发送未加密密码
            if (TextUtils.isEmpty(encryptPsw)) {
                useEncrypt = false;
            }
        }
        // Login goes through BgpNetUtil.sendSYRequest with the API name and adds the simulator and
        // mac fields. Registration instead builds its own HttpUtils client against SdkInfo.SERVER
        // plus API_REG, with 30-second connect and read timeouts, and adds the common app fields
        // through fillCommon.
        if (tagOauth.action == 1) {
            //  登陆请求
            params.addBodyParameter("user", tagOauth.name);
            if (useEncrypt) {
                params.addBodyParameter("pwd", NetUtil.urlEncode(encryptPsw));
                params.addBodyParameter("encrypted", "1");
            } else {
                params.addBodyParameter("pwd", NetUtil.urlEncode(tagOauth.psw));
                params.addBodyParameter("encrypted", "0");
            }
            params.addQueryStringParameter("redirect_uri", SdkInfo.REDIRECT_URL);
            params.addBodyParameter("simulator", AppDataUtil.getSimulator());
            params.addBodyParameter("mac", SdkParams.realMacAddress);
            LoginTag tagOauthSend = new LoginTag(tagOauth);
            new BgpNetUtil().sendSYRequest(mContext, serverApi,
                    HttpRequest.HttpMethod.POST, params,
                    new SsjjRequestCallBacks(tagOauthSend));
        } else {
            //  注册请求
            params.addBodyParameter("user", tagOauth.name);
            if (useEncrypt) {
                params.addBodyParameter("pwd", NetUtil.urlEncode(encryptPsw));
                params.addBodyParameter("encrypted", "1");
            } else {
                params.addBodyParameter("pwd", NetUtil.urlEncode(tagOauth.psw));
                params.addBodyParameter("encrypted", "0");
            }
            params.addQueryStringParameter("redirect_uri", SdkInfo.REDIRECT_URL);
            LoginManager.mLoginAppInfo.fillCommon(params);
            LoginTag tagOauthSend = new LoginTag(tagOauth);
            HttpUtils http = new HttpUtils();
            http.configTimeout(30000);
            http.configSoTimeout(30000);
            http.configCurrentHttpCacheExpiry(100);
            String api = SdkInfo.SERVER + serverApi;
            http.send(HttpRequest.HttpMethod.POST, api, params,
                    new SsjjRequestCallBacks(tagOauthSend));
        }
    }

    /**
     * Saved accounts are read from storage only once. The first call creates the UserManager if
     * needed, stores the list on LoginManager and sets hasGetUserList. If mContext is null and no
     * manager exists, the flag stays unset and the current list is returned, so a later call tries
     * again.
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
