// Stand-in for the copied xUtils-style HTTP library, renamed copy: ResponseInfo, its result in field a.
package com.sysaro.xutils.c;

import com.sysaro.xutils.http.ResponseInfo;

public class f extends ResponseInfo<String> {
    public String a;

    public f(ResponseInfo<String> info) {
        super(info.result);
        this.a = info.result;
    }
}
