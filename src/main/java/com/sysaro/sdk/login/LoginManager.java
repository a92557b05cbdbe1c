/*
 * Runs the SDK's login flow as a lazily created LoginManager singleton. login and switchUser are
 * each rate-limited to one call per 1.5 s. They then request runtime permissions in a nested
 * chain, settle a stable device id and, on an emulator, ask the server whether login is allowed
 * before posting priDologin to the main thread. priDologin tears down any earlier dialog, rebuilds
 * the dialog and its layout tree through initAll, and picks the normal login screen or auto-login
 * from saved preferences. The static context, the layouts and the view fields are exposed through
 * public fields and getters, and none of them exist until initAll has run.
 */
package com.sysaro.sdk.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.grant.GrantDelegate;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.means.AccountRegistrationMean;
import com.sysaro.sdk.login.means.AutoBgpLoginMean;
import com.sysaro.sdk.login.means.AutoLoginMean;
import com.sysaro.sdk.login.means.BindPhoneMean;
import com.sysaro.sdk.login.means.BindZhifubaoMean;
import com.sysaro.sdk.login.means.ChangePasswordMean;
import com.sysaro.sdk.login.means.ForgetPasswordMean;
import com.sysaro.sdk.login.means.LoginAnimationMean;
import com.sysaro.sdk.login.means.NewAccountRegistrationMean;
import com.sysaro.sdk.login.means.NewForgetPasswordMean;
import com.sysaro.sdk.login.means.NewNormalLoginMean;
import com.sysaro.sdk.login.means.NewPhoneRegistrationMean;
import com.sysaro.sdk.login.means.NewRealNameMean;
import com.sysaro.sdk.login.means.NormalLoginMean;
import com.sysaro.sdk.login.means.PersonalCenterMean;
import com.sysaro.sdk.login.means.PhoneRegistrationMean;
import com.sysaro.sdk.login.means.RapidRegistrationMean;
import com.sysaro.sdk.login.means.RealNameMean;
import com.sysaro.sdk.login.means.TempLoginMean;
import com.sysaro.sdk.login.model.AccountDataHelper;
import com.sysaro.sdk.login.model.RequestCallBackLogin;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.model.UserManager;
import com.sysaro.sdk.login.view.NewViewLogin;
import com.sysaro.sdk.login.view.NewViewRegPhoneInputPhone;
import com.sysaro.sdk.login.view.UserLoginToast;
import com.sysaro.sdk.login.view.ViewAutoLogin;
import com.sysaro.sdk.login.view.ViewBase;
import com.sysaro.sdk.login.view.ViewFrame;
import com.sysaro.sdk.login.view.ViewLoading;
import com.sysaro.sdk.login.view.ViewLogin;
import com.sysaro.sdk.login.view.ViewRegPhoneInputCode;
import com.sysaro.sdk.login.view.ViewRegPhoneInputPhone;
import com.sysaro.sdk.model.AppInfo;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.sdk.suspendbox.RectangleMenu;
import com.sysaro.sdk.suspendbox.RedpacktFloatingService;
import com.sysaro.sdk.suspendbox.ViewOutDialog;
import com.sysaro.sdk.suspendbox.VipMean;
import com.sysaro.sdk.suspendbox.WebViewFloatingService;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.ui.TopLineView;
import com.sysaro.sdk.ui.dialog.SdkDialog;
import com.sysaro.sdk.ui.dialog.SdkDialogCountDown;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.sdk.utils.webview.WebCtrl;
import com.sysaro.xutils.HttpUtils;
import com.sysaro.xutils.http.HttpCache;
import com.sysaro.xutils.http.client.HttpRequest;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.welvaren.common.compatible.Ut;
import com.welvaren.common.compatible.tool.permission.listener.IPermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * Created on the first getInstance call and reused afterwards; the constructor is private, so
     * this is the only instance.
     */
    private static LoginManager instance;
    /**
     * Message codes that LoginHandler switches on; codes with no case in the switch fall to
     * default and do nothing.
     */
    public final static int LoginHandler_LoginFinish = 1;
    public final static int LoginHandler_ShowToastMsg = 2;
    public final static int LoginHandler_BindPhone_Over = 4;
    public final static int LoginHandler_RealName = 5;
    public final static int LoginHandler_RealName_Title = 7;
    public final static int LoginHandler_Bind_Title = 8;
    public final static int LoginHandler_GotoNormalLogin = 6;
    /**
     * Cleared when LoginHandler receives LoginHandler_BindPhone_Over; nothing in this class sets
     * it back to true.
     */
    public static boolean isNeedShowRealName = true;
    /**
     * Action codes for the login and registration flows; the values are not contiguous and no
     * method in this class reads them, so compare by constant rather than by range.
     */
    public final static int ACTION_LOGIN_NAME = 1;
    public final static int ACTION_LOGIN_TEMP = 2;
    public final static int ACTION_LOGIN_AUTO = 3;
    public final static int ACTION_REG_NAME = 4;

    public final static int ACTION_LOGIN_PHONE = 5;
    public final static int ACTION_REG_PHONE_CODE = 6;
    public final static int ACTION_REG_PHONE_AUTH_CODE = 9;
    public final static int ACTION_Forget_Password = 11;
    public final static int ACTION_Bind_Phone = 12;


    /**
     * Holds the last dialog built by showTwo; it is static, so a later showTwo call replaces it.
     */
    public static AlertDialog alertDialog;
    /**
     * Set by initAll to the activity passed in. It is static so getLoginContext works without the
     * instance, and it keeps that activity until the next initAll.
     */
    private static Context mContext;
    /**
     * Filled in by initAll from AppInfo.getDefault for the current activity.
     */
    public static AppInfo mLoginAppInfo;
    /**
     * Shown by onResume and hidden by onStop, in both cases only while it exists and has not been
     * canceled.
     */
    public static UserLoginToast  mUserLoginToast;

    private Context mApplicationContext;
    /**
     * Debounce stamps in milliseconds: login and switchUser each drop calls within 1500 ms of
     * their own last call, and the dialog back key needs two presses within 600 ms.
     */
    private long mLastLoginTime = 0;
    private long mLastSwitchTime = 0;
    private long mLastClickBackTime = 0;
    /**
     * Set by priDologin after clearVar, cleared again by clearVar, and told onCancel by
     * exitAllLogin.
     */
    public SdkListener mLoginListener = null;
    public SdkListener mRegisterListener = null;
    /**
     * Stored only by login; switchUser leaves it unchanged.
     */
    private SdkListener mListener=null;

    // Dialog and its content views
    private Dialog mDialog = null;
    /**
     * The layout tree is mLayoutBackGround > an unnamed centered frame > mLayoutAll >
     * (mLayoutDialog, mLayoutPop); initViews builds it and clearVar drops the references.
     */
    private FrameLayout mLayoutAll = null;
    private ViewGroup mLayoutBackGround = null;
    private FrameLayout mLayoutPop = null;
    private FrameLayout mLayoutDialog = null;

    /**
     * Read by hideImm, which acts only when this is a ViewLogin.
     */
    public ViewBase mLoginCurView = null;
    public ViewLogin mViewLogin = null;
    public ViewLogin mViewRegName = null;
    public NewViewLogin mNewViewRegName = null;
    public NewViewLogin mNewViewLogin = null;
    public ViewRegPhoneInputPhone mViewRegPhoneInputPhone = null;
    public ViewRegPhoneInputCode mViewRegPhoneInputCode = null;
    public NewViewRegPhoneInputPhone mNewViewRegPhoneInputPhone = null;
    public ViewLoading mViewLoginLoading = null;
    public ViewAutoLogin mViewAutoLogin = null;
    public TopLineView mTopLineView = null;
    /**
     * isLogin needs this to be non-null and available; logout sets it to null.
     */
    public UserInfo mLoginUserInfo = null;
    public UserManager mUserManager = null;
    public ArrayList<UserInfo> mUserList = null;
    /**
     * Set by exitAllLogin and reset by clearVar; while it is true, isLogin returns false even with
     * a valid user.
     */
    public boolean mHasCancelLogin = false;
    /**
     * False when the flow starts from login and true when it starts from switchUser; checkLogin
     * passes it on to force the normal login screen.
     */
    private boolean mForceShowView = false;

    public SdkDialogCountDown mCountDownDialog = null;
    /**
     * Reset by clearVar and DeleteUser so that the next reader of the flag knows the user list
     * must be loaded again.
     */
    public boolean hasGetUserList = false;

    /**
     * Volatile so a write from onStop or onResume is seen by code reading it on another thread.
     */
    public volatile boolean mIsActivityResumed = true;

    /**
     * Built in a field initializer with no explicit Looper, so it posts to the looper of whichever
     * thread first called getInstance.
     */
    public Handler LoginHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LoginHandler_ShowToastMsg:
                    // Uses mApplicationContext, which only exists after initAll, so this message
                    // is valid only once the dialog has been built.
                    Toast.makeText(mApplicationContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case LoginHandler_BindPhone_Over:
                    // After a phone binding finishes, the real-name prompt is suppressed through
                    // the flag, and the verification check runs only when ControlManager requires
                    // it.
                    isNeedShowRealName = false;
                    if (ControlManager.needVerify) {
                        RealNameMean.checkAndActionRealName(mContext, true);
                    }
                    break;
                case LoginHandler_RealName:
                    // Shows the real-name dialog only when verification is required and
                    // ControlManager does not yet record it as done.
                    if (AppDataUtil.getIsNeedVerify() && !ControlManager.isAlreadyVerify) {
                        NewRealNameMean.showRealNameDialog(FTYXSDK.getInstance().getActivity());
                    }
                    break;
                case LoginHandler_GotoNormalLogin:
                    NewNormalLoginMean.getInstance().showLogin();
                    break;
                case LoginHandler_RealName_Title:
                    PersonalCenterMean.setRealNameTitle(msg.obj.toString());
                    break;
                case LoginHandler_Bind_Title:
                    PersonalCenterMean.setBindUnPhoneTitle(msg.obj.toString());
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing for a
            // plain Handler.
            return false;
        }
    });

    private LoginManager() {

    }

    /**
     * Double-checked creation: the first call builds the instance under the class lock, and later
     * calls return it without locking.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }



    /**
     * @return 获取当前登录用户信息
     */
    public UserInfo getUser() {
        // Never returns null: with no logged-in user it returns a fresh empty UserInfo each time,
        // so changes made to it are not kept.
        return mLoginUserInfo == null ? new UserInfo() : mLoginUserInfo;
    }

    public void login(final Activity context, final SdkListener listener) {

        // Warns when either server address contains "demo"; this check runs before the
        // null-context check below.
        if (SdkInfo.SERVER.contains("demo")|| SdkInfo.SERVER_NO_SECURE.contains("demo")) {
            LocalLogUtils.e("这是测试包，请勿外放",true);
            Toast.makeText(context,"这是测试包，请勿外放",Toast.LENGTH_LONG).show();
        }
        if (context == null) {
            Log.e("sdk", "登录异常: login, context = null!");
            return;
        }
        // A call within 1500 ms of the last accepted one is dropped without any listener callback.
        // For example, calls at t=0 and t=1200 leave the second ignored, while a call at t=1600
        // proceeds.
        if (System.currentTimeMillis() - mLastLoginTime < 1500) {
            Log.i("sdk", "请不要频繁调用登录接口");
            return;
        }
        mLastLoginTime = System.currentTimeMillis();
        // A missing network only shows a toast; the flow still continues to the permission checks.
        if(!NetUtil.hasNet(context)){
            Toast.makeText(context,"网络无连接，请检查网络！",Toast.LENGTH_SHORT).show();
        }
        // Cleared here so a plain login may take the auto-login path in checkLogin.
        mForceShowView = false;
        this.mListener=listener;
        checkPermissionAndLogin(context, listener);

    }

    /**
     * Same entry path as login, but it forces the normal login screen and does not store
     * mListener. It keeps its own timestamp, so a login and a switch may run back to back.
     */
    public void switchUser(final Activity context, final SdkListener listener) {
        if (context == null) {
            Log.e("sdk", "登录异常: switch, context = null!");
            return;
        }
        if (System.currentTimeMillis() - mLastSwitchTime < 1500) {
            Log.i("sdk", "请不要频繁调用切换帐号接口");
            return;
        }
        mLastSwitchTime = System.currentTimeMillis();
        if(!NetUtil.hasNet(context)){
            Toast.makeText(context,"网络无连接，请检查网络！",Toast.LENGTH_SHORT).show();
        }
        // Forces checkLogin to skip auto-login even when a saved token exists.
        mForceShowView = true;
        checkPermissionAndLogin(context, listener);


    }

    /**
     * Above API 29, phone-state and read-storage are requested together through GrantDelegate,
     * then read-storage and write-storage one after the other through Ut. At 29 and below,
     * phone-state is requested first and then both storage permissions. Each stage runs only when
     * the previous one was fully granted, and a denial at any stage shows a toast and reports
     * onFailure(0, ...).
     */
    private void checkPermissionAndLogin(final Activity context, final SdkListener listener) {
        if (Build.VERSION.SDK_INT>29) {
            GrantDelegate permissionDelegate = new GrantDelegate();
            permissionDelegate.checkPermission(context, new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_EXTERNAL_STORAGE}, new GrantDelegate.Callback() {
                @Override
                public void onGranted() {
                    // Reached only after GrantDelegate reports a grant; read-storage is asked for
                    // again through Ut, and only a full grant moves on.
                    Ut.checkPermission(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, true, true, new IPermissionListener() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedPermissions, List<String> denyPermissions) {
                            if (allGranted){
                                LocalLogUtils.e("同意的权限集合4="+grantedPermissions.toString(),false);
                                LocalLogUtils.e("拒绝权限的结合4="+denyPermissions.toString(),false);
                                // Write-storage is asked for on its own, and only a full grant
                                // reaches the device-id and login steps.
                                Ut.checkPermission(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, true, true, new IPermissionListener() {
                                    @Override
                                    public void onResult(boolean allGranted, List<String> grantedPermissions, List<String> denyPermissions) {
                                        if (allGranted) {
                                            LocalLogUtils.e("同意的权限集合3="+grantedPermissions.toString(),false);
                                            LocalLogUtils.e("拒绝权限的结合3="+denyPermissions.toString(),false);
                                            // Refreshes the device id, then prefers the id saved
                                            // from an earlier run so the id stays the same across
                                            // launches. Only when nothing was saved does it store
                                            // the current deviceId for later runs.
                                            AppInfo.getDefault(context).refreshDeviceId(context);
                                            String lastDeviceId = AppInfo.getDefault(context).getLastDeviceId(context);
                                            LocalLogUtils.e("lastDeviceId1=" + AppInfo.getDefault(context).deviceId,false);
                                            LocalLogUtils.e("lastDeviceId2=" + lastDeviceId,false);
                                            if (!TextUtils.isEmpty(lastDeviceId)) {
                                                AppInfo.getDefault(context).did = lastDeviceId;
                                                AppInfo.getDefault(context).deviceId = lastDeviceId;
                                                // For these two server addresses the saved id is
                                                // replaced by the IMEI from AppDataUtil.
                                                if (SdkInfo.SERVER.equals("http://www.sdk-host.example/")
                                                        || SdkInfo.SERVER.equals("https://test.sdk-host.example/")){
                                                    AppInfo.getDefault(context).did =  AppDataUtil.getImei();
                                                    AppInfo.getDefault(context).deviceId =  AppDataUtil.getImei();
                                                    LocalLogUtils.e("deviceId2=" + AppInfo.getDefault(context).deviceId,true);
                                                }
                                            } else {
                                                AppInfo.getDefault(context).setLastDeviceId(context, AppInfo.getDefault(context).deviceId);
                                            }
                                            // On an emulator, login waits for the server's answer.
                                            // Only code "300" with result.is_ban "0" posts
                                            // priDologin; any other is_ban value shows the exit
                                            // dialog from showBanNoticeOnUi. A JSONException starts no
                                            // login view; other codes reach the Fail callbacks,
                                            // which report onFailure to the listener.
                                            if (EmulatorDetectUtil.isEmulator()) {
                                                // Stored in the shared SdkParams so later requests
                                                // can tell emulator ("1") from phone ("0").
                                                SdkParams.simulator="1";//1--模拟器  0手机
                                                String urlData=SdkInfo.SERVER+"oauth2/ban_qemu";
                                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                                params.add(new BasicNameValuePair("version", AppDataUtil.getAppVersion()));
                                                params.add(new BasicNameValuePair("client_id", AppDataUtil.getClientId()));
                                                params.add(new BasicNameValuePair("is_server", 0+""));
                                                // Appends the common request parameters through
                                                // AppInfo for mContext, which is the context set by
                                                // the last initAll.
                                                AppInfo.getDefault(mContext).commonParameterNoUseInfo(params,true,true);
                                                ConnectUtil.setBackstageData(FTYXSDK.getInstance().getActivity(), urlData, params, new ConnectUtil.setBackstageDataListener() {
                                                    @Override
                                                    public void Success(JSONObject result) {
                                                        try {
                                                            String code= result.getString("code");
                                                            // Only code "300" is acted on; any other code
                                                            // delivered to Success does nothing, and no listener
                                                            // callback follows.
                                                            if (code.equals("300")){
                                                                SdkParams.isBan= result.getJSONObject("result").getString("is_ban");
                                                                if (SdkParams.isBan.equals("0")){
                                                                    // Posted to the main looper so priDologin, which
                                                                    // builds views, runs on the UI thread whichever
                                                                    // thread delivers this callback.
                                                                    new Handler(Looper.getMainLooper()).post(new Runnable(){
                                                                        @Override
                                                                        public void run() {
                                                                            // UI线程
                                                                            priDologin(context, listener);
                                                                        }});
                                                                }else {
                                                                    showBanNoticeOnUi();
                                                                }
                                                                LocalLogUtils.e("是否允许=is_ban="+SdkParams.isBan,true);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    @Override
                                                    public void Fail(String code, String msg) {
                                                        LocalLogUtils.e("是否允许=Fail"+msg+"code="+code, true);
                                                        reportBanCheckFail(listener);
                                                    }

                                                    @Override
                                                    public void Fail(String code, String msg, String filePath) {
                                                        reportBanCheckFail(listener);
                                                    }
                                                });
                                            }else {
                                                // On a real device no server check is made and login
                                                // is posted at once.
                                                SdkParams.simulator="0";//1--模拟器  0手机
                                                new Handler(Looper.getMainLooper()).post(new Runnable(){
                                                    @Override
                                                    public void run() {
                                                        // UI线程
                                                        priDologin(context, listener);
                                                    }});
                                                LocalLogUtils.e("300请求直播地址is_ban=真机", false);
                                            }
                                            // Sent on both paths without waiting for the ban
                                            // check; it is a statistics request that does not
                                            // affect the login result.
                                            openLogin();
                                        }else {
                                            // Write-storage denied: the user gets a toast and the
                                            // listener gets onFailure with code 0.
                                            Toast.makeText(context, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"存储\"权限", Toast.LENGTH_LONG).show();
                                            if (listener != null) {
                                                listener.onFailure(0, "登录失败，请开启游戏应用的\"存储\"权限。");
                                            }
                                            LocalLogUtils.e("同意的权限集合3="+grantedPermissions.toString(),false);
                                            LocalLogUtils.e("拒绝权限的结合3="+denyPermissions.toString(),false);
                                        }
                                    }
                                });



                            }else {
                                // Read-storage denied through Ut: same toast and failure callback
                                // as the write-storage denial.
                                Toast.makeText(context, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"存储\"权限", Toast.LENGTH_LONG).show();
                                if (listener != null) {
                                    listener.onFailure(0, "登录失败，请开启游戏应用的\"存储\"权限。");
                                }
                                LocalLogUtils.e("同意的权限集合3="+grantedPermissions.toString(),false);
                                LocalLogUtils.e("拒绝权限的结合3="+denyPermissions.toString(),false);
                            }
                        }
                    });
                }

                @Override
                public void onGrantDeny() {
                    // The first stage was denied, so none of the later permission, device-id or
                    // login steps run.
                    Toast.makeText(context, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"电话\"权限", Toast.LENGTH_LONG).show();
                    if (listener != null) {
                        listener.onFailure(0, "登录失败，请开启游戏应用的\"电话\"权限。");
                    }
                }
            });


        }else {
            // API 29 and below: the same flow without the Ut requests. Phone-state is checked
            // first, and storage only after it is granted.
            GrantDelegate permissionDelegate1 = new GrantDelegate();
            permissionDelegate1.checkPermission(context, new String[]{Manifest.permission.READ_PHONE_STATE}, new GrantDelegate.Callback() {
                @Override
                public void onGranted() {
                    GrantDelegate permissionDelegate2 = new GrantDelegate();
                    permissionDelegate2.checkPermission(context, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, new GrantDelegate.Callback() {
                        @Override
                        public void onGranted() {
                            AppInfo.getDefault(context).refreshDeviceId(context);
                            String lastDeviceId = AppInfo.getDefault(context).getLastDeviceId(context);
                            LocalLogUtils.e("lastDeviceId1=" + AppInfo.getDefault(context).deviceId,false);
                            LocalLogUtils.e("lastDeviceId2=" + lastDeviceId,false);
                            if (!TextUtils.isEmpty(lastDeviceId)) {
                                AppInfo.getDefault(context).did = lastDeviceId;
                                AppInfo.getDefault(context).deviceId = lastDeviceId;
                                if (SdkInfo.SERVER.equals("http://www.sdk-host.example/")
                                        || SdkInfo.SERVER.equals("https://test.sdk-host.example/")){
                                    AppInfo.getDefault(context).did =  AppDataUtil.getImei();
                                    AppInfo.getDefault(context).deviceId =  AppDataUtil.getImei();
                                    LocalLogUtils.e("deviceId2=" + AppInfo.getDefault(context).deviceId,true);
                                }
                            } else {
                                // Unlike the branch above, this one saves did rather than deviceId
                                // when no earlier id exists.
                                AppInfo.getDefault(context).setLastDeviceId(context, AppInfo.getDefault(context).did);
                            }
                            // Same emulator ban check as above, sending identical parameters.
                            if (EmulatorDetectUtil.isEmulator()) {
                                SdkParams.simulator="1";//1--模拟器  0手机
                                String urlData=SdkInfo.SERVER+"oauth2/ban_qemu";
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                params.add(new BasicNameValuePair("version", AppDataUtil.getAppVersion()));
                                params.add(new BasicNameValuePair("client_id", AppDataUtil.getClientId()));
                                params.add(new BasicNameValuePair("is_server", 0+""));
                                AppInfo.getDefault(mContext).commonParameterNoUseInfo(params,true,true);
                                ConnectUtil.setBackstageData(FTYXSDK.getInstance().getActivity(), urlData, params, new ConnectUtil.setBackstageDataListener() {
                                    @Override
                                    public void Success(JSONObject result) {
                                        try {
                                            String code= result.getString("code");
                                            if (code.equals("300")){
                                                SdkParams.isBan= result.getJSONObject("result").getString("is_ban");
                                                if (SdkParams.isBan.equals("0")){
                                                    new Handler(Looper.getMainLooper()).post(new Runnable(){
                                                        @Override
                                                        public void run() {
                                                            // UI线程
                                                            priDologin(context, listener);
                                                        }});
                                                }else {
                                                    showBanNoticeOnUi();
                                                }
                                                LocalLogUtils.e("是否允许=is_ban="+SdkParams.isBan,true);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void Fail(String code, String msg) {
                                        LocalLogUtils.e("是否允许=Fail"+msg+"code="+code, true);
                                        reportBanCheckFail(listener);
                                    }

                                    @Override
                                    public void Fail(String code, String msg, String filePath) {
                                        reportBanCheckFail(listener);
                                    }
                                });
                            }else {
                                // Real device: the login is posted straight to the main looper.
                                SdkParams.simulator="0";//1--模拟器  0手机
                                new Handler(Looper.getMainLooper()).post(new Runnable(){
                                    @Override
                                    public void run() {
                                        // UI线程
                                        priDologin(context, listener);
                                    }});
                                LocalLogUtils.e("300请求直播地址is_ban=真机", false);
                            }
                            // The statistics request again goes out without waiting for the
                            // emulator check.
                            openLogin();
                        }

                        @Override
                        public void onGrantDeny() {
                            // Storage denied on older APIs: toast plus onFailure(0, ...) when a
                            // listener is given.
                            Toast.makeText(context, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"存储\"权限", Toast.LENGTH_LONG).show();
                            if (listener != null) {
                                listener.onFailure(0, "登录失败，请开启游戏应用的\"存储\"权限。");
                            }
                        }
                    });


                }

                @Override
                public void onGrantDeny() {
                    // Phone-state denied on older APIs: the storage request is never made.
                    Toast.makeText(context, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"电话\"权限", Toast.LENGTH_LONG).show();
                    if (listener != null) {
                        listener.onFailure(0,  "登录失败，请开启游戏应用的\"电话\"权限。");
                    }
                }
            });

        }
    }

    /**
     * Reports a failed ban check as a network failure. A null listener means nothing is posted,
     * and the callback always runs on the main thread.
     */
    static void reportBanCheckFail(final SdkListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(0, "登录失败，请检查网络！");
            }
        });
    }

    /**
     * Sends a statistics ping when the login screen opens. The answer is only logged, and the
     * three-argument failure is ignored.
     */
    private void openLogin(){
        String urlData= SdkInfo.SERVER+"api/statis/open_login";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("version", AppDataUtil.getAppVersion()));
        params.add(new BasicNameValuePair("client_id", AppDataUtil.getClientId()));
        // Uses ConnectUtil.commonParameter, while the ban check uses
        // AppInfo.commonParameterNoUseInfo.
        ConnectUtil.commonParameter(params, true);
        ConnectUtil.setBackstageData(FTYXSDK.getInstance().getActivity(), urlData, params, new ConnectUtil.setBackstageDataListener() {
            @Override
            public void Success(JSONObject result) {
                try {
                    String code= result.getString("code");
                    if (code.equals("300")){
                        LocalLogUtils.e("打开登录页面日志="+code,true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void Fail(String code, String msg) {
                LocalLogUtils.e("打开登录页面日志=Fail"+msg+"code="+code, true);
            }

            @Override
            public void Fail(String code, String msg, String filePath) {

            }
        });
    }

    /**
     * The order matters: dismiss closes the old dialog and sets mDialog to null, and clearVar
     * drops the old views. Only then is the listener stored, because clearVar nulls it, and
     * initAll builds the new dialog before checkLogin picks a screen.
     */
    private void priDologin(Activity activity, SdkListener listener) {
        dismiss();
        clearVar();

        mLoginListener = listener;

        initAll(activity);
        checkLogin(mForceShowView);
    }

    /**
     * 若设定了重新登录，或sp中无用户信息，则初始化为普通登录/注册页，否则自动登录
     */
    private void checkLogin(boolean mForceShowView) {
        UserInfo user = getUserFromSP(mContext);
        // A forced view, a missing saved user or an empty autoStr each lead to normal login; only
        // a saved user with an autoStr is auto-logged in. For example, switchUser always shows
        // normal login even when a token is saved.
        if (mForceShowView || user == null || TextUtils.isEmpty(user.autoStr)) {
            NewNormalLoginMean.getInstance().startLoginNormal();
        } else {
            AutoLoginMean.getInstance().startAuto(user, true);
        }
    }

    /**
     * 从sp中获取临时登录账号，若无，则获取当前登录账号或返回null
     *
     * @param context
     * @return UserInfo
     */
    private UserInfo getUserFromSP(Context context) {
        // A saved temporary account takes priority over the normal one; the result is null when
        // neither is saved. Requires mUserManager, so initAll must have run.
        UserInfo userInfo = mUserManager.getUserFromPref(UserManager.TYPE_TEMP);
        if (userInfo == null) {
            userInfo = mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
        }
        return userInfo;
    }

    /**
     * Removes the countdown dialog and the child views first, then closes the main dialog. mDialog
     * is set to null even when it was not showing, so a later dismiss does nothing.
     */
    public void dismiss() {
        hideAllDialog();

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * Drops the layout references and the main views and resets the listener, flags and back-press
     * stamp. mDialog, mLoginUserInfo, mUserManager and the New* and phone views are not reset
     * here, so a logged-in user survives a rebuild of the dialog.
     */
    private void clearVar() {
        if (mLayoutDialog != null) {
            mLayoutDialog.removeAllViews();
        }
        mLayoutAll = null;
        mLayoutBackGround = null;
        mLayoutPop = null;
        mLayoutDialog = null;
        mLoginCurView = null;
        mViewLogin = null;
        mViewRegName = null;
        mViewAutoLogin = null;
        mViewLoginLoading = null;
        mTopLineView = null;
        mLoginListener = null;
        mLastClickBackTime = 0;
        mUserList = null;
        hasGetUserList = false;
        mHasCancelLogin = false;

        // Resets the animation flag so a new dialog does not start as if an animation were still
        // running.
        LoginAnimationMean.getInstance().setLoginIsAniming(false);
    }

    /**
     * Must run before any view, dialog or mUserManager use. Config.init comes first because
     * initViews sizes the frame from its screen values. initMeans must come before initViews,
     * which calls NormalLoginMean.showFrame. mDialog and mLayoutBackGround both have to exist
     * before setContentView.
     */
    public void initAll(Context activity) {
        mContext = activity;
        mApplicationContext = activity.getApplicationContext();

        // 调整屏幕参数
        Config.init(activity);
        // 程序初始化
        HttpCache.setDefaultExpiryTime(1);
        HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
        HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.POST, false);

        // Prepares the local store of the user's login accounts.
        AccountDataHelper.init(activity);// 用户登录帐号（本地存储）

        mLoginAppInfo = AppInfo.getDefault(activity);// 初始化设备参数

        // A new UserManager on every initAll, bound to the current activity.
        mUserManager = new UserManager(activity);

        // 初始化所有means
        initMeans();

        // 初始化所有View
        initDialog(mContext);
        initViews(mContext);

        // The dialog shows the whole background frame, so the centered box and its transparent
        // surround fill the window.
        mDialog.setContentView(mLayoutBackGround);

        // Tapping anywhere on the background hides the keyboard and the account popup through
        // hideImm.
        mLayoutBackGround.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideImm();
            }
        });
    }


    /**
     * Every call binds each login singleton to the latest activity context, so they never hold the
     * context of an earlier dialog.
     */
    private void initMeans() {
        AccountRegistrationMean.getInstance().init(mContext);
        AutoBgpLoginMean.getInstance().init(mContext);
        AutoLoginMean.getInstance().init(mContext);
        ForgetPasswordMean.getInstance().init(mContext);
        LoginAnimationMean.getInstance().init(mContext);
        NormalLoginMean.getInstance().init(mContext);
        PhoneRegistrationMean.getInstance().init(mContext);
        RapidRegistrationMean.getInstance().init(mContext);
        TempLoginMean.getInstance().init(mContext);
        BindPhoneMean.getInstance().init(mContext);
        BindZhifubaoMean.getInstance().init(mContext);
        NewNormalLoginMean.getInstance().init(mContext);
        NewPhoneRegistrationMean.getInstance().init(mContext);
        NewForgetPasswordMean.getInstance().init(mContext);
        NewAccountRegistrationMean.getInstance().init(mContext);
        ChangePasswordMean.getInstance().init(mContext);
    }

    private void initDialog(Context activity) {
        // While the loading overlay is visible, back is ignored. Otherwise two presses within 600
        // ms exit the login. For example, a press at t=0 records the time, a second at t=450 calls
        // exitAllLogin, and a second at t=700 only records a new time.
        mDialog = SdkDialog.getDialog(activity, new SdkDialog.OnBackPressedCallback() {

            @Override
            public void onBackPressed() {
                // 返回键
                // 加载过程中，点击返回键无效
                if (isShowingLoading()) {
                    return;
                }
                // 非加载过程中，连续点击则退出
                if (System.currentTimeMillis() - mLastClickBackTime < 600) {
                    exitAllLogin();
                } else {
                    mLastClickBackTime = System.currentTimeMillis();
                }
            }
        });
        mDialog.setCancelable(true);
        // Tapping outside the dialog does not close it; closing goes through the back-key callback
        // or dismiss.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            // Dismissal of the current dialog clears all views and references through clearVar.
            // A dialog that has already been replaced by a newer one leaves them alone.
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 移除所有view
                if (mDialog == null || dialog == mDialog) {
                    clearVar();
                }
            }
        });
        // Animation id 0 means the window opens and closes without an animation.
        mDialog.getWindow().setWindowAnimations(0);
    }

    /**
     * Cancels pending login requests and sets the cancel flag before dismissing, so isLogin
     * already reports false. The listener, if still set, is then told onCancel.
     */
    public void exitAllLogin() {

        // 关闭所有access请求
        RequestCallBackLogin.cancelAll();
        mHasCancelLogin = true;
        // 关闭自动登录
        AutoLoginMean.getInstance().hideAuto();
        dismiss();
        if (mLoginListener != null) {
            mLoginListener.onCancel();
        }

    }

    /**
     * Sizes the login box by orientation, using the landscape or portrait frame size converted to
     * pixels. In portrait the width is capped at the screen width minus 20 dp; for example, with a
     * 720 px screen and 20 dp equal to 40 px, a wider frame is cut to 680 px.
     */
    private void initViews(Context activity) {
        // 大背景
        mLayoutBackGround = new FrameLayout(activity) {
            // Each time the window regains focus, the dialog window is set back to full width and
            // height.
            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {
                super.onWindowFocusChanged(hasWindowFocus);
                if (hasWindowFocus) {
                    if (mDialog != null) {
                        WindowManager.LayoutParams layout = mDialog.getWindow().getAttributes();
                        layout.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layout.height = WindowManager.LayoutParams.MATCH_PARENT;
                        mDialog.getWindow().setAttributes(layout);
                    }
                }
            }
        };
        LayoutParams lpBg = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Color 0 is fully transparent, so the content behind shows around the box.
        mLayoutBackGround.setBackgroundColor(0);
        mLayoutBackGround.setLayoutParams(lpBg);

        // 弹窗整体布局
        mLayoutAll = new FrameLayout(activity);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        if (Config.screenWidth > Config.screenHeight)// 判断横竖屏
        {
            lp.width = Config.dpiToPx(ViewFrame.FRAME_WIDTH_LANDSCAPE);
            lp.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_LANDSCAPE);
        } else {
            lp.width = Config.dpiToPx(ViewFrame.FRAME_WIDTH_PORTRAIL);
            lp.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_PORTRAIL);
            if (lp.width > Config.screenWidth - Config.dpiToPx(20)) {
                lp.width = Config.screenWidth - Config.dpiToPx(20);
            }
        }
        mLayoutAll.setLayoutParams(lp);
        NormalLoginMean.getInstance().showFrame();

        // 屏幕中间view
        mLayoutPop = new FrameLayout(activity);
        mLayoutPop.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mLayoutDialog = new FrameLayout(activity);
        mLayoutDialog.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // mLayoutPop is added after mLayoutDialog, so the loading overlay draws above any child
        // dialog.
        mLayoutAll.addView(mLayoutDialog);// 所有弹窗放在此处
        mLayoutAll.addView(mLayoutPop);

        // This frame is always long side by short side. In landscape it uses the screen size
        // directly; in portrait it swaps them, so a 1080x1920 portrait screen gives a 1920-wide,
        // 1080-tall frame centered in the background.
        FrameLayout tempLayoutBg = new FrameLayout(activity);
        LayoutParams lpTemp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpTemp.gravity = Gravity.CENTER;
        if (Config.screenWidth > Config.screenHeight)// 判断横竖屏
        {
            lpTemp.width = Config.screenWidth;
            lpTemp.height = Config.screenHeight;
        } else {
            lpTemp.width = Config.screenHeight;
            lpTemp.height = Config.screenWidth;
        }
        tempLayoutBg.setLayoutParams(lpTemp);
        tempLayoutBg.addView(mLayoutAll);
        mLayoutBackGround.addView(tempLayoutBg);

        // 创建登录loading
        mViewLoginLoading = new ViewLoading(mContext);
        mLayoutPop.addView(mViewLoginLoading.getView());

        mLayoutDialog.removeAllViews();
        // Starts with the overlay hidden, so the first back press is not ignored.
        mLayoutPop.setVisibility(View.GONE);
    }

    /**
     * Adds the AppInfo parameters to the support URL with "?" when the URL has no query yet, or
     * "&" otherwise. For example, a URL already holding "a=1" gets "&" and the parameters, then
     * opens in a web view on mContext.
     */
    public void kefu() {
        String url = SdkInfo.API_KEFU;
        boolean first = url.indexOf("?") >= 0 ? false : true;
        url += (first ? "?" : "&") + AppInfo.getDefault(mContext).getParamsAll();

        LogUtil.i("客服地址：" + url);
        WebCtrl.showWeb(LoginManager.mContext, url);
    }

    /**
     * Removes the account from the stored list on the SD card and clears the cached-list flag. If
     * the saved normal login has the same suid, compared case-insensitively, that record is
     * cleared too, so auto-login cannot pick a deleted account.
     */
    public void DeleteUser(ViewLogin v ,UserInfo u) {
        hasGetUserList = false;
        if (null != u) {
            mUserManager.delUserFromSDCard(u);//1.删除本地的用户列表记录

            UserInfo info = mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
            // u.suid + "" turns the suid into a string whatever its type before the comparison.
            if (null != info && (u.suid + "").equalsIgnoreCase(info.suid)) {//2.判断是不是正巧登陆成功了的用户
                mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
            }

        }

    }

    /**
     * True only while the login was not canceled and the stored user exists and reports itself
     * available.
     */
    public boolean isLogin() {
        if (!mHasCancelLogin && mLoginUserInfo != null && mLoginUserInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing, not even a callback, when no one is logged in. Floating-box teardown sits in a
     * try that swallows any exception, so the clearing of saved users still runs. The user is
     * cleared from both preference slots and from the SD-card record before onSuccess(null).
     */
    public void logout(SdkListener listener) {
        if (!isLogin()) {
            return;
        }
        try{
            // Picks the red-packet floating service or the normal box and menu, depending on the
            // app setting.
            if(!AppDataUtil.getIsRedPacket()){
                FloatingService.sendBoxHandler(FloatingService.BoxHandler_BoxOut);
                VipMean.RestoreVipIcon();
                RectangleMenu.getInstance().setUserName("- - -");
            }else{
                RedpacktFloatingService.logout();
            }
            // The web-view box is told to slide out only while it is visible.
            if(WebViewFloatingService.Box != null && WebViewFloatingService.Box.getVisibility() == View.VISIBLE)
            {
                WebViewFloatingService.sendBoxHandler(WebViewFloatingService.BoxHandler_BoxOut);
            }
        }catch (Exception e){

        }

        if (mUserManager != null) {
            mUserManager.saveUserToPref(null, UserManager.TYPE_TEMP);
            mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
            mUserManager.logoutUserFromSDCard(mLoginUserInfo);
        }
        mLoginUserInfo = null;
        if (listener != null) {
            listener.onSuccess(null);
        }

    }


    /**
     * Loading counts as showing only while mLayoutPop exists and is visible, so it is false before
     * initAll and after clearVar.
     */
    private boolean isShowingLoading() {
        return mLayoutPop != null && mLayoutPop.getVisibility() == View.VISIBLE;
    }

    /**
     * The countdown is canceled before the dialog closes, so it does not keep running after
     * dismissal. All child views in mLayoutDialog are then removed.
     */
    private void hideAllDialog() {
        //删除掉所有dialog
        if (mCountDownDialog != null) {
            mCountDownDialog.cancelCountDown();
            if (mCountDownDialog.isShowing()) {
                mCountDownDialog.dismiss();
            }
            mCountDownDialog = null;
        }

        if (mLayoutDialog != null) {
            mLayoutDialog.removeAllViews();
        }
    }


    /**
     * 隐藏输入法
     */
    public void hideImm() {
        // Only a ViewLogin screen is handled: its password field loses the keyboard and its popup
        // is closed. Any other view type is left unchanged.
        if(mLoginCurView == null)
            return;
        if (mLoginCurView instanceof ViewLogin) {
            hideImm(((ViewLogin)mLoginCurView).inputBarPsw.edtInput);
            ((ViewLogin)mLoginCurView).hidePop();
        }

    }

    /**
     * Looks up the input service from mContext, so it needs initAll to have run first.
     */
    public void hideImm(EditText editText) {
        InputMethodManager imm = (InputMethodManager) (mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * apply writes the preference in the background; a null context stores nothing.
     */
    public void saveSPSuid(Context context, String uid) {
        if (context == null)
            return;
        SharedPreferences preferences = context.getSharedPreferences(
                SdkInfo.SP_FILE_UID_INFO, Context.MODE_PRIVATE);
        preferences.edit().putString(SdkInfo.KEY_UID, uid).apply();
    }

    /**
     * Returns "" for a null context or when no uid has been saved.
     */
    public String getSPSuid(Context context) {
        if (context == null)
            return "";
        SharedPreferences preferences = context.getSharedPreferences(
                SdkInfo.SP_FILE_UID_INFO, Context.MODE_PRIVATE);
        return preferences.getString(SdkInfo.KEY_UID, "");
    }

    /**
     * Shown again only when the toast exists, has not been canceled, and auto-login was not
     * canceled by the user.
     */
    private void showSpecailToast() {
        if (mUserLoginToast != null && !mUserLoginToast.isCanceled() && !AutoLoginMean.getInstance().hasCancelAuto) {
            mUserLoginToast.show();
        }
    }

    private void hideSpecailToast() {
        if (mUserLoginToast != null && !mUserLoginToast.isCanceled()) {
            mUserLoginToast.hide();
        }
    }

    public void setRegisterListener(SdkListener mRegisterListener) {
        this.mRegisterListener = mRegisterListener;
    }

    public SdkListener getRegisterListener() {
        return mRegisterListener;
    }

    /**
     * Marks the activity as stopped and hides the login toast so it does not show over other
     * screens.
     */
    public void onStop(){
        mIsActivityResumed = false;
        hideSpecailToast();
    }

    /**
     * Marks the activity as resumed and shows the login toast again if it is still wanted.
     */
    public void onResume(){
        mIsActivityResumed = true;
        showSpecailToast();
    }

    /**
     * Returns null until the first initAll, and after that the activity of the most recent
     * initAll.
     */
    public static Context getLoginContext(){
        return mContext;
    }

    public Context getLoginApplicationContext(){
        return mApplicationContext;
    }

    public Dialog getLoginDialog(){
        return mDialog;
    }

    public FrameLayout getLoginLayoutAll(){
        return mLayoutAll;
    }

    /**
     * Only replaces the stored reference; the view tree built by initViews is not changed.
     */
    public void setLoginLayoutAll(FrameLayout layoutAll){
        mLayoutAll=layoutAll;
    }

    public FrameLayout getLoginLayoutPop(){
        return mLayoutPop;
    }

    public FrameLayout getLoginLayoutDialog(){
        return mLayoutDialog;
    }

    /**
     * Builds a non-cancelable alert on the UI thread whose positive button opens the support page
     * with the same URL rule as kefu. The key listener consumes the first back event, so back
     * never closes it.
     */
    private void showTwo(){
        FTYXSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder=new AlertDialog.Builder(FTYXSDK.getInstance().getActivity());
                builder.setPositiveButton("联系客服", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = SdkInfo.API_KEFU;
                        boolean first = url.indexOf("?") >= 0 ? false : true;
                        url += (first ? "?" : "&") + AppInfo.getDefault(FTYXSDK.getInstance().getActivity()).getParamsAll();

                        LogUtil.i("客服地址：" + url);
                        WebCtrl.showWeb(FTYXSDK.getInstance().getActivity(), url);
                    }
                });
                builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog=builder.create();
                // Color 0 gives the alert window a transparent background behind the custom title
                // and message.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                TextView tv=new TextView(FTYXSDK.getInstance().getActivity());
                tv.setText("提示：");
                tv.setPadding(30, 30, 10, 30);
                tv.setGravity(Gravity.LEFT);
                tv.setTextSize(18);
                tv.setTextColor(Color.WHITE);
                alertDialog.setCustomTitle(tv);
                alertDialog.setMessage("游戏包存在异常，请联系客服");
                alertDialog.setCancelable(false);
                alertDialog.show();
                // The button exists only after show, so its layout is changed afterwards. Its
                // params are cast to LinearLayout.LayoutParams, the type of the bar that holds it,
                // to stretch it full width with margins.
                Button yesBtn=alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                LinearLayout.LayoutParams  ll=(LinearLayout.LayoutParams) yesBtn.getLayoutParams();
                ll.height= LinearLayout.LayoutParams.WRAP_CONTENT;
                ll.width= LinearLayout.LayoutParams.MATCH_PARENT;
                ll.gravity= Gravity.CENTER;
                ll.setMargins(100,20,100,20);
                yesBtn.setLayoutParams(ll);
                yesBtn.setBackgroundColor(0xFFFF7800);
                yesBtn.setTextColor(Color.WHITE);
                yesBtn.setTextSize(16);
                DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0;
                    }
                };

                alertDialog.setOnKeyListener(keyListener);

            }
        });
    }

    /**
     * 重新初始化登录界面并显示封禁提示（模拟器被禁止登录时调用）
     */
    public void showBanNoticeOnUi() {
        // Runs on the UI thread, rebuilds the login state with initAll without showing mDialog,
        // and then shows the ban dialog. A dim amount of 1 makes everything behind it fully dark.
        FTYXSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().initAll(FTYXSDK.getInstance().getActivity());
                ViewOutDialog dialog = new ViewOutDialog(FTYXSDK.getInstance().getActivity());
                dialog.show();
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    dialog.getWindow().setDimAmount(1f);//设置一个全局暗度的值
                    layoutParams.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(layoutParams);
                }
            }
        });

    }
}
