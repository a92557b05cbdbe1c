/*
 * First-attempt callback made by RequestSender.sendRequestWithBgpUrl; it relays start, progress,
 * success and cancellation to the BaseHttpCallback. On a failure with a non-positive code it
 * reports nothing and asks the same RequestSender to resend to bgpUrl. The caller then hears of
 * that failure only through RetryCallback.
 */
package com.sysaro.sdk.utils;

import android.content.Context;

import com.sysaro.sdk.login.callback.BaseHttpCallback;
import com.sysaro.xutils.c.b.c_2;

/**
 * Forwards first-attempt events to callback.
 */
class RequestCallback extends com.sysaro.xutils.c.a.d {
    final RequestSender sender;
    final BaseHttpCallback callback;
    final Context context;
    final String bgpUrl;
    final c_2.a method;
    final com.sysaro.xutils.c.e requestParams;

    RequestCallback(RequestSender sender, BaseHttpCallback callback, Context context, String bgpUrl, c_2.a method, com.sysaro.xutils.c.e requestParams) {
        this.sender = sender;
        this.callback = callback;
        this.context = context;
        this.bgpUrl = bgpUrl;
        this.method = method;
        this.requestParams = requestParams;
    }

    // 请求开始
    @Override
    public void a() {
        super.a();
        if (callback != null) {
            // The value from h() is handed to setRequestUrl before onStart.
            callback.setRequestUrl(h());
            callback.onStart();
        }
    }

    // 进度
    @Override
    public void a(long total, long current, boolean isUploading) {
        super.a(total, current, isUploading);
        if (callback != null) {
            callback.onLoading(total, current, isUploading);
        }
    }

    // 失败
    @Override
    public void a(com.sysaro.xutils.b.b exception, String msg) {
        // A null exception ends here without any callback.
        if (exception != null) {
            if (exception.a() > 0) { // 错误码大于0直接回调，否则用 bgpUrl 重试
                if (callback != null) {
                    callback.onFailure(exception, msg);
                }
            } else {
                // The resend reuses the stored method, params and callback, and RetryCallback
                // calls setRequestUrl and onStart again when its own start fires.
                sender.sendRetry(context, bgpUrl, method, requestParams, callback);
            }
        }
    }

    // 成功
    @Override
    public void a(com.sysaro.xutils.c.f response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public void e() {
        super.e();
        if (callback != null) {
            callback.onCancelled();
        }
    }
}
