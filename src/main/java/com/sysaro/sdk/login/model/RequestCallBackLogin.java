/*
 * Tracks login HTTP callbacks while their requests run so all of them can be flagged as cancelled
 * at once. onStart adds the callback to a static list, and success, failure or cancellation
 * removes it. cancelAll flags every listed callback and then empties the list. Cancelling only
 * sets a flag that subclasses read through hasCancel; nothing here stops the request itself.
 */
package com.sysaro.sdk.login.model;

import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Iterator;

public class RequestCallBackLogin extends RequestCallBack<String> {

	/**
	 * Shared by every instance; add checks contains first, so each callback appears at most once.
	 */
	private static ArrayList<RequestCallBackLogin> mList = new ArrayList<RequestCallBackLogin>();

	/**
	 * volatile so a flag set by cancelAll on one thread is seen by callback code on another.
	 */
	private volatile boolean isCancelCurrent = false;

	private static void add(RequestCallBackLogin callBack) {
		try {
			if (callBack != null && !mList.contains(callBack)) {
				mList.add(callBack);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void remove(RequestCallBackLogin callBack) {
		try {
			if (callBack != null && mList.contains(callBack)) {
				mList.remove(callBack);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void cancelAll() {
		RequestCallBackLogin callBack;
		for (Iterator<RequestCallBackLogin> it = mList.iterator(); it.hasNext();) {
			callBack = it.next();
			if (callBack != null) {
				callBack.cancel();
			}
		}
		mList.clear();
	}

	public void cancel() {
		isCancelCurrent = true;
	}

	/**
	 * Lets subclasses see whether cancel or cancelAll has run for this instance.
	 */
	protected boolean hasCancel() {
		return isCancelCurrent;
	}

	public void log(String tag, ResponseInfo<String> responseInfo) {
		LogUtil.i( "","req result " + tag + ": \n" + responseInfo.result);
	}

	/**
	 * error must not be null, since its stack trace is printed.
	 */
	public void log(String tag, HttpException error, String msg) {
		LogUtil.i( "","req fail " + tag + ": \n" + msg);
		error.printStackTrace();
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.i( "","req: \n" + getRequestUrl());
		RequestCallBackLogin.add(RequestCallBackLogin.this);
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		RequestCallBackLogin.remove(RequestCallBackLogin.this);
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onSuccess(ResponseInfo<String> paramResponseInfo) {
		// A subclass that overrides this without calling super leaves the callback listed until
		// cancelAll.
		RequestCallBackLogin.remove(RequestCallBackLogin.this);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		RequestCallBackLogin.remove(RequestCallBackLogin.this);
	}
}
