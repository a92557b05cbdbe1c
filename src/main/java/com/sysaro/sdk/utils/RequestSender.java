/*
 * Sends requests with one fallback. sendRequest builds a main URL and a bgp URL from the api path
 * and adds common params through the device-package DeviceInfo. sendRequestWithBgpUrl then makes
 * the first attempt with RequestCallback. When that attempt fails with a non-positive code,
 * RequestCallback calls sendRetry, which sends the same request to the bgp URL with RetryCallback.
 * Both attempts install RetryHandler2, each with a different count.
 */
package com.sysaro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.login.callback.BaseHttpCallback;
import com.sysaro.xutils.a_2;
import com.sysaro.xutils.c.b.c_2;

import java.io.IOException;

import org.apache.http.protocol.DefaultedHttpContext;
import org.apache.http.protocol.HttpContext;

public class RequestSender {
	private static final String TAG = RequestSender.class.getSimpleName();
	private String baseUrl = "";

	private static int connectTimeout = 5000;
	private static int readTimeout = 10000;
	// 最多重试次数
	private static int maxRetries = 1;
	private static int fallbackConnectTimeout = 10000;

	private static int socketTimeout = 10000;

	private static int retryLimit = 0;

	// 使用 bgpUrl 重新发送请求
	final void sendRetry(Context context, String bgpUrl, c_2.a method,
						 com.sysaro.xutils.c.e params, BaseHttpCallback callback) {
		// The fallback attempt uses socketTimeout, fallbackConnectTimeout and retryLimit 0 instead of the
		// first attempt's values. RetryCallback reports its failure directly, so there is no third
		// attempt.
		a_2 httpUtils = new a_2();
		httpUtils.a(100L);
		httpUtils.b(socketTimeout);
		httpUtils.a(fallbackConnectTimeout);
		httpUtils.a(new RetryHandler2(retryLimit));
		httpUtils.a(method, bgpUrl, params, new RetryCallback(this, callback));
	}

	public void sendRequest(Context context, final String api,
							c_2.a method,
							com.sysaro.xutils.c.e params, final BaseHttpCallback callback) {
		// An empty api returns after logging, and the callback is never called.
		if (TextUtils.isEmpty(api)) {
			LogUtil.i(TAG, "Please check your api, is it valid?");
			return;
		}
		this.baseUrl = api;
		// A null callback or null params is likewise only logged.
		if (callback != null && params != null) {
			// An api of "/login" would give SdkInfo.SERVER + "/login" and SdkInfo.SERVER_BGP +
			// "/login".
			String url = SdkInfo.SERVER + api;
			String bgpUrl = SdkInfo.SERVER_BGP + api;
			// Common params are added once here; the retry reuses this same params object, so they
			// are not added again.
			com.sysaro.sdk.device.DeviceInfo.getInstance(context).putCommonParams(params);
			DebugLog.error("请求参数url"+url,false);
			DebugLog.error("请求参数params"+params.d().toString(),false);
			sendRequestWithBgpUrl(context, url, bgpUrl, method, params, callback);
		} else {
			LogUtil.i(TAG, "Please check your callback or params, are they null?");
		}
	}

	public void sendRequestWithBgpUrl(final Context context, String url, final String bgpUrl,
									  final c_2.a method,
									  com.sysaro.xutils.c.e params, final BaseHttpCallback callback) {
		// Direct callers get the same silent return on an empty URL, or on a null callback or
		// params.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(bgpUrl)) {
			DebugLog.error("Please check your url or bgpUrl, are they valid?",true);
			return;
		}
		if (callback == null || params == null) {
			DebugLog.error("Please check your callback or params, are they null?",true);
			return;
		}
		a_2 httpUtils = new a_2();
		httpUtils.a(100L);
		httpUtils.b(readTimeout);
		httpUtils.a(connectTimeout);
		RetryHandler2 retryHandler = new RetryHandler2(maxRetries);
		httpUtils.a(retryHandler);
		httpUtils.a(method, url, params, new RequestCallback(this, callback, context, bgpUrl, method, params));
	}

	private static class RetryHandler2 extends com.sysaro.xutils.c.b.d {
		public RetryHandler2(int i) {
			super(i);
		}

		@Override
		public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
			try {
				if (null != context) {
					if (context instanceof DefaultedHttpContext) {
						// 内部发起的重试，忽略
						LogUtil.i(TAG, "From inner, do not retry!!!");

						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return super.retryRequest(exception, executionCount, context);
		}
	}
}
