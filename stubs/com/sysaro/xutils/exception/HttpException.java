// Stand-in for the copied xUtils-style HTTP library: a failed request. The code is the HTTP status
// (300 and up) for an error reply, 0 for a network error.
package com.sysaro.xutils.exception;

public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        this(code, message, null);
    }

    public HttpException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
