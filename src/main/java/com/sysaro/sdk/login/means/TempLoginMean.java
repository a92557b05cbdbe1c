/*
 * Runs guest login as a single shared instance. init must store a Context before startLoginTemp,
 * because DataManager, TempUserManager and the toasts all use it. startLoginTemp first checks
 * whether the guest account was already bound to a full account. If it was not, it starts a
 * TempUserManager whose listener ends the attempt on success or failure. The isLoginingTemp flag
 * and the manager reference are cleared in both callbacks, so the next call starts fresh.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.DataManager;
import com.sysaro.sdk.login.TempUserManager;
import com.sysaro.sdk.utils.MsgUtil;

import org.json.JSONObject;

public class TempLoginMean {

    /**
     * Created lazily with double-checked locking in getInstance.
     */
    private static TempLoginMean instance;

    // 上下文
    private static Context mContext;

    /**
     * True from just before startLogin until a callback fires; while it is set, startLoginTemp
     * returns at once.
     */
    private boolean isLoginingTemp = false;

    private TempLoginMean() {
    }

    public static TempLoginMean getInstance() {
        if (instance == null) {
            synchronized (TempLoginMean.class) {
                if (instance == null) {
                    instance = new TempLoginMean();
                }
            }
        }

        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Created only when null and reset to null by both callbacks, so each finished attempt builds
     * a new manager.
     */
    private TempUserManager tempUserManager = null;

    /**
     * isFromConfig decides whether the frame is hidden or shown first, and whether a bound account
     * or a failure falls back to normal login.
     */
    public void startLoginTemp(final boolean isFromConfig) {
        if (isLoginingTemp) {
            return;
        }
        if (isFromConfig) {
            AutoLoginMean.getInstance().hideFrame();
        } else {
            NormalLoginMean.getInstance().showFrame();
        }

        DataManager dataManager = new DataManager(mContext);
        String bindTempUserName = dataManager.getBindTempUserName();
        // A stored bound name ends guest login with a toast. The in-progress flag is left
        // untouched because it was never set.
        if (!TextUtils.isEmpty(bindTempUserName)) {
            MsgUtil.toastClear(mContext, "您的游客帐号已被绑定正式帐号\n" + bindTempUserName + "，请使用正式帐号登录。");
            // 显示登录界面
            if (isFromConfig) {
                NewNormalLoginMean.getInstance().startLoginNormal();
            }

            return;
        }
        if (tempUserManager == null) {
            tempUserManager = new TempUserManager(mContext, new TempUserManager.OnTempUserLoginListener() {

                @Override
                public void onLoginSuccess(final JSONObject data) {
                    LocalLogUtils.i("临时账号登录成功  json is " + data, false);
                    isLoginingTemp = false;
                    AutoLoginMean.getInstance().hideLoading();
                    // Logs in with action 2 and the returned data. If doLogin returns false,
                    // normal login opens whatever isFromConfig was.
                    boolean flag = AutoLoginMean.getInstance().doLogin(2, data, true);
                    tempUserManager = null;
                    if (!flag) {
                        NewNormalLoginMean.getInstance().startLoginNormal();
                    }
                }

                @Override
                public void onLoginFail(String msg) {
                    LocalLogUtils.i("临时账号登录失败， msg is " + msg, false);
                    isLoginingTemp = false;
                    AutoLoginMean.getInstance().hideLoading();
                    if (TextUtils.isEmpty(msg)) {
                        msg = "游客登录失败，请用注册或者用正式帐号登录！";
                    }
                    MsgUtil.toastClear(mContext, msg);
                    tempUserManager = null;
                    // After a failure, only flows started from config go on to normal login.
                    if (isFromConfig) {
                        NewNormalLoginMean.getInstance().startLoginNormal();
                    }
                }
            });
        }
        NormalLoginMean.getInstance().show();
        LoginAnimationMean.getInstance().showLoading("游客登录...");
        // Set before startLogin, so a callback that fires during that call still leaves the flag
        // false.
        isLoginingTemp = true;
        tempUserManager.startLogin();
    }
}
