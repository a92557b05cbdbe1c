package com.sysaro.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.pay.view.ViewPayAliLoading;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.MsgUtil;

import java.lang.reflect.Method;

public class AliH5PayHandler extends ActivityHandler {

    /**
     * Result code for the exits that return an "orderId" extra: the order id paths and the
     * hardware back key, which sends an empty id.
     */
    public static final int RESULT_CODE_ORDERID = 1001;

    private static final String tag = "alih5";

    private LinearLayout layoutAll;

    private WebView webView;
    private AliH5WebViewClient webViewClient;

    public AliH5PayHandler(Activity mActivity) {
        super(mActivity);

        Intent intent = mActivity.getIntent();
        String url = intent.getStringExtra("url");
        LocalLogUtils.e("打开AliH5PayHandler  url=" + url, true);

        // Without a url nothing is built and webView stays null, which is why onBackPressed and
        // onDestroy test it before use.
        if(TextUtils.isEmpty(url)) {
            getActivity().finish();
            return;
        }

        // Forces portrait for the payment page regardless of device rotation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        layoutAll = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutAllParams = new LinearLayout.LayoutParams(-1, -1);
        layoutAll.setOrientation(LinearLayout.VERTICAL);
        getActivity().setContentView(layoutAll, layoutAllParams);

        String title = intent.getStringExtra("title");
        if(!TextUtils.isEmpty(title)) {
            initTitleBar(title);
        }

        // Defaults to true, meaning the /pay/order/show page may load in the WebView; false makes
        // that page close the screen and return the order id instead.
        boolean useOrderShow = intent.getBooleanExtra("useOrderShow", true);

        webView = initWebView(url);
        // These callbacks finish the hosting activity; only onPayOrderShow sets a result first, so
        // the SSL-cancel path finishes with no result set.
        webViewClient = new AliH5WebViewClient(getActivity(), useOrderShow) {
            @Override
            protected void onSslErrorExit() {
                AliH5PayHandler.this.getActivity().finish();
            }

            @Override
            protected void onPayOrderShow(String orderId) {
                Intent intent = new Intent();
                intent.putExtra("orderId", orderId);
                AliH5PayHandler.this.getActivity().setResult(RESULT_CODE_ORDERID, intent);
                AliH5PayHandler.this.getActivity().finish();
            }

            @Override
            protected void onClose() {
                AliH5PayHandler.this.getActivity().finish();
            }

            @Override
            protected void onBack() {
                AliH5PayHandler.this.getActivity().finish();
            }
        };
        webView.setWebViewClient(webViewClient);

    }

    @Override
    public boolean onBackPressed() {
        // The do-while(false) block runs once, and the method always returns true, so SdkActivity
        // never invokes the platform back handling for this screen.
        do {
            // Web history is walked back first; only at the first page does back return an empty
            // order id and close.
            if(webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }

            Intent intent = new Intent();
            intent.putExtra("orderId", "");
            getActivity().setResult(RESULT_CODE_ORDERID, intent);

            getActivity().finish();

        } while (false);

        return true;
    }

    @Override
    public void onDestroy() {
        if(webView != null) {
            if(webViewClient != null) {
                // The client is detached before release so no further page callbacks reach it
                // after its handler and activity references are cleared; onPageFinished would
                // otherwise use the nulled handler.
                webView.setWebViewClient(null);
                webViewClient.release();
            }

            webView.removeAllViews();
            // Errors from destroy are ignored so teardown always reaches clearing the field.
            try {
                webView.destroy();
            } catch (Throwable throwable) {

            }
            webView = null;
        }
    }

    private void initTitleBar(String title) {
        RelativeLayout titleBar = new RelativeLayout(getActivity());
        titleBar.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
        layoutAll.addView(titleBar, titleParams);

        ImageView backBtn = new ImageView(getActivity());
        backBtn.setImageDrawable(Config.getDrawable("support_arrow_left.png"));
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                Config.dpiToPx(50.0F),
                Config.dpiToPx(50.0F)
        );
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBar.addView(backBtn, backParams);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the hardware back key, reaching the first page here finishes without
                // setting a result.
                if(webView.canGoBack()) {
                    webView.goBack();
                } else {
                    getActivity().finish();
                }
            }
        });

        TextView titleName = new TextView(getActivity());
        titleName.setText(title);
        titleName.setTextColor(Color.BLACK);
        // The size is given in pixels after the Config.dpiToPx conversion of 18, so setTextSize
        // applies no second scaling.
        titleName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18.0F));
        RelativeLayout.LayoutParams titleNameParams = new RelativeLayout.LayoutParams(-2, -2);
        titleNameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleName, titleNameParams);
    }

    private WebView initWebView(String url) {
        WebView webView = new WebView(getActivity());
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(-1, -1);
        // Weight 1 with full height lets the WebView take the space left below the title bar in
        // the vertical layout.
        webViewParams.weight = 1;
        webView.setVisibility(View.VISIBLE);
        layoutAll.addView(webView, webViewParams);

        WebSettings webSettings = webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webView.setVerticalScrollbarOverlay(true);

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                } catch (Throwable t) {
                }
            }
        });

        try {
            // DOM storage is switched on through reflection on the settings class; any lookup or
            // invoke failure leaves it at its default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                // 通过反射开启DOM存储
                Method setObject = webView.getSettings().getClass()
                        .getMethod("setDomStorageEnabled", boolean.class);
                if (setObject != null) {
                    setObject.invoke(webView.getSettings(), true);
                }

            }
        } catch (Exception e) {
        }

        try {
            // 移除无须对象
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");

        } catch (Throwable e) {
            // If the direct calls throw, a reflective lookup is tried instead, and any failure
            // there is ignored too.
            try {
                // 移除无须对象
                Method removeJSInterface = webView.getClass().getMethod(
                        "removeJavascriptInterface");
                if (removeJSInterface != null) {
                    removeJSInterface.invoke(webView,
                            "searchBoxJavaBridge_");
                    removeJSInterface.invoke(webView, "accessibility");
                    removeJSInterface.invoke(webView,
                            "accessibilityTraversal");
                }
            } catch (Throwable e1) {
            }
        }

        webView.loadUrl(url);

        return webView;
    }

    /**
     * Static, so it holds no implicit reference to the handler; it works only with the Activity
     * passed in, and release drops that and the Handler.
     */
    private static abstract class AliH5WebViewClient extends WebViewClient {

        boolean receivedError = false;
        private Activity activity;
        private Handler handler;
        private ViewPayAliLoading loading;
        private boolean useOrderShow;
        private String orderId;

        public AliH5WebViewClient(Activity activity, boolean useOrderShow) {
            this.activity = activity;
            // A Handler on the main looper, used to post the 30 second loading timeout.
            handler = new Handler(this.activity.getMainLooper());
            this.useOrderShow = useOrderShow;
        }

        public void release() {
            hideLoading();
            handler = null;
            activity = null;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            receivedError = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);

            // A modal dialog on the UI thread asks the user to continue past the certificate error
            // or leave.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = MsgUtil.getAlertDialogBuilder(activity);
                    builder.setTitle("安全警告");
                    builder.setMessage("安全连接证书校验无效，将无法保证访问数据的安全性，可能存在风险，请选择是否继续？");
                    // The negative slot holds continue, which calls proceed on the
                    // SslErrorHandler; the positive slot holds cancel, which finishes the activity
                    // through onSslErrorExit.
                    builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            handler.proceed();
                        }
                    });
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            onSslErrorExit();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    // Outside taps and the back key are both swallowed, so the dialog closes only
                    // through one of its two buttons.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                            if (i == KeyEvent.KEYCODE_BACK) {
                                return true;
                            }
                            return false;
                        }
                    });
                    dialog.show();
                }
            });

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i(tag, "CZH5WebViewClient shouldOverrideUrlLoading: " + url);
            LocalLogUtils.e("打开AliH5PayHandler  拦截  url=" + url, true);
            view.getContext();

            if (url.startsWith("welvaren://close_pay")) {
                // 已支付，关闭页面
                onPayOrderShow(orderId);
                return true;
            }

            if (url.startsWith("welvaren://close")) {
                onPayOrderShow("");
                return true;
            }

            // Only when useOrderShow is false does the show page end the screen; otherwise it
            // loads normally.
            if (url.contains("/pay/order/show") && !useOrderShow) {
                // 关闭当前界面，去游戏界面显示订单号
                onPayOrderShow(orderId);
                return true;
            }

            // Not intercepted: the id is recorded and the URL still goes through the checks below,
            // so an http pay page loads normally.
            if (url.contains("/pay/order/pay")) {
                recordOrderId(url);
            }

            // 非http链接交给系统打开
            if (!url.startsWith("http") && !url.startsWith("https")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    LogUtil.i(tag, "WebViewClient open activity failed!");
                }
                return true;
            }

            if (url.contains("wappaygw.alipay.com/h5Continue.htm")) {
                return false;
            }

            return false;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start shows the loader and posts a fresh 30 second timeout that hides it
            // if the page never finishes.
            showLoading();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoading();
            // removeCallbacks drops every pending copy of the timeout, including ones posted by
            // earlier page starts.
            handler.removeCallbacks(delayDismissRunnable);
        }

        private Runnable delayDismissRunnable = new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        };

        private void showLoading() {
            if (loading == null) {
                // The loader is built lazily because hideLoading releases and nulls it; the next
                // page start makes a new one.
                loading = new ViewPayAliLoading(activity, "正在加载");
            }
            loading.showLoading();
            handler.postDelayed(delayDismissRunnable,30 * 1000);
        }

        private void hideLoading() {
            if (loading != null) {
                loading.hideLoading();
                // The loader is released and dropped on each hide, so it is never reused across
                // pages.
                loading.release();
            }
            loading = null;
        }

        private void recordOrderId(String url) {
            // Only the first non-empty order id is kept; later pay URLs do not overwrite it.
            if (!TextUtils.isEmpty(orderId)) {
                return;
            }
            try {
                int indexOrderId = url.indexOf("order_id=");
                String idAndPost = url.substring(indexOrderId);
                int indexSplit = idAndPost.indexOf("&");
                // 9 is the length of "order_id=". Example: "...?order_id=A12&x=1" gives idAndPost
                // "order_id=A12&x=1", indexSplit 12 and id "A12"; with no "&" the id runs to the
                // end. A URL without order_id= makes substring(-1) throw, which the catch absorbs.
                String id = idAndPost.substring(9, indexSplit < 0 ? idAndPost.length() : indexSplit);
                if (!TextUtils.isEmpty(id)) {
                    orderId = id;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        protected abstract void onSslErrorExit();
        protected abstract void onPayOrderShow(String orderId);
        protected abstract void onClose();
        protected abstract void onBack();
    }

}
