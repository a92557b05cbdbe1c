// Stand-in for the copied xUtils-style HTTP library: runs one request or download over
// HttpURLConnection on a worker thread, retrying after an IOException while the retry handler
// agrees, and hands its events to the callback on the main thread; cancel() stops it.
package com.sysaro.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.callback.RequestCallBack;
import com.sysaro.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HttpHandler<T> implements Runnable {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * The gap between progress events is fixed at 300 ms here; the library takes it from a rate
     * set on the callback.
     */
    private static final long LOADING_INTERVAL = 300;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final int connectTimeout;
    private final int soTimeout;
    private final HttpRequestRetryHandler retryHandler;
    private final HttpMethod method;
    private final String url;
    private final List<NameValuePair> form;
    private final RequestCallBack<T> callBack;
    private final HttpCache cache;
    private final long expiry;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;

    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;
    private boolean finished; // main thread only

    /** A text request: query params go in the URL, body params in a form body (POST). */
    public HttpHandler(int connectTimeout, int soTimeout, HttpRequestRetryHandler retryHandler, HttpMethod method,
                       String url, RequestParams params, RequestCallBack<T> callBack, HttpCache cache, long expiry) {
        this(connectTimeout, soTimeout, retryHandler, method, withQuery(url, params),
                params == null ? Collections.<NameValuePair>emptyList() : params.bodyParams, callBack, cache, expiry,
                null, false, false);
    }

    /** A download into target, resumed with a Range request when autoResume finds a partial file. */
    public HttpHandler(int connectTimeout, int soTimeout, HttpRequestRetryHandler retryHandler, String url,
                       File target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
        this(connectTimeout, soTimeout, retryHandler, HttpMethod.GET, url, Collections.<NameValuePair>emptyList(),
                callBack, null, 0, target, autoResume, autoRename);
    }

    private HttpHandler(int connectTimeout, int soTimeout, HttpRequestRetryHandler retryHandler, HttpMethod method,
                        String url, List<NameValuePair> form, RequestCallBack<T> callBack, HttpCache cache,
                        long expiry, File target, boolean autoResume, boolean autoRename) {
        this.connectTimeout = connectTimeout;
        this.soTimeout = soTimeout;
        this.retryHandler = retryHandler;
        this.method = method;
        this.url = url;
        this.form = form;
        this.callBack = callBack;
        this.cache = cache;
        this.expiry = expiry;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        callBack.setRequestUrl(url);
    }

    private static String withQuery(String url, RequestParams params) {
        if (params == null || params.getQueryStringParams().isEmpty()) {
            return url;
        }
        String query = URLEncodedUtils.format(params.getQueryStringParams(), UTF_8);
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    finished = true;
                    callBack.onCancelled();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            main.post(deliver);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Nothing pauses a request here; a cancelled download is resumed by a new one. */
    public boolean isPaused() {
        return false;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onStart();
                }
            }
        });
        HttpContext context = new BasicHttpContext();
        for (int execution = 1; ; execution++) {
            try {
                @SuppressWarnings("unchecked")
                final T result = (T) (target == null ? text() : download());
                finish(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<T>(result));
                    }
                });
                return;
            } catch (HttpException e) {
                fail(e);
                return;
            } catch (IOException e) {
                if (cancelled || !retryHandler.retryRequest(e, execution, context)) {
                    fail(new HttpException(0, e.toString(), e));
                    return;
                }
            } catch (RuntimeException e) {
                fail(new HttpException(0, e.toString(), e));
                return;
            } finally {
                HttpURLConnection open = connection;
                if (open != null) {
                    open.disconnect();
                }
            }
        }
    }

    private void fail(final HttpException error) {
        finish(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    /** Delivers the one final event, unless the request was cancelled first. */
    private void finish(final Runnable event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!finished && !cancelled) {
                    finished = true;
                    event.run();
                }
            }
        });
    }

    private void loading(final long total, final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!finished && !cancelled) {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    /** Opens the connection and checks the status; an error status becomes an HttpException. */
    private HttpURLConnection open(String range) throws IOException, HttpException {
        // Requests go through HttpURLConnection in this stub, while the library sends them through
        // Apache HttpClient.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        if (cancelled) {
            throw new InterruptedIOException("cancelled");
        }
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(soTimeout);
        conn.setUseCaches(false);
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        if (method == HttpMethod.POST) {
            byte[] body = URLEncodedUtils.format(form, UTF_8).getBytes(UTF_8);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        int status = conn.getResponseCode();
        if (status >= 300) {
            throw new HttpException(status, conn.getResponseMessage());
        }
        return conn;
    }

    private String text() throws IOException, HttpException {
        String key = null;
        if (cache != null && expiry > 0 && cache.isEnabled(method)) {
            // Here the key joins the method, the URL and the encoded form body. The library keys
            // its cache by the request URL alone.
            key = method + " " + url + "\n" + URLEncodedUtils.format(form, UTF_8);
            String cached = cache.get(key);
            if (cached != null) {
                return cached;
            }
        }
        // Text replies send no onLoading events in this stub, while the library's string handler
        // reports progress as the body is read.
        InputStream in = open(null).getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        String text = body.toString("UTF-8");
        if (key != null) {
            cache.put(key, text, expiry);
        }
        return text;
    }

    private File download() throws IOException, HttpException {
        long have = autoResume && target.isFile() ? target.length() : 0;
        HttpURLConnection conn = open(have > 0 ? "bytes=" + have + "-" : null);
        // 206 continues the partial file; a plain 200 sends the whole file again.
        boolean append = have > 0 && conn.getResponseCode() == 206;
        long current = append ? have : 0;
        long length = conn.getContentLengthLong();
        long total = length < 0 ? -1 : current + length;
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(target, append);
        try {
            byte[] buffer = new byte[8192];
            long last = System.currentTimeMillis();
            loading(total, current);
            int n;
            while (!cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                if (System.currentTimeMillis() - last >= LOADING_INTERVAL) {
                    last = System.currentTimeMillis();
                    loading(total, current);
                }
            }
            loading(total, current);
        } finally {
            out.close();
            in.close();
        }
        String name = autoRename ? fileName(conn.getHeaderField("Content-Disposition")) : null;
        File named = name == null ? null : new File(dir, name);
        return named != null && target.renameTo(named) ? named : target;
    }

    /** The file name a Content-Disposition header gives, or null. */
    private static String fileName(String disposition) {
        int i = disposition == null ? -1 : disposition.toLowerCase(Locale.ROOT).indexOf("filename=");
        if (i < 0) {
            return null;
        }
        String name = new File(disposition.substring(i + 9).split(";")[0].replace("\"", "").trim()).getName();
        return name.isEmpty() ? null : name;
    }
}
