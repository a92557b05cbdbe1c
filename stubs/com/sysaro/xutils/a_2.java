// Stand-in for the copied xUtils-style HTTP library, renamed copy: HttpUtils under its short names.
package com.sysaro.xutils;

import com.sysaro.xutils.c.a.d;
import com.sysaro.xutils.c.b.c_2;
import com.sysaro.xutils.c.e;
import com.sysaro.xutils.http.HttpHandler;
import com.sysaro.xutils.http.client.HttpRequest;

public class a_2 extends HttpUtils {
    /** The shared cache (HttpUtils.sHttpCache). */
    public static final com.sysaro.xutils.c.a_2 a_4 = new com.sysaro.xutils.c.a_2();

    public void a(com.sysaro.xutils.c.b.d retryHandler) {
        this.retryHandler = retryHandler;
    }

    public HttpHandler<String> a(c_2.a method, String url, e params, d callBack) {
        return send(HttpRequest.HttpMethod.valueOf(method.name()), url, params, callBack);
    }
}
