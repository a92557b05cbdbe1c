/*
 * Routes pay requests to third-party pay helpers by integer pay type, using the activity from
 * FTYXSDK.getInstance().getActivity(). Types 1 and 3 go to the SDK helpers through
 * handleOrderResult, and types 2 and 5 go to the H5 helpers through handleH5OrderResult; any other
 * type is ignored. An integrated SDK is detected by loading a class by name, and installed client
 * apps through the H5 helpers. Both checks answer true for types they do not list.
 */
package com.sysaro.sdk.pay2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.pay.third.PayH5Ali;
import com.sysaro.sdk.pay.third.PayAliWallet;
import com.sysaro.sdk.pay.third.PayH5QQWallet;
import com.sysaro.sdk.pay.third.ClzNameForPay;
import com.sysaro.sdk.pay.third.PayH5WX;
import com.sysaro.sdk.pay.third.PayWX;
import com.sysaro.sdk.utils.LogUtil;

public class PayChannelImpl implements PayChannel {

    /**
     * 依据className判断是否已集成sdk
     */
    private boolean isClassAvailable(String className) {
        // Class.forName throws when the class is absent, and that is caught and turned into false,
        // as is any other exception here.
        try {
            Class clazz = Class.forName(className);
            return (clazz != null);
        } catch (Exception e) {

        }

        return false;
    }

    @Override
    public void handleOrderResult(int payType, String payString, final PayActionListener actionListener) {
        Activity activity = FTYXSDK.getInstance().getActivity();
        // Only types 1 and 3 are handled. Other types, including the H5 types 2 and 5, do nothing
        // here.
        switch (payType) {

            case 1: //手机微信支付
                DebugLog.error("wx_sdk orderResult=" + payString, false);
                PayWX.pay(activity, payString, actionListener);
                break;

            case 3://手机支付宝支付
                DebugLog.error("ali_sdk orderResult=" + payString, false);
                PayAliWallet.pay(activity, payString, actionListener);
                break;

            default:
                break;
        }
    }

    @Override
    public void openPayActivity(Intent intent) {
        LogUtil.i("openPayActivity");
        Activity activity = FTYXSDK.getInstance().getActivity();
        // Posting to the decor view runs the launch on that view's thread about 200 ms later, so
        // this method returns before the activity opens.
        activity.getWindow().getDecorView().postDelayed(new OpenPayActivityTask(this, activity, intent), 200);
    }

    @Override
    public void openAliH5Pay(String url, String exData, boolean isMobile, PayActionListener actionListener) {
        Activity activity = FTYXSDK.getInstance().getActivity();
        PayH5Ali.pay(activity, url, exData, isMobile, actionListener);
        DebugLog.error("支付宝H5Ali  url="+url,true);
    }

    @Override
    public boolean isPaySdkAvailable(int payType) {
        switch (payType) {
            case 1:
                return isClassAvailable(ClzNameForPay.getWXPayRespName());
            case 3:
                return isClassAvailable(ClzNameForPay.getAliWalletClassName());
        }

        // Any other type, e.g. 2, reports true without a class check.
        return true;
    }

    @Override
    public boolean isPayChannelInstalled(Context context, int payType) {
        switch (payType) {
            case 1:
            // Types 1 and 2 share one check through PayH5WX, while type 5 uses PayH5QQWallet.
            case 2:
                return PayH5WX.isWXAppInstallForH5(context);
            case 5:
                return PayH5QQWallet.isQQAppInstallForH5(context);
        }
        return true;
    }

    @Override
    public void handleH5OrderResult(int payType, String codeUrl, PayActionListener listener) {
        Activity activity = FTYXSDK.getInstance().getActivity();
        switch (payType) {
            case 2://微信h5支付
                DebugLog.error("pay_WXH5 orderResult=" + codeUrl, false);
                PayH5WX.pay(activity, codeUrl, listener);
                break;
            case 5:
                PayH5QQWallet.pay(activity, codeUrl, listener);
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {
        // Only the two H5 helpers are asked to drop pending work.
        PayH5WX.releasePending();
        PayH5QQWallet.releasePending();
    }

    @Override
    public void onResume() {
    }

}
