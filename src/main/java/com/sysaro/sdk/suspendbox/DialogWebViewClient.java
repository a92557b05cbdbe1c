/*
 * Turns page events from the dialog's web view into UI state on VipWebDialog: a page start shows
 * the loading view, a finish hides it and cancels the 30 s timeout, and an error raises the
 * empty-page overlay.
 */
package com.sysaro.sdk.suspendbox;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;

class DialogWebViewClient extends WebViewClient {
    final VipWebDialog dialog;
    /**
     * Set by onReceivedError and cleared at each page start, so a finish that follows an error
     * leaves the overlay up.
     */
    boolean loadFailed;
    DialogWebViewClient(VipWebDialog dialog) {
        this.dialog=dialog;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        dialog.hideLoading();
        dialog.handler.removeCallbacks(dialog.timeoutTask);
        if(dialog.nullPageLayout!=null && !loadFailed) {
            dialog.nullPageLayout .setVisibility(View.GONE);
        }
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadFailed = false;
        dialog.showLoading();

        super.onPageStarted(view, url, favicon);
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.e("webview 拦截请求的地址：","onReceivedError~~");
        //加载失败时显示空页面视图
        DebugLog.error("onReceivedError:"+errorCode,true);
       // An onPageFinished after a successful reload hides this view again.
       loadFailed = true;
       if(dialog.nullPageLayout!=null) {
            dialog.nullPageLayout .setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        DebugLog.error("onReceivedSslError:"+error,true);
        // Cancelling aborts the load rather than proceeding past the certificate error.
        handler.cancel();
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        // Loads every link itself and returns true, so WebView never hands navigation elsewhere; a
        // URL containing #success then tears the web view down and shows a toast on the SDK
        // activity.
        webView.loadUrl(url);
        Log.e("webview 拦截请求的地址：",url);
        DebugLog.error("webview 拦截请求的地址:"+url,true);
        if (url.contains("#success")  ){
                dialog.destroyWebView();
                Toast.makeText(FTYXSDK.getInstance().getActivity(), "认证成功", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

}
