// Stand-in for the copied xUtils-style HTTP library: a reply; result is the body text, or the file
// of a download.
package com.sysaro.xutils.http;

public class ResponseInfo<T> {
    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
