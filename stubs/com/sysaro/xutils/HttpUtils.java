// Stand-in for the copied xUtils-style HTTP library: request settings (timeouts, retries, cache
// expiry) and the calls that start a request or a download on a shared worker pool.
package com.sysaro.xutils;

import com.sysaro.xutils.http.HttpCache;
import com.sysaro.xutils.http.HttpHandler;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.callback.RequestCallBack;
import com.sysaro.xutils.http.client.HttpRequest;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    public static final HttpCache sHttpCache = new HttpCache();

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    private int connectTimeout = 15 * 1000;
    private int soTimeout = 15 * 1000;
    private long currentExpiry = HttpCache.getDefaultExpiryTime();
    /** Asked after each IOException whether to send the request again. */
    protected HttpRequestRetryHandler retryHandler = retries(3);

    public void configTimeout(int timeoutMillis) {
        connectTimeout = timeoutMillis;
    }

    public void configSoTimeout(int timeoutMillis) {
        soTimeout = timeoutMillis;
    }

    public void configCurrentHttpCacheExpiry(long expiryMillis) {
        currentExpiry = expiryMillis;
    }

    public void configRequestRetryCount(int count) {
        retryHandler = retries(count);
    }

    // The renamed copy's names for the same settings.
    public void a(long expiryMillis) {
        configCurrentHttpCacheExpiry(expiryMillis);
    }

    public void a(int timeoutMillis) {
        configTimeout(timeoutMillis);
    }

    public void b(int timeoutMillis) {
        configSoTimeout(timeoutMillis);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        return start(new HttpHandler<T>(client(), method, url, params, callBack, sHttpCache, currentExpiry));
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        return start(new HttpHandler<File>(client(), url, new File(target), autoResume, autoRename, callBack));
    }

    private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
        EXECUTOR.execute(handler);
        return handler;
    }

    private CloseableHttpClient client() {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(connectTimeout)
                .setConnectionRequestTimeout(connectTimeout)
                .setSocketTimeout(soTimeout)
                .build();
        return HttpClients.custom().setDefaultRequestConfig(config).setRetryHandler(retryHandler).build();
    }

    private static HttpRequestRetryHandler retries(final int count) {
        return new HttpRequestRetryHandler() {
            @Override
            public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
                return executionCount <= count;
            }
        };
    }
}
