/*
 * Contract for running a payment: opening a web page, an SDK or an H5 flow per pay type with a
 * PayResultCallback, checking whether the SDK or app is usable for a type, and relaying pause and
 * resume.
 */
package com.sysaro.sdk.pay.model;

import android.content.Context;
import android.content.Intent;

/**
 * sysaro 支付——SDK接口
 */

public interface IPaySDK {
    void openPayWeb(String url, String title, boolean fullScreen, PayResultCallback callback);

    /**
     * 支付类型：支付宝、微信支付
     */
    void openPaySDK(int payType, String payParams, PayResultCallback callback);

    /**
     * 使用web打开支付
     */
    void openPayH5(int payType, String payUrl, PayResultCallback callback);
    boolean isSDKEnable(int payType);
    boolean isAppEnable(final Context context, int payType);
    void onResume();
    void onPause();

    void openPayActivity(Intent intent);
}
