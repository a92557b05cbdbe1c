/*
 * Serves as the single entry point the game calls into: a lazily created singleton that implements
 * ISdk and hands each call to the login, payment, update, exit, floating-box and reporting
 * managers. init must run first. It stores the Activity and InitInfo, fills the static SdkParams
 * and AppInfo fields that later requests read, reports app start and shows the floating box. Game
 * events go through log(), which maps the int constants below to server-area and named event
 * reports. The game forwards its Activity lifecycle callbacks here: onResume and onStop switch the
 * online state and floating windows, and onDestroy runs release.
 */
package com.sysaro.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bun.miitmdid.core.JLibrary;
import com.sysaro.sdk.exit.ExitManager;
import com.sysaro.sdk.grant.GrantDelegate;
import com.sysaro.sdk.log.FtyLog.FtyLogManager;
import com.sysaro.sdk.log.OnlineManager;
import com.sysaro.sdk.log.ServerLogDelegate;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.model.UserManager;
import com.sysaro.sdk.model.AppInfo;
import com.sysaro.sdk.pay.PayManager;
import com.sysaro.sdk.suspendbox.BoxManager;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.sdk.suspendbox.LiveStreamingManager;
import com.sysaro.sdk.suspendbox.RedpacktFloatingService;
import com.sysaro.sdk.suspendbox.VipMean;
import com.sysaro.sdk.suspendbox.WebViewFloatingService;
import com.sysaro.sdk.suspendbox.floatWindowListener;
import com.sysaro.sdk.update.UpdateManager;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.SaveToSP;
import com.sysaro.sdk.utils.webview.WebCtrl;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.welvaren.common.compatible.Ut;

public class FTYXSDK implements ISdk {
    private static FTYXSDK instance;
    private static final String TAG = "fty_edlog";
    /**
     * The most recent Activity passed to init, login or switchUser. logout, release and onStop
     * read it through getActivity() for their live-streaming reports, so it may differ from the
     * Activity those methods receive.
     */
    private Activity activity;

    /**
     * Kept from init so that log() can pass it to VipMean when a role is selected or created; it
     * is null until init runs.
     */
    private InitInfo mInitInfo;

    /**
     * Returned by getSdkVersion. It holds the same text as SdkInfo.SDK_VERSION, but the two
     * constants are declared separately.
     */
    public static final String VERSION = "1.0.28";

    /**
     * log() compares against these constants.
     */
    public static final int CREATE_ROLE = 4;//创建角色
    public static final int SELECT_SERVER = 3;//选择进入区服打开
    public static final int OPEN_LOGIN = 2;//登录打开
    public static final int OPEN_APP = 1;//开启App
    public static final int SELECT_ROLE = 6;//选择角色打开
    public static final int LEVEL_UP = 5;//角色升级

    public static final int UPDATE_NET_ERROR = -1;
    public static final int UPDATE_CHECK_VERSION_FAILURE = -2;
    public static final int UPDATE_NO_NEW_VERSION = -3;

    public static final String LOG_KEY_SERVERID = "serverId";
    public static final String LOG_KEY_SERVERNAME = "serverName";
    public static final String LOG_KEY_ROLEID = "roleId";
    public static final String LOG_KEY_ROLENAME = "roleName";
    public static final String LOG_KEY_LEVEL = "level";

    public static boolean isLoginLog = true;

    private boolean mIsShowTempLogin = false; //是否显示游客登录按钮
    private boolean mIsShowQuickRegister = true;   //是否显示快速注册按钮


    /**
     * Double-checked locking: the outer null test avoids taking the lock once the instance exists,
     * and the inner test stops two threads that both saw null from each building an instance.
     */
    public static FTYXSDK getInstance() {
        if (instance == null) {
            synchronized (FTYXSDK.class) {
                if (instance == null) {
                    instance = new FTYXSDK();
                }
            }
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void init(Activity activity, InitInfo initInfo, SdkListener listener) {
        this.activity = activity;
        this.mInitInfo = initInfo;
        Log.d(TAG, "execute init");
        // Client id and key go into both SdkParams and AppInfo, so code reading either store sees
        // the same credentials.
        SdkParams.clientId = initInfo.clientId;
        SdkParams.clientSecret = initInfo.clientKey;
        SdkChannel.setChannelId(activity, initInfo.channel);
        // An empty or null deviceId is replaced with a fixed default string, both in the
        // "deviceId" preference and in AppInfo.did.
        SaveToSP.save("deviceId", (TextUtils.isEmpty(initInfo.deviceId)) ? "0000000000000" : initInfo.deviceId);
        AppInfo.getDefault(activity).clientId = initInfo.clientId;
        AppInfo.getDefault(activity).clientKey = initInfo.clientKey;
        AppInfo.getDefault(activity).did = (!TextUtils.isEmpty(initInfo.deviceId)) ? initInfo.deviceId : "0000000000000";

        // The emulator check is stored as the string "1" or "0", not as a boolean.
        if (EmulatorDetectUtil.isEmulator()) {
            SdkParams.simulator = "1";
        } else {
            SdkParams.simulator = "0";
        }
        SdkParams.realMacAddress = AppDataUtil.getRealMacAddress();

        // The OAID lookup starts only when the game supplied no device id.
        if (TextUtils.isEmpty(initInfo.deviceId)) {
            AppDataUtil.getOaid(activity);
        }

        //上报开启App
        getInstance().log(activity, OPEN_APP, null);

        // The listener gets a null bundle and is called before the activation report, Ut.init and
        // LoginManager.initAll run, so its callback runs ahead of those steps.
        if (listener != null) {
            listener.onSuccess(null);
        }
        FtyLogManager.init();
        FtyLogManager.severLog("activation", null);

        Ut.init(activity);
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.initAll(activity);

        //触发显示悬浮按钮
        getInstance().floatWindow(activity, null);
    }

    /**
     * Null arguments become empty strings, so SdkParams never holds null here. The id goes to
     * userActionSetId and the secret to appSecretKey. A failing library entry call only prints a
     * stack trace.
     */
    @Override
    public void initGDT(Application application, String clientId, String clientSecret, boolean isUpload) {
        String clientIdSafe = clientId == null ? "" : clientId;
        String clientSecretSafe = clientSecret == null ? "" : clientSecret;
        SdkParams.appSecretKey = clientSecretSafe;
        SdkParams.userActionSetId = clientIdSafe;
        SdkParams.isUpload = isUpload;
        try {
            JLibrary.InitEntry(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same library entry call as initGDT without storing any keys.
     */
    @Override
    public void initOaid(Application application) {
        try {
            JLibrary.InitEntry(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports OPEN_LOGIN before the login UI opens. LoginResultListener passes the result to the
     * game and, on success, also sends a "login" server log.
     */
    @Override
    public void login(Activity activity, final SdkListener listener) {
        this.activity = activity;
        Log.d(TAG, "execute login");

        getInstance().log(activity, OPEN_LOGIN, null);
        LoginResultListener loginResultListener = new LoginResultListener(this, listener);
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.login(activity, loginResultListener);
    }

    /**
     * Follows the same flow as login, but with an inline listener that mirrors
     * LoginResultListener: on success the game listener is called first, then the "login" log is
     * sent.
     */
    @Override
    public void switchUser(Activity activity, final SdkListener listener) {
        this.activity = activity;
        Log.d(TAG, "execute switch user");

        getInstance().log(activity, OPEN_LOGIN, null);
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.switchUser(activity, new SdkListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                listener.onSuccess(bundle);
                Bundle bundle1 = new Bundle();
                // The key is renamed: the result's "username" is sent as "user_name".
                bundle1.putString("user_name", bundle.getString("username"));
                bundle1.putString("suid", bundle.getString("suid"));
                FtyLogManager.severLog("login", bundle1);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFailure(code, msg);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     * Besides logging out through LoginManager, this marks live streaming offline and saves an
     * empty "enter_game_server_id".
     */
    @Override
    public void logout(Activity activity, SdkListener listener) {
        Log.d(TAG, "execute logout");
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logout(listener);
        //上报游戏服
        LiveStreamingManager.setOnline(getInstance().getActivity(), LiveStreamingManager.STATE_OFFLINE, "");
        SaveToSP.save("enter_game_server_id", "");
    }

    /**
     * BoxManager is given the Activity on every call before showBox. init calls this method with a
     * null listener.
     */
    @Override
    public void floatWindow(Activity activity, floatWindowListener listener) {
        Log.d(TAG, "execute float window");
        BoxManager.getInstance().init(activity);
        BoxManager.getInstance().showBox(listener);
    }

    @Override
    public void setRegisterListener(SdkListener listener) {
        Log.d(TAG, "execute set register listener");
        LoginManager.getInstance().setRegisterListener(listener);
    }

    @Override
    public void pay(Activity activity, ProductInfo productInfo, SdkListener listener) {
        Log.d(TAG, "execute pay");
        PayManager.pay(activity, productInfo, listener);
    }

    @Override
    public void checkUpdate(Activity activity, SdkListener listener) {
        Log.d(TAG, "execute check update");
        UpdateManager.getInstance().checkUpdate(activity, listener);
    }

    @Override
    public void showExitDialog(Activity activity, SdkListener listener) {
        Log.d(TAG, "execute show exit dialog");
        ExitManager.showExitDialog(activity, listener);
    }

    /**
     * Closes the floating box, reports offline to both OnlineManager and LiveStreamingManager, and
     * empties the saved server id. Any exception skips the remaining steps, and it is only
     * printed, so the caller never sees it.
     */
    @Override
    public void release(Activity activity) {
        Log.d(TAG, "execute release");
        try {
            //关闭悬浮窗
            BoxManager.getInstance().exit();

            //上报游戏退出
            OnlineManager.setOnline(activity, OnlineManager.STATE_OFFLINE);
            WebViewFloatingService.estimateService("com.sysaro.sdk.suspendbox.WebViewFloatingService");
            //上报游戏服
            LiveStreamingManager.setOnline(getInstance().getActivity(), LiveStreamingManager.STATE_OFFLINE, "");
            SaveToSP.save("enter_game_server_id", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by logType. For example, LEVEL_UP (5) goes to ServerLogDelegate and is also sent
     * as "upgrade", while OPEN_APP (1) and OPEN_LOGIN (2) reach only ServerLogDelegate.
     */
    @Override
    public void log(Activity activity, int logType, Bundle bundle) {
        Log.d(TAG, "logType=" + logType);
        if (logType == SELECT_ROLE || logType == CREATE_ROLE) {
            //设置VIP信息给VipMean
            VipMean.init(mInitInfo, bundle);
        }
        // Role selection skips the server-area log and is sent only as
        // "enterServer" below.
        if(logType != SELECT_ROLE){
            //上报区服
            ServerLogDelegate.log(activity, logType, bundle);
        }

        // Only CREATE_ROLE, SELECT_ROLE and LEVEL_UP have a named event; the bundle is passed on
        // unchanged, including when it is null.
        if(logType == CREATE_ROLE){
            FtyLogManager.severLog("setrole", bundle);
        }else if(logType == SELECT_ROLE){
            FtyLogManager.severLog("enterServer", bundle);
        }else if(logType == LEVEL_UP){
            FtyLogManager.severLog("upgrade", bundle);
        }
    }




    /**
     * Only the payment manager receives activity results. The intent's data string is logged when
     * an intent is present.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        Log.e(TAG, "onActivityResult--requestCode=" + requestCode + "~~~~resultCode" + resultCode);
        if (data != null) {
            Log.e(TAG, "data=" + data.getDataString());
        }
        PayManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "execute onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "execute onRestart");
        BoxManager.getInstance().onRestart();
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "execute onResume");
        //上报游戏前台
        OnlineManager.setOnline(activity, OnlineManager.STATE_ONLINE_FOREGROUND);
        // Returning to the game closes any web dialog and shows again a login alert dialog that
        // LoginManager still holds.
        WebCtrl.closeDialog();
        if(LoginManager.alertDialog != null){
            LoginManager.alertDialog.show();
        }

        // FtyLogManager.isEnterServer is true only while one of the two floating boxes exists and
        // is visible.
        if((FloatingService.Box != null && FloatingService.Box.getVisibility() == View.VISIBLE) || (RedpacktFloatingService.Box != null && RedpacktFloatingService.Box.getVisibility() == View.VISIBLE)){
            FtyLogManager.isEnterServer = true;
            Log.d(TAG, "execute onResume true");
        }else {
            FtyLogManager.isEnterServer = false;
        }
        // A hidden web floating box stops the live-streaming timer and receives the box-out message.
        if(WebViewFloatingService.Box != null && WebViewFloatingService.Box.getVisibility() == View.GONE){
            Log.d(TAG, "execute onResume GONE");
            LiveStreamingManager.stopTimer();
            WebViewFloatingService.sendBoxHandler(WebViewFloatingService.BoxHandler_BoxOut);
        }

        LoginManager.getInstance().onResume();
        GrantDelegate.onResume();
        PayManager.onResume();

        // Reads the temporary user from preferences and, only when none is stored, reads the
        // normal user.
        UserManager um = new UserManager(activity);
        if (um.getUserFromPref(UserManager.TYPE_TEMP) == null){
            um.getUserFromPref(UserManager.TYPE_NORMAL);
        }
    }

    /**
     * Opens the customer-service page with AppInfo's parameters appended. The separator is "&"
     * when the URL already has a query and "?" otherwise, so ".../kefu" becomes ".../kefu?"
     * followed by the parameters.
     */
    public void showWebKefu(Context context){
        Log.d(TAG, "execute show web kefu");
        int paramIndex = SdkInfo.API_KEFU.indexOf("?");
        String url = SdkInfo.API_KEFU + ((paramIndex >= 0 ? "&" : "?") + AppInfo.getDefault(context).getParamsAll());
        LogUtil.i("客服地址：" + url);
        WebCtrl.showWeb(context, url);
    }


    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "execute onPause");
    }

    /**
     * Reports background to both online trackers before LoginManager and BoxManager react to the
     * stop.
     */
    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "execute onStop");
        //上报游戏后台
        OnlineManager.setOnline(activity, OnlineManager.STATE_ONLINE_BACKGROUND);
        LiveStreamingManager.setOnline(getInstance().getActivity(), LiveStreamingManager.STATE_ONLINE_BACKGROUND, "");

        LoginManager.getInstance().onStop();
        BoxManager.getInstance().onStop();
    }

    /**
     * Destroy does the same work as release.
     */
    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "execute onDestroy");
        release(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d(TAG, "execute onConfigurationChanged");
        BoxManager.getInstance().ConfigurationChanged();
    }


    /**
     * Defaults are: guest login button hidden, quick register button shown. The values are held
     * only in this instance.
     */
    public void setIsShowTempLogin(boolean isShowTempLogin) {
        this.mIsShowTempLogin = isShowTempLogin;
    }


    public void setIsShowQuickRegister(boolean isShow) {
        this.mIsShowQuickRegister = isShow;
    }


    public boolean getIsShowTempLogin() {
        return mIsShowTempLogin;
    }


    public boolean getIsShowQuickRegister() {
        return mIsShowQuickRegister;
    }

    public String getSdkVersion() {
        return VERSION;
    }
}
