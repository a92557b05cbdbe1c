package com.sysaro.sdk.pay2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.pay.channel.AliH5Pay;
import com.sysaro.sdk.pay.channel.AliSdkPay;
import com.sysaro.sdk.pay.channel.ExternalAppPay;
import com.sysaro.sdk.pay.channel.PaySdkClasses;
import com.sysaro.sdk.pay.channel.WxH5Pay;
import com.sysaro.sdk.pay.channel.WxSdkPay;
import com.sysaro.sdk.utils.LogUtils;

/**
 * Dispatches by payType: 1 and 3 are SDK flows, 2 and 5 are URL flows. No path here handles 4.
 */
public class PayChannelImpl implements PayChannel {

    /**
     * 依据className判断是否已集成sdk
     */
    private boolean isClassAvailable(String className) {
        // Class.forName throws when the class is absent, so the catch is what yields false.
        try {
            Class clazz = Class.forName(className);
            return (clazz != null);
        } catch (Exception e) {

        }

        return false;
    }

    @Override
    public void handleOrderResult(int payType, String payString, final PayActionListener actionListener) {
        // Only types 1 and 3 are handled. Others are ignored with no callback.
        Activity activity = FTYXSDK.getInstance().getActivity();
        switch (payType) {

            case 1: //手机微信支付
                DebugLog.error("wx_sdk orderResult=" + payString, false);
                WxSdkPay.pay(activity, payString, actionListener);
                break;

            case 3://手机支付宝支付
                DebugLog.error("ali_sdk orderResult=" + payString, false);
                AliSdkPay.pay(activity, payString, actionListener);
                break;

            default:
                break;
        }
    }

    @Override
    public void openPayActivity(Intent intent) {
        LogUtils.logMessage("openPayActivity");
        Activity activity = FTYXSDK.getInstance().getActivity();
        // Posted to the decor view with a 200 ms delay, so it runs on the UI thread. The activity
        // is captured now, not when the task runs.
        activity.getWindow().getDecorView().postDelayed(new OpenPayActivityTask(this, activity, intent), 200);
    }

    @Override
    public void openAliH5Pay(String url, String exData, boolean isMobile, PayActionListener actionListener) {
        Activity activity = FTYXSDK.getInstance().getActivity();
        AliH5Pay.pay(activity, url, exData, isMobile, actionListener);
        DebugLog.error("支付宝H5Ali  url="+url,true);
    }

    @Override
    public boolean isPaySdkAvailable(int payType) {
        // Only 1 and 3 depend on a linked SDK. Every other type reports available.
        switch (payType) {
            case 1:
                return isClassAvailable(PaySdkClasses.wxSdkClassName());
            case 3:
                return isClassAvailable(PaySdkClasses.aliSdkClassName());
        }

        return true;
    }

    @Override
    public boolean isPayChannelInstalled(Context context, int payType) {
        // 1 and 2 share the WxH5Pay install check, and 5 checks ExternalAppPay. Other types are
        // assumed installed.
        switch (payType) {
            case 1:
            case 2:
                return WxH5Pay.isInstalled(context);
            case 5:
                return ExternalAppPay.isInstalled(context);
        }
        return true;
    }

    @Override
    public void handleH5OrderResult(int payType, String codeUrl, PayActionListener listener) {
        Activity activity = FTYXSDK.getInstance().getActivity();
        // Only 2 and 5 open a URL flow. Other types are ignored with no callback.
        switch (payType) {
            case 2://微信h5支付
                DebugLog.error("pay_WXH5 orderResult=" + codeUrl, false);
                WxH5Pay.pay(activity, codeUrl, listener);
                break;
            case 5:
                ExternalAppPay.pay(activity, codeUrl, listener);
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {
        // Releases the URL flows only.
        WxH5Pay.release();
        ExternalAppPay.release();
    }

    @Override
    public void onResume() {
    }

}
