/*
 * Single entry point for the pay module: a lazily created singleton that implements the model, SDK
 * and result interfaces and forwards each call to a PayModelImpl, PaySDK or PayResultImpl created
 * with it. ConfigParser calls it for isSDKEnable, so the delegates are used by both parsing and
 * payment flows. Apart from the asynchronous createOrder, every call passes straight through with
 * its arguments and return value unchanged.
 */
package com.sysaro.sdk.pay.model;

import android.content.Context;
import android.content.Intent;

public class PayModelMgr implements IPayModel, IPaySDK, IPayResult {
    /**
     * volatile makes a fully constructed instance visible to threads that read it without holding
     * the lock.
     */
    private static volatile PayModelMgr instance;

    /**
     * Double-checked locking: the unlocked check avoids synchronizing once the instance exists,
     * and the check inside the lock stops two threads from each creating one.
     */
    public static PayModelMgr getInstance() {
        if (null == instance) {
            synchronized (PayModelMgr.class) {
                if (null == instance) {
                    instance = new PayModelMgr();
                }
            }
        }

        return instance;
    }

    private PayModelMgr() {
    }

    /**
     * Field initializers run inside the private constructor, so the delegates exist before the
     * instance is published.
     */
    private IPayModel payModel = new PayModelImpl();
    private IPaySDK paySDK = new PaySDK();
    private IPayResult payResult = new PayResultImpl();

    @Override
    public void getPayListFromCache(Context context, OrderCallback callback) {
        payModel.getPayListFromCache(context, callback);
    }

    @Override
    public void savePayListToCache(Context context, String payList) {
        payModel.savePayListToCache(context, payList);
    }

    @Override
    public void getPayListFromNet(Context context, OrderCallback callback) {
        payModel.getPayListFromNet(context, callback);
    }

    @Override
    public void createOrder(Context context, int payType, int money, String callbackInfo, final OrderCallback callback) {
        // Wraps the caller's callback in one that is never null, so PayModelImpl always processes
        // and logs the response; results are dropped here if the caller passed no callback.
        payModel.createOrder(context, payType, money, callbackInfo, new OrderCallback() {
            @Override
            public void onSuccess(String order) {
                if (callback != null) {
                    callback.onSuccess(order);
                }
            }

            @Override
            public void onFailure(int i, String msg) {
                if (callback != null) {
                    callback.onFailure(i, msg);
                }
            }
        });
    }

    @Override
    public String createOrder(Context context, int payType, int monye, String orderInfo) {
        return payModel.createOrder(context, payType, monye, orderInfo);
    }

    @Override
    public void queryOrderResult(Context context, String orderId, OrderCallback callback) {
        payModel.queryOrderResult(context, orderId, callback);
    }

    @Override
    public void openPayWeb(String url, String title, boolean fullScreen, PayResultCallback callback) {
        paySDK.openPayWeb(url, title, fullScreen, callback);
    }

    @Override
    public void openPaySDK(int payType, String payParams, PayResultCallback callback) {
        paySDK.openPaySDK(payType, payParams, callback);
    }

    @Override
    public void openPayH5(int payType, String payUrl, PayResultCallback callback) {
        paySDK.openPayH5(payType, payUrl, callback);
    }

    @Override
    public boolean isSDKEnable(int payType) {
        return paySDK.isSDKEnable(payType);
    }

    @Override
    public boolean isAppEnable(Context context, int payType) {
        return paySDK.isAppEnable(context, payType);
    }

    @Override
    public void onResume() {
        paySDK.onResume();
    }

    @Override
    public void onPause() {
        paySDK.onPause();
    }

    @Override
    public void openPayActivity(Intent intent) {
        paySDK.openPayActivity(intent);
    }

    @Override
    public void onPaySuccess() {
        payResult.onPaySuccess();
    }

    @Override
    public void onPayFailure(int i, String msg) {
        payResult.onPayFailure(i, msg);
    }

    @Override
    public void onPayCancel() {
        payResult.onPayCancel();
    }
}
