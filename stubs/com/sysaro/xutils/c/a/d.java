// Stand-in for the copied xUtils-style HTTP library, renamed copy: RequestCallBack for text replies,
// whose final events arrive as a(c.f) and a(b.b, String).
package com.sysaro.xutils.c.a;

import com.sysaro.xutils.b.b;
import com.sysaro.xutils.c.f;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.callback.RequestCallBack;

public class d extends RequestCallBack<String> {

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        a(responseInfo instanceof f ? (f) responseInfo : new f(responseInfo));
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        a(error instanceof b ? (b) error : new b(error), msg);
    }

    public void a(f response) {
    }

    public void a(b error, String msg) {
    }
}
