/*
 * Entry point for starting a payment. pay checks login first. When the user is logged in, it
 * records the product for VipMean, keeps the listener, sets the server id and opens the pay
 * activity with money, callback info and name in the intent; otherwise it shows a toast and
 * reports failure code 0. The other methods fill request params with the token and role id, and
 * forward resume and activity results to the H5 payment helpers.
 */
package com.sysaro.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sysaro.sdk.ProductInfo;
import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.model.AppInfo;
import com.sysaro.sdk.pay.third.PayH5Ali;
import com.sysaro.sdk.pay.third.PayH5QQWallet;
import com.sysaro.sdk.pay.third.PayH5WX;
import com.sysaro.sdk.suspendbox.VipMean;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.SaveToSP;
import com.sysaro.xutils.http.RequestParams;

/**
 * 支付入口
 * 
 */
public class PayManager {
	/**
	 * Static, so it holds one listener at a time; each logged-in pay call replaces it until
	 * clearPayResultListener runs.
	 */
	private static SdkListener mPayResultListener;

	/**
	 * 支付页入口
	 *
	 * @param activity
	 * @param info
	 * @param payResultListener
	 */
	public static void pay(Activity activity,ProductInfo info,SdkListener payResultListener){

		//判断是否登录
		LoginManager loginManager = LoginManager.getInstance();
		if (loginManager.isLogin()){
			VipMean.setPayInformation(info);
			PayManager.mPayResultListener = payResultListener;
			AppInfo.getDefault(activity).serverId = info.serverId;

			Res.init(activity);
			// No INTENT_PAY_RESULT tag is set, so PayActivityHandler.parseIntent shows the pay
			// list.
			Intent intent = new Intent();
			intent.putExtra(BundleKeys.INTENT_PRODUCT_MONEY, info.money);
			intent.putExtra(BundleKeys.INTENT_CALLBACK_INFO, info.callbackInfo);
			intent.putExtra(BundleKeys.INTENT_PRODUCT_NAME, info.productName);
			PayActivityHandler.openSdkActivity(activity,intent,"openPayActivity");
		}else {
			Toast.makeText(activity,"请先登录！",Toast.LENGTH_SHORT).show();
			// The listener may be null; the failure is then only shown as a toast.
			if (payResultListener!=null){
				payResultListener.onFailure(0,"用户未登录");
			}
		}
	}

	/**
	 * 支付结果监听
	 * @return
	 */
	public static SdkListener getPayResultListener() {
		return mPayResultListener;
	}

	/**
	 * 清除支付监听
	 */
	public static void clearPayResultListener(){
		mPayResultListener = null;
	}


	/**
	 * 填充通用信息
	 * @param context
	 * @param params
	 */
    public static void fillCommon(Context context, RequestParams params) {
		// Role id falls back to an empty string when none was saved.
		String role_id = SaveToSP.get("role_id","");
		params.addQueryStringParameter("oauth_token", LoginManager.getInstance().getUser().access_token);
        params.addQueryStringParameter("role_id", role_id);
        AppInfo.getDefault(context).fillCommon(params);
    }

	/**
	 * 支付中心onResume时调用
	 */
	public static void onResume(){
		PayH5QQWallet.onResume();
		PayH5WX.onResume();
	}

	/**
	 * h5支付回调
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void  onActivityResult(int requestCode, int resultCode, Intent data){
		PayH5Ali.onActivityResult(requestCode, resultCode, data);
	}
}
