package com.sysaro.sdk.login.callback;

import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.xutils.b.b;
import com.sysaro.xutils.c.a.d;
import com.sysaro.xutils.c.f;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;

import java.util.ArrayList;

/**
 * The renamed copy's request callback: login.model.RequestCallBackLogin on the HTTP library's short
 * names. The end of a request arrives as a(...) from the library and as onSuccess/onFailure from
 * utils.RequestSender; both reach a subclass whichever of the two it overrides. A started request
 * is kept until it ends, so cancelRequests can mark every pending one cancelled.
 */
public class BaseHttpCallback extends d {

    private static ArrayList<BaseHttpCallback> pending = new ArrayList<BaseHttpCallback>();

    private volatile boolean cancelled = false;

    public static void cancelRequests() {
        for (BaseHttpCallback callback : pending) {
            if (callback != null) {
                callback.cancelled = true;
            }
        }
        pending.clear();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The request URL; the login replies look in it for "bgp" to pick the retry route. */
    public String buildRetryMessage() {
        return getRequestUrl();
    }

    public void logResult(String tag, f response) {
        LogUtil.i("", "req result " + tag + ": \n" + response.a);
    }

    public void logResult(String tag, b error, String msg) {
        LogUtil.i("", "req fail " + tag + ": \n" + msg);
        error.printStackTrace();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i("", "req: \n" + getRequestUrl());
        if (!pending.contains(this)) {
            pending.add(this);
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        pending.remove(this);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        onSuccess(responseInfo instanceof f ? (f) responseInfo : new f(responseInfo));
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        onFailure(error instanceof b ? (b) error : new b(error), msg);
    }

    public void onSuccess(f response) {
        a(response);
    }

    public void onFailure(b error, String msg) {
        a(error, msg);
    }

    @Override
    public void a(f response) {
        pending.remove(this);
    }

    @Override
    public void a(b error, String msg) {
        pending.remove(this);
    }
}
