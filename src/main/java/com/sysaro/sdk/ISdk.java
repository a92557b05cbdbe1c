package com.sysaro.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sysaro.sdk.suspendbox.floatWindowListener;

/**
 * Contract the game calls into. The game must forward its Activity lifecycle callbacks to the
 * matching methods so that online-state reports and floating windows stay in step.
 */
public interface ISdk {
    /**
     * 初始化 sdk
     *
     * @param activity
     * @param initInfo 初始化参数
     * @param listener 初始化结果回调监听器
     */
    void init(Activity activity, InitInfo initInfo, SdkListener listener);

    /**
     * 广点通
     */
    void initGDT(Application application, String clientId, String clientSecret, boolean isUpload);

    /**
     * 加载OadId
     */
    void initOaid(Application application);

    /**
     * 登录 必须要有
     *
     * @param activity
     * @param listener 登录结果回调监听器
     */
    void login(Activity activity, SdkListener listener);

    /**
     * 切换账号 必须要有
     *
     * @param activity
     * @param listener 登录结果回调监听器
     */
    void switchUser(Activity activity, SdkListener listener);

    /**
     * 注销 必须要有
     *
     * @param activity
     * @param listener 注销结果回调监听器
     */
    void logout(Activity activity, SdkListener listener);

    /**
     * 悬浮按钮，必须要有
     *
     * @param activity
     * @param listener
     */
    void floatWindow(Activity activity, floatWindowListener listener);

    /**
     * 注册事件监听器，必须要有
     *
     * @param listener
     */
    void setRegisterListener(SdkListener listener);

    /**
     * 支付
     *
     * @param activity
     * @param productInfo 商品信息
     * @param listener    支付结果回调监听器
     */
    void pay(Activity activity, ProductInfo productInfo, SdkListener listener);

    /**
     * 更新检查 必须要有
     *
     * @param activity
     * @param listener 更新检查回调监听器
     */
    void checkUpdate(Activity activity, SdkListener listener);

    /**
     * 退出游戏对话框 必须要有
     *
     * @param activity
     * @param listener 退出对话框回调监听器
     */
    void showExitDialog(Activity activity, SdkListener listener);
    /**释放资源必须要有**/
    void release(Activity activity);

    /**
     * 日志上报 必须要有
     *
     * @param activity
     * @param logType  日志类型
     * @param logInfo  日志信息内容
     */
    void log(Activity activity, int logType, Bundle logInfo);

    /**
     * Must be forwarded from the game's Activity so that results of screens opened by the pay flow
     * reach PayManager.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 对应game中对应的生命周期方法必须存在，源自于对应Activity
     *
     * @param activity
     */
    void onStart(Activity activity);

    /**
     * Restores the floating box after the Activity comes back.
     */
    void onRestart(Activity activity);

    /**
     * Reports the foreground state and re-shows pending login dialogs; call it on every resume.
     */
    void onResume(Activity activity);

    void onPause(Activity activity);

    /**
     * Reports the background state and lets the login and floating box pause.
     */
    void onStop(Activity activity);

    /**
     * In FTYXSDK this performs the full release() teardown.
     */
    void onDestroy(Activity activity);

    /**
     * Lets the floating box reposition after a rotation or size change.
     */
    void onConfigurationChanged(Activity activity, Configuration newConfig);


}
