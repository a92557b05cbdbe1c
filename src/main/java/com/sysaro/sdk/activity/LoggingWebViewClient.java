/*
 * WebView client that keeps every link inside the same WebView, only logs page start, page finish
 * and load errors, and cancels any load that hits an SSL error.
 */
package com.sysaro.sdk.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoggingWebViewClient extends WebViewClient {

    final miniGameActivity activity;

    LoggingWebViewClient(miniGameActivity activity) {
        this.activity = activity;
    }

    /**
     * Loading the URL here and returning true keeps navigation inside this WebView instead of
     * handing links to another app.
     */
    @Override public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        webView.loadUrl(s);
        return true;
    }

    @Override public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        Log.e("", "onPageStarted");
    }

    @Override public void onPageFinished(WebView webView, String s) {
        Log.e("", "onPageFinished");
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // This overload with WebResourceRequest is only called by Android 6.0 (API 23) and later.
        Log.e("", "onReceivedError");
    }

    @Override public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling stops the load instead of proceeding past the certificate problem.
        sslErrorHandler.cancel();
        Log.e("", "onReceivedSslError");
    }
}
