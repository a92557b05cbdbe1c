/*
 * Handles page events for the WebView of a RedpacketActivityDialog. Page start and finish are only
 * logged, load errors are logged with their code and shown to the user as a toast, and link
 * navigations are loaded in the same WebView.
 */
package com.sysaro.sdk.suspendbox;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.MsgUtil;

class BoxWebViewClient extends WebViewClient {
    final RedpacketActivityDialog owner;

    BoxWebViewClient(RedpacketActivityDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        DebugLog.debug("Url load is finished", true);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        DebugLog.debug("Url is loading", true);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DebugLog.error("Load url error,errorCode = " + errorCode, true);
        // Every WebViewClient.ERROR_* code reported here shows a message to the user.
        if (errorCode <= WebViewClient.ERROR_UNKNOWN) {
            MsgUtil.toastMsg("网页加载出错，请稍后再试！");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps the navigation inside this WebView instead
        // of handing it to another app.
        view.loadUrl(url);
        return true;
    }
}
