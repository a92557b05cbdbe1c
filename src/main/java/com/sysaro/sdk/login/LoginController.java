/*
 * Singleton that drives the SDK login and account-switch flows. login and switchAccount debounce
 * their calls, set switchMode and start a runtime permission request whose callbacks report
 * failures to the caller's listener. startLogin closes any old dialog, resets the state, stores
 * the listener, builds the dialog and view tree in init, then either logs in the saved account or
 * shows the panel. The static appContext and deviceInfo are replaced on each init and are read by
 * other classes in the package. Logout and account selection clear stored accounts through the
 * UserManager held in accountStore.
 */
package com.sysaro.sdk.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.device.DeviceInfo;
import com.sysaro.sdk.grant.PermissionTracker;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.model.AccountDataHelper;
import com.sysaro.sdk.login.callback.BaseHttpCallback;
import com.sysaro.sdk.login.model.UserManager;
import com.sysaro.sdk.login.means.AutoBgpLoginMean;
import com.sysaro.sdk.login.means.AccountRegistrationMean;
import com.sysaro.sdk.login.means.BindZhifubaoMean;
import com.sysaro.sdk.login.phone.LoginManager3;
import com.sysaro.sdk.login.means.RapidRegistrationMean;
import com.sysaro.sdk.login.means.TempLoginMean;
import com.sysaro.sdk.login.phone.PageSwitcher;
import com.sysaro.sdk.login.phone.LoginFlowController;
import com.sysaro.sdk.login.phone.LoginPresenter;
import com.sysaro.sdk.login.means.PhoneRegistrationMean;
import com.sysaro.sdk.login.phone.PhoneAuthManager;
import com.sysaro.sdk.login.means.ForgetPasswordMean;
import com.sysaro.sdk.login.view.AccountLoginView;
import com.sysaro.sdk.login.view.BaseContentView;
import com.sysaro.sdk.login.view.ViewFrame;
import com.sysaro.sdk.login.view.BaseView;
import com.sysaro.sdk.login.view.CustomToast;
import com.sysaro.sdk.login.view.ViewLoading;
import com.sysaro.sdk.login.view.LoginCallbacks;
import com.sysaro.sdk.login.view.LoginFormView;
import com.sysaro.sdk.login.view.PhoneLoginView;
import com.sysaro.sdk.login.view.ViewRegPhoneInputPhone;
import com.sysaro.sdk.suspendbox.FloatingBoxView;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.sdk.suspendbox.RedpacktFloatingService;
import com.sysaro.sdk.suspendbox.VipManager;
import com.sysaro.sdk.suspendbox.WebViewFloatingService;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.ui.TopLineView;
import com.sysaro.sdk.ui.UiUtils;
import com.sysaro.sdk.ui.dialog.SdkDialogCountDown;
import com.sysaro.sdk.ui.dialog.SdkDialog;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.sdk.utils.HttpUtils2;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.webview.WebCtrl;
import com.sysaro.xutils.c.b.c_2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 应用层登录逻辑控制中心,单例,包括对登录界面各个模块的生命周期管理
 * 负责登录面板的生命周期管理、账号切换和登录状态控制
 */
public class LoginController {
    // 最近一次登录触发时间,用于防抖
    private long lastLoginTime = 0L;
    // 最近一次切换账号触发时间,用于防抖
    private long lastSwitchTime = 0L;
    // 静态单例实例
    private static LoginController instance;
    // 初始化时传入的上下文
    static Context appContext;
    // 应用级别Context
    Context applicationContext;
    // 登录结果回调监听器
    private SdkListener loginListener;
    long lastBackPressTime = 0L;
    // 登录结果回调
    public SdkListener loginCallback = null;
    // 账号切换回调
    public SdkListener switchCallback = null;
    // 登录Dialog
    Dialog loginDialog = null;
    // 登录内容FrameLayout
    private FrameLayout contentLayout = null;
    // 根布局(全屏透明容器)
    private ViewGroup rootLayout = null;
    // 主表单容器
    private FrameLayout loginContainer = null;
    // 浮动内容容器
    private FrameLayout floatingLayout = null;
    
    // 当前显示的登录视图
    public BaseView currentView = null;
    // 表单视图
    public LoginFormView switchView = null;
    // 登录面板表单
    public LoginFormView loginPanel = null;
    /**
     * These five page views are not cleared by resetState, unlike currentView, switchView,
     * loginPanel, guideView and mainView, so they keep their references across a restart of the
     * login flow.
     */
    public AccountLoginView phoneView = null;
    public AccountLoginView accountLoginView = null;
    public ViewRegPhoneInputPhone smsView = null;
    public LoginCallbacks qrView = null;
    public PhoneLoginView phoneLoginView = null;
    // 首页表单
    public ViewLoading mainView = null;
    public BaseContentView guideView = null;
    // 顶部栏
    public TopLineView topLine = null;
    
    // 当前登录的账号
    public UserInfo currentAccount = null;
    // 登录会话/账号存储读取器
    public UserManager accountStore = null;
    // 账号列表
    public ArrayList accountList = null;
    
    // 是否取消了登录
    public boolean cancelled = false;
    // 是否处于切换账号模式
    private boolean switchMode = false;
    // 浮层对话框
    public SdkDialogCountDown floatingDialog = null;
    /**
     * Set back to false both by resetState and by onAccountSelected.
     */
    public boolean accountsLoaded = false;
    // 是否可见
    public volatile boolean visible = true;
    // 主线程消息处理
    public Handler handler = new Handler(new LoginMessageHandler(this));
    public static AlertDialog alertDialog;
    // 设备信息实例(静态)
    public static DeviceInfo deviceInfo;
    // 顶部提示框
    public static CustomToast topDialog;
    public static boolean enabled = true;
    // 私有构造,禁止外部直接实例化
    private LoginController() {}
    
    /**
     * 获取单例实例(双重检查锁)
     * @return LoginController单例实例
     */
    public static LoginController getInstance() {
        // Created lazily on the first call; the outer null check skips the lock once the instance
        // exists, and the inner check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (LoginController.class) {
                if (instance == null) {
                    instance = new LoginController();
                }
            }
        }
        return instance;
    }
    
    /**
     * 加载上次登录的账号并尝试自动登录
     * <p>如果上次有缓存账号且不跳过自动登录,则自动调用登录流程；
     * 否则展示登录面板让用户手动选择</p>
     *
     * @param skipAutoLogin 是否跳过自动登录
     */
    private void loginWithSavedAccount(boolean skipAutoLogin) {
        // With skipAutoLogin true (switch mode), the panel is always shown even when an account is
        // saved; otherwise a saved account needs a non-empty autoStr to be logged in
        // automatically.
        UserInfo account = getLastAccount(appContext);
        if (skipAutoLogin || account == null || TextUtils.isEmpty(account.autoStr)) {
            LoginFlowController.getInstance().show2();
        } else {
            LoginManager3.getInstance().login(account, true);
        }
    }

    /**
     * 获取上次保存的账号信息
     * <p>依次尝试从主账号存储和缓存账号存储读取</p>
     *
     * @param context 应用上下文
     * @return 上次登录的账号,不存在返回null
     */
    private UserInfo getLastAccount(Context context) {
        // The normal slot is preferred; the temp slot is read only when the normal one holds
        // nothing, so a saved normal account hides a guest one.
        UserInfo account = accountStore.getUserFromPref(UserManager.TYPE_NORMAL);
        if (account == null) {
            account = accountStore.getUserFromPref(UserManager.TYPE_TEMP);
        }
        return account;
    }
    
    /**
     * 请求电话权限(SDK版本高于29时同时请求读存储权限),结果交由回调处理
     *
     * @param activity 宿主Activity
     * @param listener 登录结果回调监听器
     */
    private void requestPhonePermission(Activity activity, SdkListener listener) {
        // Above API 29, phone-state and read-storage are requested together and
        // LoginPermissionCallback then checks read and write storage in turn; at 29 and below,
        // only phone-state is requested and PhonePermissionCallback handles the result.
        if (Build.VERSION.SDK_INT > 29) {
            new PermissionTracker().request(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, new LoginPermissionCallback(this, activity, listener));
        } else {
            new PermissionTracker().request(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, new PhonePermissionCallback(this, activity, listener));
        }
    }
    // 启动登录流程：重置状态、初始化视图并尝试用上次账号登录
    final void startLogin(Activity activity, SdkListener listener) {
        // closeDialog must come before resetState because it clears floatingLayout and the
        // countdown dialog while their references still exist; the listener is stored after
        // resetState because resetState nulls loginCallback.
        closeDialog();
        resetState();
        this.loginCallback = listener;
        init(activity);
        // switchMode is true only after switchAccount, which makes this flow skip auto-login.
        loginWithSavedAccount(switchMode);
    }
    
    /**
     * 创建登录Dialog,可取消、点击空白处不关闭
     *
     * @param context 应用上下文
     */
    private void createDialog(Context context) {
        // Back presses go through BackPressCallback; back may close the dialog, but touches
        // outside it may not.
        loginDialog = SdkDialog.getDialog(context, new BackPressCallback(this));
        loginDialog.setCancelable(true);
        loginDialog.setCanceledOnTouchOutside(false);
        // Android calls the dismiss listener whenever the dialog closes, including through
        // closeDialog.
        loginDialog.setOnDismissListener(new DialogDismissListener(this));
        // An animation resource of 0 removes the window enter and exit animations.
        loginDialog.getWindow().setWindowAnimations(0);
    }
    
    /**
     * 创建登录UI视图层级:
     *   rootLayout(全屏容器) -> wrapper -> contentLayout(内容区) -> floatingLayout + loginContainer
     *
     * @param context 应用上下文
     */
    private void createLoginView(Context context) {
        // 全屏根布局
        rootLayout = new FullScreenFrameLayout(this, context);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setBackgroundColor(0);
        rootLayout.setLayoutParams(rootParams);
        // 内容布局
        contentLayout = new FrameLayout(context);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.gravity = Gravity.CENTER;
        // 根据横竖屏设置不同尺寸
        if (Config.screenWidth > Config.screenHeight) {
            // 横屏尺寸
            contentParams.width = UiUtils.dp2px(ViewFrame.FRAME_WIDTH_LANDSCAPE);
            contentParams.height = UiUtils.dp2px(ViewFrame.FRAME_HEIGHT_LANDSCAPE);
        } else {
            // 竖屏:限制最大宽度,留出左右边距
            contentParams.width = UiUtils.dp2px(ViewFrame.FRAME_WIDTH_PORTRAIL);
            contentParams.height = UiUtils.dp2px(ViewFrame.FRAME_HEIGHT_PORTRAIL);
            // The portrait width is capped at the screen width minus 20 dp, 10 dp on each side
            // once centered; at 3x density on a 1080 px screen the cap is 1080 - 60 = 1020 px, so
            // a wider frame shrinks to 1020.
            if (contentParams.width > Config.screenWidth - UiUtils.dp2px(20.0f)) {
                contentParams.width = Config.screenWidth - UiUtils.dp2px(20.0f);
            }
        }
        contentLayout.setLayoutParams(contentParams);
        LoginPresenter.getInstance().showTopLine();
        // 主表单容器
        loginContainer = new FrameLayout(context);
        // -1 is MATCH_PARENT, so both containers fill contentLayout.
        loginContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // 浮动内容容器
        floatingLayout = new FrameLayout(context);
        floatingLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // 组装层级关系
        contentLayout.addView(floatingLayout);
        // floatingLayout is added first, so loginContainer is drawn on top of it.
        contentLayout.addView(loginContainer);
        // 全屏包装层,宽取屏幕长边、高取短边
        FrameLayout wrapper = new FrameLayout(context);
        FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wrapperParams.gravity = Gravity.CENTER;
        // The wrapper always takes landscape dimensions: on a 1080 x 2340 portrait screen it
        // becomes 2340 wide and 1080 high, centered in rootLayout.
        if (Config.screenWidth > Config.screenHeight) {
            wrapperParams.width = Config.screenWidth;
            wrapperParams.height = Config.screenHeight;
        } else {
            wrapperParams.width = Config.screenHeight;
            wrapperParams.height = Config.screenWidth;
        }
        wrapper.setLayoutParams(wrapperParams);
        wrapper.addView(contentLayout);
        rootLayout.addView(wrapper);
        // 初始化主表单视图
        mainView = new ViewLoading(appContext);
        // mainView is the only view placed in the container here; floatingLayout is emptied while
        // it is still new.
        loginContainer.addView(mainView.getView());
        floatingLayout.removeAllViews();
        // The panel starts hidden, and isLoginViewVisible stays false until
        // something shows the container.
        loginContainer.setVisibility(View.GONE);
    }
    
    /**
     * 获取初始化时传入的Context静态引用
     *
     * @return 上下文
     */
    public static Context getContext() {
        return appContext;
    }
    /** 上报打开登录页事件 */
    final void reportOpenLogin() {
        String url = SdkInfo.SERVER + "api/statis/open_login";
        List params = new ArrayList();
        params.add(new BasicNameValuePair("version", com.sysaro.sdk.utils.DeviceInfo.getAppVersionName()));
        params.add(new BasicNameValuePair("client_id", com.sysaro.sdk.utils.DeviceInfo.getAppId()));
        // The common params are added after version and client_id, and LoginPageLogCallback gets
        // the response.
        HttpUtils2.addCommonParams(params, true);
        HttpUtils2.fetchAsyncExtended(FTYXSDK.getInstance().getActivity(), url, params, new LoginPageLogCallback(this));
    }
    // 重置登录状态和所有View引用
    final void resetState() {
        // Children are removed before the reference is dropped; the dialog itself is left to
        // closeDialog.
        if (this.floatingLayout != null) {
            this.floatingLayout.removeAllViews();
        }
        // currentAccount, switchMode and both debounce times are not touched here, so they carry
        // over into the next flow.
        this.contentLayout = null;
        this.rootLayout = null;
        this.loginContainer = null;
        this.floatingLayout = null;
        this.currentView = null;
        this.switchView = null;
        this.loginPanel = null;
        this.guideView = null;
        this.mainView = null;
        this.topLine = null;
        this.loginCallback = null;
        // Zeroed together with accountsLoaded and cancelled so a new login starts with no pending
        // state.
        this.lastBackPressTime = 0L;
        this.accountList = null;
        this.accountsLoaded = false;
        this.cancelled = false;
        PageSwitcher.getInstance().setAnimating(false);
    }
    
    /** 初始化各子管理器 */
    private void initManagers() {
        // Every manager receives the static appContext, so init must assign appContext before
        // calling this.
        AccountRegistrationMean.getInstance().init(appContext);
        AutoBgpLoginMean.getInstance().init(appContext);
        LoginManager3.getInstance().setAppContext(appContext);
        ForgetPasswordMean.getInstance().init(appContext);
        PageSwitcher.getInstance().setAppContext(appContext);
        LoginPresenter.getInstance().setContext(appContext);
        PhoneRegistrationMean.getInstance().init(appContext);
        RapidRegistrationMean.getInstance().init(appContext);
        TempLoginMean.getInstance().init(appContext);
        PhoneAuthManager.getInstance().setContext(appContext);
        BindZhifubaoMean.getInstance().init(appContext);
    }
    
    /**
     * 检查登录面板是否当前可见
     *
     * @return true=可见, false=不可见
     */
    final boolean isLoginViewVisible() {
        // False also when the views were never built or have been reset.
        return this.loginContainer != null && this.loginContainer.getVisibility() == View.VISIBLE;
    }
    /** 清理浮动视图和浮层对话框 */
    private void clearFloatingViews() {
        // The countdown is cancelled before the dismiss, and the reference is dropped whether or
        // not the dialog was showing.
        if (this.floatingDialog != null) {
            this.floatingDialog.cancelCountDown();
            if (this.floatingDialog.isShowing()) {
                this.floatingDialog.dismiss();
            }
            this.floatingDialog = null;
        }
        if (this.floatingLayout != null) {
            this.floatingLayout.removeAllViews();
        }
    }
    /** 显示顶部提示框 */
    private void showPendingLogin() {
        // Shown only if a top toast exists, has not been dismissed, and LoginManager3 has not
        // flagged its login as cancelled.
        if (topDialog != null && !topDialog.isDismissed() && !LoginManager3.getInstance().loginCancelled) {
            topDialog.show();
        }
    }
    /** 隐藏顶部提示框 */
    private void hidePendingLogin() {
        // Cancelled only while the toast is still live; a dismissed or absent one is ignored.
        if (topDialog != null && !topDialog.isDismissed()) {
            topDialog.cancelImmediately();
        }
    }
    
    /**
     * 启动登录流程主入口
     * <p>执行测试包提示、防抖检查、网络检查,然后请求权限启动登录流程</p>
     *
     * @param context  宿主Activity
     * @param callback 登录结果回调
     */
    public void login(Activity context, SdkListener callback) {
        // 判断是否为测试包
        if (SdkInfo.SERVER.contains("demo") || SdkInfo.SERVER_NO_SECURE.contains("demo")) {
            // Applies when either server base contains "demo"; it only warns and does not stop the
            // login.
            DebugLog.error("这是测试包，请勿外放", true);
            Toast.makeText(context, "这是测试包，请勿外放", Toast.LENGTH_LONG).show();
        }
        
        if (context == null) {
            Log.e("sdk", "登录异常: login, context = null!");
            return;
        }
        
        // 防频繁调用：1500ms内不重复触发
        long now = System.currentTimeMillis();
        // Debounce: lastLoginTime moves only on accepted calls. With calls at 10000, 11000 and
        // 11600 ms, the second is dropped (1000 < 1500) and the third passes (1600 since 10000).
        if (now - lastLoginTime < 1500) {
            Log.i("sdk", "请不要频繁调用登录接口");
            return;
        }
        lastLoginTime = now;
        
        // 检查网络连通性
        if (!NetUtil.hasNet(context)) {
            // A missing network only triggers a toast; the flow still continues.
            Toast.makeText(context, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
        }
        
        // Clearing switchMode lets the later startLogin auto-login a saved account; the callback
        // travels into the permission chain, which reports permission failures to it.
        switchMode = false;
        loginListener = callback;
        requestPhonePermission(context, callback);
    }
    
    /**
     * 初始化登录模块
     * <p>注册配置、创建Dialog和视图、连接各管理器</p>
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // appContext is static and replaced on every init; initManagers, ViewLoading and
        // hideKeyboard all read it.
        appContext = context;
        applicationContext = context.getApplicationContext();
        UiUtils.init(context);
        com.sysaro.xutils.c.a_2.a(1L);
        com.sysaro.xutils.a_2.a_4.a(c_2.a.GET, false);
        com.sysaro.xutils.a_2.a_4.a(c_2.a.POST, false);
        AccountDataHelper.init(context);
        // deviceInfo is shared statically, and accountStore is replaced with a new UserManager on
        // every init.
        deviceInfo = DeviceInfo.getInstance(context);
        accountStore = new UserManager(context);
        initManagers();
        // The dialog and rootLayout must both exist before setContentView, which is why these two
        // calls come first.
        createDialog(context);
        createLoginView(context);
        loginDialog.setContentView(rootLayout);
        // Clicks on the transparent full-screen root go to LoginButtonClickListener.
        rootLayout.setOnClickListener(new LoginButtonClickListener(this));
    }
    /** 保存账号名到SharedPreferences */
    public void saveLastAccount(Context ctx, String accountName) {
        // A null context is ignored silently; the name is stored under KEY_UID in the
        // SP_FILE_UID_INFO file, which getSavedAccountName reads back.
        if (ctx == null) {
            return;
        }
        // apply writes asynchronously, so a read straight after sees the
        // in-memory value.
        SharedPreferences sp = ctx.getSharedPreferences(SdkInfo.SP_FILE_UID_INFO, Context.MODE_PRIVATE);
        sp.edit().putString(SdkInfo.KEY_UID, accountName).apply();
    }
    /**
     * 收起键盘
     * @param editText 输入框
     */
    public void hideKeyboard(EditText editText) {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE; this reads appContext, so
        // init must have run.
        InputMethodManager imm = (InputMethodManager) appContext.getSystemService("input_method");
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    /**
     * 登出当前账号(仅在已登录时)
     * <p>清除账号存储、重置当前账号</p>
     *
     * @param callback 成功回调
     */
    public void logout(SdkListener callback) {
        // Does nothing, and calls no callback, when isLoggedIn is false, for example after
        // cancelLogin.
        if (!isLoggedIn()) {
            return;
        }
        // The floating-box updates are best effort: any exception is swallowed so that the account
        // clearing below still runs.
        try {
            // Without red packets, the plain floating box is sent out, its VIP icon refreshed and
            // its head text replaced; with red packets, RedpacktFloatingService handles the
            // logout.
            if (!com.sysaro.sdk.utils.DeviceInfo.isRedPacketOpen()) {
                FloatingService.sendBoxHandler(FloatingService.BoxHandler_BoxOut);
                VipManager.updateVipIcon();
                FloatingBoxView.getInstance().setHeadText("- - -");
            } else {
                RedpacktFloatingService.logout();
            }
            // 0 is View.VISIBLE, so the web floating box is sent out only when it is shown.
            if (WebViewFloatingService.Box != null && WebViewFloatingService.Box.getVisibility() == 0) {
                WebViewFloatingService.sendBoxHandler(WebViewFloatingService.BoxHandler_BoxOut);
            }
        } catch (Exception e1) {
        }
        
        // Both preference slots are cleared, and currentAccount is logged out of SD-card storage
        // while it is still set, before it is nulled below.
        if (this.accountStore != null) {
            this.accountStore.saveUserToPref(null, UserManager.TYPE_NORMAL);
            this.accountStore.saveUserToPref(null, UserManager.TYPE_TEMP);
            this.accountStore.logoutUserFromSDCard(currentAccount);
        }
        
        currentAccount = null;
        
        if (callback != null) {
            // The callback receives null as its result.
            callback.onSuccess(null);
        }
    }
    /** 账号被选中回调，保存账号 */
    public void onAccountSelected(LoginFormView view, UserInfo account) {
        // The selected account is removed rather than saved: it is deleted from SD-card storage,
        // and the temp slot is cleared when it holds the same suid.
        accountsLoaded = false;
        if (account != null) {
            accountStore.delUserFromSDCard(account);

            UserInfo guestAccount = accountStore.getUserFromPref(UserManager.TYPE_TEMP);

            // The ""+ concatenation turns suid into a String and the match ignores case; a null
            // account skips this whole block.
            if (guestAccount != null && (""+account.suid).equalsIgnoreCase(guestAccount.suid)) {
                accountStore.saveUserToPref(null, UserManager.TYPE_TEMP);
            }
        }
    }
    /** 获取当前账号信息 */
    public UserInfo getCurrentAccount() {
        // Never returns null. An empty UserInfo stands in when nobody is logged in.
        return currentAccount == null ? new UserInfo() : currentAccount;
    }
    /** 获取保存的账号名 */
    public String getSavedAccountName(Context ctx) {
        // Returns an empty string for a null context or when no name was saved.
        if (ctx == null) {
            return "";
        }
        SharedPreferences sp = ctx.getSharedPreferences(SdkInfo.SP_FILE_UID_INFO, Context.MODE_PRIVATE);
        return sp.getString(SdkInfo.KEY_UID, "");
    }
    
    /**
     * 切换账号
     * <p>防抖、网络检查后以切换模式请求权限</p>
     *
     * @param context  宿主Activity
     * @param callback 切换结果回调
     */
    public void switchAccount(Activity context, SdkListener callback) {
        // Unlike login, there is no demo-server warning here, and loginListener is not updated.
        if (context == null) {
            Log.e("sdk", "登录异常: switch, context = null!");
            return;
        }
        long now = System.currentTimeMillis();
        // This uses its own timestamp, so a switch right after a login is not debounced by the
        // login's time; the same 1500 ms rule applies.
        if (now - lastSwitchTime < 1500) {
            Log.i("sdk", "请不要频繁调用切换帐号接口");
            return;
        }
        lastSwitchTime = now;
        if (!NetUtil.hasNet(context)) {
            Toast.makeText(context, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
        }
        // A true switchMode makes startLogin skip auto-login and show the panel; switchCallback is
        // not set here but through setSwitchListener.
        switchMode = true;
        requestPhonePermission(context, callback);
    }
    /** 设置切换账号回调 */
    public void setSwitchListener(SdkListener callback) {
        this.switchCallback = callback;
    }
    /** 关闭登录Dialog */
    public void closeDialog() {
        clearFloatingViews();
        // The reference is nulled even if the dialog was not showing, so init must run again to
        // build a new one.
        if (this.loginDialog != null && this.loginDialog.isShowing()) {
            this.loginDialog.dismiss();
        }
        this.loginDialog = null;
    }
    /** 取消正在进行的登录，回调取消 */
    public void cancelLogin() {
        // Pending requests are cancelled and the flag is set before the dialog closes, so
        // isLoggedIn is already false. onCancel fires last.
        BaseHttpCallback.cancelRequests();
        this.cancelled = true;
        LoginManager3.getInstance().resetLoginState();
        closeDialog();
        if (this.loginCallback != null) {
            this.loginCallback.onCancel();
        }
    }
    /** 打开客服 */
    public void openCustomerService() {
        String customerServiceUrl = SdkInfo.API_KEFU;
        
        int separatorIndex = customerServiceUrl.indexOf("?");
        // A base that already contains '?' gets '&', otherwise '?', before the signed query is
        // appended.
        customerServiceUrl += separatorIndex >= 0 ? "&" : "?";
        String signedUrl = customerServiceUrl + DeviceInfo.getInstance(appContext).buildSignedQuery();
        LogUtil.i("客服地址：" + signedUrl);
        
        WebCtrl.showWeb(appContext, signedUrl);
    }
    /** 是否已登录（未取消且当前账号有效） */
    public boolean isLoggedIn() {
        // All three must hold: not cancelled, an account set, and that account reporting
        // isAvailable.
        return (!this.cancelled && this.currentAccount != null && this.currentAccount.isAvailable());
    }
    /** 收起当前表单的键盘并隐藏账号弹窗 */
    public void refreshLoginView() {
        // A no-op before any view is shown or after resetState.
        if (currentView == null) {
            return;
        }
        
        // Only form views have a password field and an account popup; other views are left as they
        // are.
        if (currentView instanceof LoginFormView) {
            LoginFormView loginView = (LoginFormView) currentView;
            hideKeyboard(loginView.passwordInput.editText);
            loginView.hideAccountPopup();
        }
    }
    /** 标记不可见并隐藏顶部提示框 */
    public void pauseLogin() {
        // visible is volatile, so other threads see the change at once.
        visible = false;
        hidePendingLogin();
    }
    /** 标记可见并显示顶部提示框 */
    public void resumeLogin() {
        visible = true;
        showPendingLogin();
    }
    /** 获取应用Context */
    public Context getAppContext() {
        return applicationContext;
    }
    /** 获取登录Dialog */
    public Dialog getDialog() {
        return loginDialog;
    }
    /** 获取登录内容布局 */
    public FrameLayout getContentLayout() {
        return contentLayout;
    }
    /** 获取登录容器布局 */
    public FrameLayout getLoginContainer() {
        return loginContainer;
    }
    /** 获取浮动布局 */
    public FrameLayout getFloatingLayout() {
        return floatingLayout;
    }

    /**
     * 在UI线程重建登录控制器并显示封禁提示
     */
    public void showBanNoticeOnUi() {
        // Uses the SDK's current activity rather than appContext to reach the UI thread;
        // ShowDimDialogRunnable receives this controller.
        FTYXSDK.getInstance().getActivity().runOnUiThread(new ShowDimDialogRunnable(this));
    }
}
