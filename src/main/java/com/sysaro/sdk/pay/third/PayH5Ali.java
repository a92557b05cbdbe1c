/*
 * Opens the SDK activity for an H5 wallet page and turns the order id it returns into a pay
 * result. The static pay builds an instance that launches the page with request code 1001 and
 * keeps it in mPay. The host must forward its onActivityResult to the static onActivityResult,
 * which hands the result to that instance. The wrapping listener clears mPay before passing the
 * result on, so only one H5 payment is tracked at a time.
 */
package com.sysaro.sdk.pay.third;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sysaro.sdk.activity.ActivityHandler;
import com.sysaro.sdk.activity.AliH5PayHandler;
import com.sysaro.sdk.activity.SdkActivity;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.pay.OnPayResultListener;
import com.sysaro.sdk.pay.PayResult;

public class PayH5Ali {

	private static PayH5Ali mPay;

	private OnPayResultListener payResultListener;

	public static void pay(Activity act, String url, String App_name, boolean OrderFlag, final OnPayResultListener listener) {
		OnPayResultListener l = new OnPayResultListener() {

			@Override
			public void onPayResult(int payCode, CharSequence resultMsg) {
				if (mPay!=null) {
					mPay = null;
				}
				if (listener!=null) {
					listener.onPayResult(payCode, resultMsg);
				}
			}
			
		};
		mPay = new PayH5Ali(act, url, App_name, OrderFlag, l);
	}

	public PayH5Ali(Activity act, String url, String App_name, boolean OrderFlag,
			OnPayResultListener onPayResultListener) {
		payResultListener = onPayResultListener;
		LocalLogUtils.d("PayH5Ali",true);
		LocalLogUtils.e("PayH5Ali",true);
		LocalLogUtils.e("url=" + url + "~~~title=" + App_name + "~~~useOrderShow=" + OrderFlag,
				true);
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", App_name);
		intent.putExtra("useOrderShow", OrderFlag);
		ActivityHandler.fillIntent(act, intent, SdkActivity.OPEN_ALIH5);
		act.startActivityForResult(intent, 1001);
	}
	
	private void onActivityBack(int requestCode, int resultCode, Intent data){
		// Only RESULT_CODE_ORDERID with non-null data reports a result: an empty orderId means
		// cancel, and any other value means success with that id. Other result codes send nothing
		// and leave mPay set, and requestCode is not checked.
		if (resultCode==AliH5PayHandler.RESULT_CODE_ORDERID && data!=null) {
			String orderId = data.getStringExtra("orderId");
			if(TextUtils.isEmpty(orderId)){
				if (payResultListener!=null) {
					payResultListener.onPayResult(PayResult.STATE_PAY_CANCEL, "");
				}	
			}else{
				if (payResultListener!=null) {
					payResultListener.onPayResult(PayResult.STATE_PAY_SUCCESS, orderId);
				}	
			}
		}
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPay!=null) {
			mPay.onActivityBack(requestCode,resultCode,data);
		}
	}

}
