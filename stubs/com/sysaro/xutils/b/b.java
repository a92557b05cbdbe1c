// Stand-in for the copied xUtils-style HTTP library, renamed copy: HttpException, a() is its code.
package com.sysaro.xutils.b;

import com.sysaro.xutils.exception.HttpException;

public class b extends HttpException {

    public b(HttpException error) {
        super(error.getCode(), error.getMessage(), error.getCause());
    }

    public int a() {
        return getCode();
    }
}
