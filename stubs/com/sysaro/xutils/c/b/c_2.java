// Stand-in for the copied xUtils-style HTTP library, renamed copy: HttpRequest, its methods in enum a.
package com.sysaro.xutils.c.b;

import com.sysaro.xutils.http.client.HttpRequest;

public class c_2 extends HttpRequest {

    public enum a {
        GET, POST
    }
}
