// Stand-in for the copied xUtils-style HTTP library, renamed copy: RequestParams (a = query, b = body,
// d() = the query list).
package com.sysaro.xutils.c;

import com.sysaro.xutils.http.RequestParams;

public class e extends RequestParams {
}
