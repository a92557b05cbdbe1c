/*
 * Callback for the bgp resend made by RequestSender.sendRetry. It passes start, failure and
 * success straight to the BaseHttpCallback, so a failure here of any code is final, and progress
 * and cancellation are left to the superclass.
 */
package com.sysaro.sdk.utils;

import com.sysaro.sdk.login.callback.BaseHttpCallback;

class RetryCallback extends com.sysaro.xutils.c.a.d {
    final RequestSender sender;
    final BaseHttpCallback callback;

    RetryCallback(RequestSender sender, BaseHttpCallback callback) {
        this.sender = sender;
        this.callback = callback;
    }

    // 请求开始
    @Override
    public void a() {
        super.a();
        if (callback != null) {
            callback.setRequestUrl(h());
            callback.onStart();
        }
    }

    // 失败
    @Override
    public void a(com.sysaro.xutils.b.b exception, String msg) {
        if (callback != null) {
            callback.onFailure(exception, msg);
        }
    }

    // 成功
    @Override
    public void a(com.sysaro.xutils.c.f response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
