/*
 * Drives the floating live web view: shows the shared progress image while a page loads and hides
 * it when loading finishes, keeps ordinary links inside the same view, hands links with a custom
 * app scheme to an external activity, and cancels loads that hit SSL errors.
 */
package com.sysaro.sdk.suspendbox;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FloatWebViewClient extends WebViewClient {

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        WebViewFloatingService.mImageViewProgerssbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WebViewFloatingService.mImageViewProgerssbar.setVisibility(View.GONE);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // This callback runs off the UI thread, so the InterceptRequestTask is posted to the
        // view's thread; the request itself is passed on unchanged.
        view.post(
                new InterceptRequestTask(this));
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links with this scheme leave as an implicit intent, and NEW_TASK lets startActivity run
        // from a Context that is not an activity.
        if (url.contains("snssdk1128://")) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                WebViewFloatingService.sContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app handles this link; stay on the current page.
            }
        } else {
            view.loadUrl(url);
        }
        // Returning true tells the WebView that every URL was handled here, by the intent or by
        // loadUrl.
        return true;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel stops the load on any certificate error.
        handler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }
}
