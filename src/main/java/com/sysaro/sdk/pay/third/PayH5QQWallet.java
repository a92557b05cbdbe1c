/*
 * Opens a payment URL taken from server JSON in whatever activity handles it, and reports success
 * with the order id once the host app resumes. The static pay keeps the instance in mPay and wraps
 * the caller's listener so that mPay is cleared before a result is passed on. onResume forwards to
 * that instance. The constructor checks the error fields, then "order" and "url", starts the
 * intent and sets isGotoQQApp, which onQQAppBack requires before it reports anything.
 */
package com.sysaro.sdk.pay.third;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sysaro.sdk.pay.OnPayResultListener;
import com.sysaro.sdk.pay.PayResult;
import com.sysaro.sdk.utils.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayH5QQWallet {
	private static final String tag = "PayH5QQWallet";

	private OnPayResultListener mPayResultListener;
	private Context mActContext;
	private String mUri;
	private String mOrderId;
	private boolean isGotoQQApp = false;

	private static PayH5QQWallet mPay;

	/**
	 * Because the wrapper clears mPay on any result, a later onResume finds nothing to forward.
	 */
	public static void pay(final Context context, String msg, final OnPayResultListener listener) {
		OnPayResultListener tempListener = new OnPayResultListener() {
			@Override
			public void onPayResult(int code, CharSequence msg) {
				if (mPay != null) {
					mPay = null;
				}
				if (listener != null) {
					listener.onPayResult(code, msg);
				}
			}
		};
		mPay = new PayH5QQWallet(context, msg, tempListener);
	}

	public static void onResume() {
		if (mPay != null) {
			mPay.onQQAppBack();
		}
	}

	/**
	 * Drops the pending payment (the pay2 channel's release): its listener hears nothing more.
	 */
	public static void releasePending() {
		if (mPay != null) {
			mPay.release();
			mPay = null;
		}
	}

	/**
	 * Each validation failure calls the listener synchronously and returns before the listener is
	 * stored, so the instance stays silent afterwards; e.g. {"order":"A1"} without "url" reports
	 * the missing-uri failure.
	 */
	public PayH5QQWallet(Context mActContext, String msg, OnPayResultListener mPayResultListener) {

		if (checkFail(msg, mPayResultListener)) {

			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(msg);
			if (jsonObject.has("order")) {
				mOrderId = jsonObject.getString("order");
			} else {
				if (mPayResultListener != null) {
					mPayResultListener.onPayResult(PayResult.STATE_PAY_FAIL, "缺少订单号");
				}
				return;
			}

			if (TextUtils.isEmpty(mOrderId)) {
				if (mPayResultListener != null) {
					mPayResultListener.onPayResult(PayResult.STATE_PAY_FAIL, "订单号为空");
				}
				return;
			}

			if (jsonObject.has("url")) {
				mUri = jsonObject.getString("url");
			} else {
				if (mPayResultListener != null) {
					mPayResultListener.onPayResult(PayResult.STATE_PAY_FAIL, "缺少uri");
				}
				return;
			}

			if (TextUtils.isEmpty(mUri)) {
				if (mPayResultListener != null) {
					mPayResultListener.onPayResult(PayResult.STATE_PAY_FAIL, "支付uri为空");
				}
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (mPayResultListener != null) {
				mPayResultListener.onPayResult(PayResult.STATE_PAY_FAIL, "订单数据不正确");
			}
			return;
		}

		this.mActContext = mActContext;
		this.mPayResultListener = mPayResultListener;

		// If startActivity throws, for instance because nothing handles the URI, the failure is
		// reported and release clears the listener.
		try {
			// 打开qq支付界面
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUri));
			this.mActContext.startActivity(intent);
			isGotoQQApp = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (this.mPayResultListener != null) {
				this.mPayResultListener.onPayResult(PayResult.STATE_PAY_FAIL, "无法打开QQ，请检查是否已安装QQ。");
			}
			release();
		}
	}

	/**
	 * 检查服务端是否返回了错误信息，有则回调失败
	 */
	private boolean checkFail(String msg, final OnPayResultListener listener) {

		// A body with both "msg" and "error_code" counts as a server error and is reported as msg,
		// a space and the code, e.g. "denied 7". Bad JSON returns false here and then fails in the
		// constructor's own parse.
		try {
			JSONObject jsonObject = new JSONObject(msg);
			if (jsonObject.has("msg") && jsonObject.has("error_code")) {
				int errorCode = jsonObject.getInt("error_code");
				String tip = jsonObject.getString("msg");
				if (listener != null) {
					// 通知客户有支付错误信息
					listener.onPayResult(PayResult.STATE_PAY_FAIL, tip + " " + errorCode);
				}
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void release() {
		mOrderId = null;
		mUri = null;
		mPayResultListener = null;
	}

	public void onQQAppBack() {
		// 从QQ支付界面返回本应用后，回调订单号

		if (isGotoQQApp) {

			// Posted to the main looper so the listener runs on the main thread; success is
			// inferred from coming back to the app, not from any payment status.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (mPayResultListener != null) {
						mPayResultListener.onPayResult(PayResult.STATE_PAY_SUCCESS, mOrderId);
					}
					release();
				}
			});
		}
	}

	/**
	 * 判断qq是否可用
	 */
	public static boolean isQQAppInstallForH5(Context context) {
		boolean installed = false;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES);
			if (info != null) {
				LogUtil.i(tag, "QQH5支付，QQ versionCode: " + info.versionCode + " ，QQ versionName: " +
						info.versionName);

				Intent intent = new Intent();
				intent.setData(Uri.parse("mqqapi://"));
				List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0x00010000);
				if (list != null && list.size() > 0) {
					installed = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return installed;
	}
}
