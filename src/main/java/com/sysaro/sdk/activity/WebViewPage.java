/*
 * Builds a portrait screen from the launching intent: an optional title bar above a WebView that
 * loads the given URL, with a payment-aware client attached. The constructor reads the extras url,
 * title and useOrderShow; an empty URL finishes the activity at once and leaves the WebView null,
 * which is why the back and destroy handlers check for null. OrderWebViewClient shows a loading
 * dialog from page start to page finish, captures the order id from pay-page URLs and routes some
 * URLs to abstract callbacks.
 */
package com.sysaro.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.ui.UiUtils;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.pay.view.ViewPayAliLoading;

import java.lang.reflect.Method;

public class WebViewPage extends BaseActivityHandler {

    /** 页面根布局 */
    private LinearLayout contentLayout;
    /** 网页容器 */
    WebView webView;
    /**
     * Kept so onDestroy can release the client; PayWebViewClient is assigned here, so it is a
     * subtype of OrderWebViewClient.
     */
    private OrderWebViewClient webClient;

    public WebViewPage(final Activity activity) {
        super(activity);
        Intent intent = activity.getIntent();
        String tempUrl = intent.getStringExtra("url");
        DebugLog.error(""+tempUrl,true);
        if (TextUtils.isEmpty(tempUrl)) {
            getActivity().finish();
            return;
        }
        getActivity().setRequestedOrientation(1); // 竖屏
        contentLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(-1, -1);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        getActivity().setContentView(contentLayout, rl);
        String title = intent.getStringExtra("title");
        // The title bar is added before the WebView so it sits above it in the vertical layout;
        // without a title there is no on-screen back button.
        if (!TextUtils.isEmpty(title)) {
            addTitleBar(title);
        }

        // Defaults to true when the extra is absent; false makes the client intercept the order
        // show page and call onOrderShow.
        boolean useOrderShow = intent.getBooleanExtra("useOrderShow", true);
        webView = createWebView(tempUrl);
        webClient = new PayWebViewClient(this, getActivity(), useOrderShow);
        webView.setWebViewClient(webClient);
    }

    /**
     * Builds a white bar with a 50dp back arrow on the left and the title centred; the arrow uses
     * NavBackClickListener.
     */
    private void addTitleBar(String title) {
        RelativeLayout rl = new RelativeLayout(getActivity());
        rl.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(-1, -2);
        contentLayout.addView(rl, rlp);
        ImageView btnFinish = new ImageView(getActivity());
        btnFinish.setImageDrawable(UiUtils.getDrawable("support_arrow_left.png"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UiUtils.dp(50.0F),UiUtils.dp(50.0F));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rl.addView(btnFinish, lp);
        btnFinish.setOnClickListener(new NavBackClickListener(this));
        TextView tv = new TextView(getActivity());
        tv.setText(title);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(18.0F));
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(-2, -2);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(tv, lp2);
    }

    /**
     * 创建网页容器
     */
    @SuppressLint("JavascriptInterface") private WebView createWebView(String url) {
        // The weight of 1 lets the WebView take the height left under any title bar; it is
        // configured and starts loading before it is returned.
        WebView webview = new WebView(getActivity());

        LinearLayout.LayoutParams fl = new LinearLayout.LayoutParams(-1, -1);
        fl.weight = 1;
        webview.setVisibility(View.VISIBLE);
        contentLayout.addView(webview, fl);

        WebSettings webSettings = webview.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);// 设置支持Javascript
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        webSettings.setAllowFileAccess(false);// 禁止访问文件
        webview.setVerticalScrollbarOverlay(true);

        // Downloads started by the page are handed to WebViewDownloadListener.
        webview.setDownloadListener(new WebViewDownloadListener(this));

        // 通过反射开启 DOM Storage
        if (Build.VERSION.SDK_INT >= 7) {
            try {
                Method m = webview.getSettings().getClass().getMethod("setDomStorageEnabled", boolean.class);
                if (m != null) {
                    m.invoke(webview.getSettings(), true);
                }

            } catch (Exception e) {
            }
        }

        // 移除系统注入的 Javascript 接口
        try {
            // Removes these three names so page JavaScript cannot call them; any Throwable
            // switches to the reflective attempt below.
            webview.removeJavascriptInterface("searchBoxJavaBridge_");
            webview.removeJavascriptInterface("accessibility");
            webview.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            // 直接调用失败时改用反射
            try {
                Method m = webview.getClass().getMethod("removeJavascriptInterface");
                if (m != null) {
                    m.invoke(webview, "searchBoxJavaBridge_");
                    m.invoke(webview, "accessibility");
                    m.invoke(webview, "accessibilityTraversal");
                }
            } catch (Throwable e2) {
            }
        }
        webview.loadUrl(url);
        return webview;
    }

    /**
     * 返回上一页，没有上一页时关闭网页
     */
    @Override public boolean onBackPressed() {
        // 如果有上一个页面，则返回上一个页面
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // With no history left, the activity finishes with result code 1001 and an orderId
            // extra that carries no id.
            Intent intent = new Intent();
            intent.putExtra("orderId","");
            getActivity().setResult(1001,intent);
            getActivity().finish();
        }
        // Returns true in both branches, so the back press is always reported as handled.
        return true;
    }

    /**
     * 释放网页容器
     */
    @Override public void onDestroy() {
        if (webView != null) {
            if (webClient != null) {
                // The client is detached before release clears its handler and activity, so no
                // later callback reaches the released client.
                webView.setWebViewClient(null);
                webClient.release();
            }
            webView.removeAllViews();
            try {
                // Failures while destroying are ignored; nulling the field makes a repeat call do
                // nothing.
                webView.destroy();
            } catch (Throwable e) {
            }
            webView = null;
        }
    }

    /**
     * Base client for payment pages: shows a loading dialog while a page loads with a 30-second
     * timeout task, remembers the first order id seen in a pay URL, and hands some URLs to the
     * abstract callbacks that subclasses implement.
     */
    abstract static class OrderWebViewClient extends WebViewClient {

        private ViewPayAliLoading loadingDialog;

        Activity activity;
        private boolean orderShowEnabled;
        /**
         * First non-empty id captured from a pay URL; stays null until such a URL is seen.
         */
        private String orderId;
        boolean receivedError = false;

        private Handler handler;

        public OrderWebViewClient(Activity activity, boolean orderShowEnabled) {
            this.activity = activity;
            // Bound to the main looper so the timeout task runs on the UI thread.
            this.handler = new Handler(activity.getMainLooper());
            this.orderShowEnabled = orderShowEnabled;
        }

        /**
         * 从支付页面的 URL 中截取 order_id
         */
        private void extractOrderId(String url) {
            // Keeps the first id: once set, later pay URLs are ignored.
            if (!TextUtils.isEmpty(orderId)) {
                return;
            }
            try {
                // Example: for ...?order_id=123&x=1, tmp is order_id=123&x=1, end is 12 and
                // skipping the 9-character prefix gives 123. Without order_id= in the URL, indexOf
                // gives -1, substring throws and the catch leaves orderId unchanged.
                String tmp = url.substring(url.indexOf("order_id="));
                int end = tmp.indexOf("&");
                String oid = tmp.substring(9, end >= 0 ? end : tmp.length());
                if (!TextUtils.isEmpty(oid)) {
                    orderId = oid;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * One shared instance, so a single removeCallbacks in onPageFinished clears every timeout
         * posted by earlier page starts.
         */
        private Runnable timeoutTask = new LoadingTimeoutTask(this);

        private void showLoading() {
            if (loadingDialog == null) {
                loadingDialog = new ViewPayAliLoading(activity, "");
            }
            loadingDialog.showLoading();
            // 30 秒后执行超时任务
            handler.postDelayed(timeoutTask, 30 * 1000);
        }

        /**
         * The dialog is released, so the next showLoading builds a new one.
         */
        final void hideLoading() {
            if (loadingDialog != null) {
                loadingDialog.hideLoading();
                loadingDialog.release();
            }
            loadingDialog = null;
        }

        /** 跳转到订单展示页时回调 */
        protected abstract void onOrderShow(String orderId);

        protected abstract void onPayReturn();

        protected abstract void onPayCancel();

        protected abstract void onOrderPage();

        public void release() {
            hideLoading();
            // After this the handler is null and onPageFinished would throw, which is why
            // onDestroy detaches the client first.
            handler = null;
            activity = null;
        }

        @Override public void onPageFinished(WebView view, String url) {
            hideLoading();
            handler.removeCallbacks(timeoutTask);
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoading();
            super.onPageStarted(view, url, favicon);
        }

        @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Records the error in a flag that subclasses can read.
            receivedError = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load; SslErrorTask then runs on the UI thread with
            // the same handler.
            super.onReceivedSslError(view, handler, error);
            activity.runOnUiThread(new SslErrorTask(this, handler));
        }

        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("alih5", "CZH5WebViewClient shouldOverrideUrlLoading: " + url);
            DebugLog.error(""+url,true);
            Context context = view.getContext();
            if (url.startsWith("")) {
                onPayReturn();
                return true;
            }
            if (url.startsWith("")) {
                onPayCancel();
                return true;
            }
            // Intercepted only when orderShowEnabled is false; the id passed is the one captured
            // from an earlier pay URL and may still be null.
            if (url.contains("/pay/order/show") && !orderShowEnabled) {
                onOrderShow(orderId);
                return true;
            }
            // 支付页面，截取order_id
            if (url.contains("/pay/order/pay")) {
                extractOrderId(url);
            }

            // Any scheme other than http is sent to the system as an ACTION_VIEW intent; true is
            // returned even when no app can open it, so the WebView never loads it itself.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                try {
                    Intent intent;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    LogUtil.i("alih5", "WebViewClient open activity failed!");
                    return true;
                }
            }
            // h5支付超时页面，交由 WebView 继续加载
            if (url.contains("wappaygw.alipay.com/h5Continue.htm")) {
                return false;
            }
            // All remaining URLs return false so the WebView loads them itself.
            return false;
        }
    }
}
