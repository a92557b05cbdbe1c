// Stand-in for the copied xUtils-style HTTP library: the events of one request, all delivered on the
// main thread. The plain hooks call the renamed copy's hooks (a(), a(long,long,boolean), e()), so a
// subclass may override either name.
package com.sysaro.xutils.http.callback;

import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    private String requestUrl;
    private Object userTag;

    public void onStart() {
        a();
    }

    public void onLoading(long total, long current, boolean isUploading) {
        a(total, current, isUploading);
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onCancelled() {
        e();
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }

    // The renamed copy's names: onStart, onLoading, onCancelled, getRequestUrl.
    public void a() {
    }

    public void a(long total, long current, boolean isUploading) {
    }

    public void e() {
    }

    public String h() {
        return getRequestUrl();
    }
}
