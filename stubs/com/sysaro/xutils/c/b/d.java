// Stand-in for the copied xUtils-style HTTP library, renamed copy: the retry rule, a request is sent
// again after an IOException until it has been retried the given number of times.
package com.sysaro.xutils.c.b;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

public class d implements HttpRequestRetryHandler {
    private final int maxRetries;

    public d(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        return executionCount <= maxRetries;
    }
}
