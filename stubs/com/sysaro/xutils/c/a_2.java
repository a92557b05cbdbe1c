// Stand-in for the copied xUtils-style HTTP library, renamed copy: the cache switches (HttpCache)
// under their short names.
package com.sysaro.xutils.c;

import com.sysaro.xutils.HttpUtils;
import com.sysaro.xutils.c.b.c_2;
import com.sysaro.xutils.http.HttpCache;
import com.sysaro.xutils.http.client.HttpRequest;

public class a_2 {

    public static void a(long expiryMillis) {
        HttpCache.setDefaultExpiryTime(expiryMillis);
    }

    public void a(c_2.a method, boolean enabled) {
        HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.valueOf(method.name()), enabled);
    }
}
