/*
 * Routes IPaySDK payment calls to the channel classes in pay.third by a numeric type, always using
 * the activity returned by FTYXSDK.getInstance(). Type 1 is the WX SDK, 3 the wallet SDK, 2 WX H5
 * and 5 QQ H5, while openPayWeb always goes to PayH5Ali. The availability checks test whether a
 * class loads or an app is installed, and onResume is passed on to the H5 channels.
 */
package com.sysaro.sdk.pay.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.activity.ActivityHandler;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.pay.third.ClzNameForPay;
import com.sysaro.sdk.pay.third.PayAliWallet;
import com.sysaro.sdk.pay.third.PayH5Ali;
import com.sysaro.sdk.pay.third.PayH5QQWallet;
import com.sysaro.sdk.pay.third.PayH5WX;
import com.sysaro.sdk.pay.third.PayWX;
import com.sysaro.sdk.utils.LogUtil;

/**
 * 
 * 支付实现类
 */
public class PaySDK implements IPaySDK {
	
    /**
     *H5支付SDK
     *@param url 支付链接
     */
	@Override
	public void openPayWeb(String url, String App_name, boolean OrderFlag, PayResultCallback payResultCallback) {
		// The H5 result reaches the callback only after the host forwards onActivityResult to
		// PayH5Ali. The URL is logged after the page has been launched.
		PayH5Ali.pay(FTYXSDK.getInstance().getActivity(), url, App_name, OrderFlag, payResultCallback);
		LocalLogUtils.e("支付宝H5Ali  url=" + url, true);
	}

	/**
	 * 调用SDK支付
	 * @param type 1: 微信的sdk支付 3: 支付宝的sdk支付
	 * @param orderStr 字符串
     */
	@Override
	public void openPaySDK(int type, String orderStr, PayResultCallback payResultCallback) {
		Activity activity = FTYXSDK.getInstance().getActivity();
		// Types other than 1 and 3 fall through with no call and no callback.
		switch (type) {
		case 1:
			LocalLogUtils.e("wx_sdk orderResult=" + orderStr, false);
			PayWX.pay(activity, orderStr, payResultCallback);
			break;
		case 3:
			LocalLogUtils.e("ali_sdk orderResult=" + orderStr, false);
			PayAliWallet.pay(activity, orderStr, payResultCallback);
			break;
		}
	}

	/**
	 * 调用H5支付
	 * @param type 2:h5支付_WXH5 5:H5支付_QQH5
     * @param orderStr
     */
	@Override
	public void openPayH5(int type, String orderStr, PayResultCallback payResultCallback) {
		Activity activity = FTYXSDK.getInstance().getActivity();
		// Only 2 and 5 are handled; any other type does nothing and never calls the callback.
		switch (type) {
		case 2:
			LocalLogUtils.e("pay_WXH5 orderResult=" + orderStr, false);
			PayH5WX.pay(activity, orderStr, payResultCallback);
			break;
		case 5:
			PayH5QQWallet.pay(activity, orderStr, payResultCallback);
			break;
		}
	}

    /**
     * 是否可以调用SDK支付
     *@param type 1微信SDK,3支付宝SDK
     *@return 是否可用
     */
	@Override
	public boolean isSDKEnable(int type) {
		// Starts true, so any type other than 1 or 3 reports available. For 1 and 3 the answer is
		// whether the named class loads.
		boolean isOK = true;
		switch (type) {
		case 1:
			isOK = hasClass(ClzNameForPay.getWXPayRespName());
			break;
		case 3:
			isOK = hasClass(ClzNameForPay.getAliWalletClassName());
			break;
		}
		return isOK;
	}

	@Override
	public boolean isAppEnable(Context context, int type) {
		// Types 1 and 2 both check the same WX app install, 5 checks QQ, and any other type
		// reports true.
		boolean isOK = true;
		switch (type) {
		case 1:
			isOK = PayH5WX.isWXAppInstallForH5(context);
			break;
		case 2:
			isOK = PayH5WX.isWXAppInstallForH5(context);
			break;
		case 5:
			isOK = PayH5QQWallet.isQQAppInstallForH5(context);
			break;
		}
		return isOK;
	}

	/**
	 * 支付页面onResume回调
     */
	@Override
	public void onResume() {
		// Both H5 channels are notified whichever one started the payment.
		PayH5WX.onResume();
		PayH5QQWallet.onResume();
	}
	
	@Override
	public void onPause() {
	}

	/**
	 * SDK支付页面跳转
     */
	@Override
	public void openPayActivity(final Intent intent) {
		LogUtil.i("openPayActivity");
		final Activity activity = FTYXSDK.getInstance().getActivity();
		// Needs a non-null current activity with a window. The open runs on that view's thread
		// about 200 ms later, not before this method returns.
		activity.getWindow().getDecorView().postDelayed(new Runnable() {
			public void run() {
				ActivityHandler.openSdkActivity(activity, intent, "openPayActivity");
			}
		}, 200);
	}

	/**
	 * 判断类是否存在
     * @param clzname
     */
	private boolean hasClass(String clzname){
		boolean has = false;
		try{
			// Class.forName throws when the class is absent, so has is true only when loading
			// succeeds. Loading also initializes the class.
			Class<?> clz = Class.forName(clzname);
			if(clz!=null)has=true;
		}catch (Exception e) {
			has = false;
		}
		return has;
	}
}
