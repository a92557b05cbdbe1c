// Stand-in for the copied xUtils-style HTTP library: runs one request or download on a worker thread
// and hands its events to the callback on the main thread; cancel() stops it.
package com.sysaro.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.callback.RequestCallBack;
import com.sysaro.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;

public class HttpHandler<T> implements Runnable {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final long LOADING_INTERVAL = 300;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final CloseableHttpClient client;
    private final HttpMethod method;
    private final String url;
    private final List<NameValuePair> form;
    private final RequestCallBack<T> callBack;
    private final HttpCache cache;
    private final long expiry;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;

    private volatile HttpRequestBase request;
    private volatile boolean cancelled;
    private boolean finished; // main thread only

    /** A text request: query params go in the URL, body params in a form body (POST). */
    public HttpHandler(CloseableHttpClient client, HttpMethod method, String url, RequestParams params,
                       RequestCallBack<T> callBack, HttpCache cache, long expiry) {
        this(client, method, withQuery(url, params), params == null ? Collections.<NameValuePair>emptyList() : params.bodyParams,
                callBack, cache, expiry, null, false, false);
    }

    /** A download into target, resumed with a Range request when autoResume finds a partial file. */
    public HttpHandler(CloseableHttpClient client, String url, File target, boolean autoResume, boolean autoRename,
                       RequestCallBack<T> callBack) {
        this(client, HttpMethod.GET, url, Collections.<NameValuePair>emptyList(), callBack, null, 0, target, autoResume, autoRename);
    }

    private HttpHandler(CloseableHttpClient client, HttpMethod method, String url, List<NameValuePair> form,
                        RequestCallBack<T> callBack, HttpCache cache, long expiry, File target,
                        boolean autoResume, boolean autoRename) {
        this.client = client;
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
        HttpRequestBase running = request;
        if (running != null) {
            running.abort();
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
        try {
            @SuppressWarnings("unchecked")
            final T result = (T) (target == null ? text() : download());
            finish(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(new ResponseInfo<T>(result));
                }
            });
        } catch (HttpException e) {
            fail(e);
        } catch (IOException | RuntimeException e) {
            fail(new HttpException(0, e.toString(), e));
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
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

    private HttpResponse execute(HttpRequestBase req) throws IOException, HttpException {
        request = req;
        if (cancelled) {
            throw new InterruptedIOException("cancelled");
        }
        HttpResponse response = client.execute(req);
        StatusLine status = response.getStatusLine();
        if (status.getStatusCode() >= 300) {
            EntityUtils.consumeQuietly(response.getEntity());
            throw new HttpException(status.getStatusCode(), status.getReasonPhrase());
        }
        return response;
    }

    private String text() throws IOException, HttpException {
        String key = null;
        if (cache != null && expiry > 0 && cache.isEnabled(method)) {
            key = method + " " + url + "\n" + URLEncodedUtils.format(form, UTF_8);
            String cached = cache.get(key);
            if (cached != null) {
                return cached;
            }
        }
        HttpRequestBase req;
        if (method == HttpMethod.POST) {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(form, UTF_8));
            req = post;
        } else {
            req = new HttpGet(url);
        }
        HttpEntity entity = execute(req).getEntity();
        String body = entity == null ? "" : EntityUtils.toString(entity, UTF_8);
        if (key != null) {
            cache.put(key, body, expiry);
        }
        return body;
    }

    private File download() throws IOException, HttpException {
        long have = autoResume && target.isFile() ? target.length() : 0;
        HttpGet get = new HttpGet(url);
        if (have > 0) {
            get.setHeader("Range", "bytes=" + have + "-");
        }
        HttpResponse response = execute(get);
        // 206 continues the partial file; a plain 200 sends the whole file again.
        boolean append = have > 0 && response.getStatusLine().getStatusCode() == 206;
        long current = append ? have : 0;
        HttpEntity entity = response.getEntity();
        long length = entity == null ? -1 : entity.getContentLength();
        long total = length < 0 ? -1 : current + length;
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        InputStream in = entity == null ? new ByteArrayInputStream(new byte[0]) : entity.getContent();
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
        if (autoRename) {
            String name = fileName(response.getFirstHeader("Content-Disposition"));
            File named = name == null ? null : new File(dir, name);
            if (named != null && target.renameTo(named)) {
                return named;
            }
        }
        return target;
    }

    /** The file name a Content-Disposition header gives, or null. */
    private static String fileName(Header disposition) {
        if (disposition == null) {
            return null;
        }
        String value = disposition.getValue();
        int i = value.toLowerCase(Locale.ROOT).indexOf("filename=");
        if (i < 0) {
            return null;
        }
        String name = new File(value.substring(i + 9).split(";")[0].replace("\"", "").trim()).getName();
        return name.isEmpty() ? null : name;
    }
}
