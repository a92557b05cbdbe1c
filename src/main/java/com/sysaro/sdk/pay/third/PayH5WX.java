/*
 * Drives a payment page in a hidden WebView. The server JSON supplies "order_id" and "pay_url",
 * and the page is loaded; when it navigates to a non-http URL, that URL is handed to startActivity
 * to open the payment app. A 15-second CountDownTimer reports failure if no app has been opened by
 * then. Opening one sets isGotoApp and tears down the WebView and timer but keeps the listener, so
 * the static onResume can later report success with the order id. Failure and success paths end in
 * release, which nulls the listener, so callbacks posted afterwards find no one to notify.
 */
package com.sysaro.sdk.pay.third;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.pay.OnPayResultListener;
import com.sysaro.sdk.pay.PayResult;
import com.sysaro.sdk.utils.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayH5WX {
        private static final String tag = "PayH5";

        /**
         * In seconds; countForTimeOut multiplies by 1000, so 15 gives a 15000 ms countdown.
         */
        private int PAY_TIMEOUT = 15;       // 打开微信的超时时间为15秒

        private Context mActContext;
        private CountDownTimer mTimer;
        private WebView mWebView;
        private String mPayUrl;

        private OnPayResultListener mPayResultListener;

        private String mOrderId;
        /**
         * Set only by onGotoAppSuccess. onAppBack needs it true and onGotoAppFailure needs it
         * false, so once an app has opened, a late timer or page error no longer reports failure.
         */
        private boolean isGotoApp = false;

        private static PayH5WX mPay;
        /**
         * The one-element array lets the wrapper, built before the instance exists, compare mPay
         * with its own instance, so a result from an older payment does not clear a newer one held
         * in mPay.
         */
        public static void pay(Context context, String msg, final OnPayResultListener listener) {
                final PayH5WX[] self = new PayH5WX[1];
                OnPayResultListener tempListener = new OnPayResultListener() {
                        @Override
                        public void onPayResult(int code, CharSequence msg) {
                                if (mPay != null && mPay == self[0]) {
                                        mPay = null;
                                }
                                if (listener != null) {
                                        listener.onPayResult(code, msg);
                                }
                        }
                };
                self[0] = new PayH5WX(context, msg, tempListener);
                mPay = self[0];
        }

        /**
         * Meant for the host activity's onResume; it does nothing unless a pending instance
         * exists, and that instance reports only if an app was actually opened.
         */
        public static void onResume () {
                if (mPay != null) {
                        mPay.onAppBack();
                }
        }

        /**
         * Drops the pending payment (the pay2 channel's release): its listener hears nothing more.
         */
        public static void releasePending() {
                if (mPay != null) {
                        mPay.release();
                        mPay = null;
                }
        }

        /**
         * Validation failures call the listener synchronously and return before any WebView or
         * timer exists, and before the listener is stored. Example: {"order_id":"A1","pay_url":""}
         * reports the empty-url failure.
         */
        public PayH5WX(Context mActContext, String msg, OnPayResultListener mPayResultListener) {

                if (checkFail(msg, mPayResultListener)) {

                        return;
                }

                try {
                        JSONObject jsonObject = new JSONObject(msg);
                        if (jsonObject.has("order_id")) {
                                mOrderId = jsonObject.getString("order_id");

                        } else {
                                if (mPayResultListener != null) {
                                        mPayResultListener.onPayResult(PayResult.STATE_PAY_FAIL, "缺少订单号");
                                }
                                return;
                        }

                        if (TextUtils.isEmpty(mOrderId)) {
                                if (mPayResultListener != null) {
                                        mPayResultListener.onPayResult(PayResult.STATE_PAY_FAIL, "订单号为空");
                                }
                                return;
                        }

                        if (jsonObject.has("pay_url")) {
                                mPayUrl = jsonObject.getString("pay_url");
                        } else {
                                if (mPayResultListener != null) {
                                        mPayResultListener.onPayResult(PayResult.STATE_PAY_FAIL, "缺少url");
                                }
                                return;
                        }

                        if (TextUtils.isEmpty(mPayUrl)) {
                                if (mPayResultListener != null) {
                                        mPayResultListener.onPayResult(PayResult.STATE_PAY_FAIL, "支付url为空");
                                }
                                return;
                        }
                } catch (JSONException e) {
                        e.printStackTrace();
                        if (mPayResultListener != null) {
                                mPayResultListener.onPayResult(PayResult.STATE_PAY_FAIL, "订单数据不正确");
                        }
                        return;
                }


                this.mActContext = mActContext;
                // The WebView is built on the application context, while mActContext is kept for
                // startActivity when the page redirects to an app scheme.
                mWebView = newWebView(mActContext.getApplicationContext());
                // The listener is stored before the page loads and the timer starts, so callbacks
                // from either can reach it.
                this.mPayResultListener = mPayResultListener;

                mWebView.loadUrl(mPayUrl);

                countForTimeOut();
        }

        /**
         * 检查服务端是否返回了错误信息，有则回调失败
         */
        private boolean checkFail(String msg, final OnPayResultListener listener) {

                // A body with both "msg" and "error_code" is reported as msg, a space and the
                // code, e.g. {"msg":"denied","error_code":7} gives "denied 7". Bad JSON returns
                // false here and is reported by the constructor's own parse.
                try {
                        JSONObject jsonObject = new JSONObject(msg);
                        if (jsonObject.has("msg") && jsonObject.has("error_code")) {
                                int errorCode = jsonObject.getInt("error_code");
                                String tip = jsonObject.getString("msg");
                                if (listener != null) {
                                        // 通知客户有支付错误信息
                                        listener.onPayResult(PayResult.STATE_PAY_FAIL, tip + " " + errorCode);
                                }
                                return true;
                        }
                } catch (JSONException e) {
                        e.printStackTrace();
                }

                return false;
        }

        /**
         * 创建打开App的超时计时器
         */
        private void countForTimeOut() {
                // onTick does nothing; only onFinish matters, and its timeout report goes through
                // onGotoAppFailure, which ignores it if an app was already opened. preRelease and
                // release cancel the timer.
                mTimer = new CountDownTimer(PAY_TIMEOUT * 1000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                                onGotoAppFailure("打开微信App超时");
                        }
                }.start();
        }

        private WebView newWebView(Context context) {
                // The view is never added to a layout and is set GONE, so it only loads the page
                // and follows its redirects, which H5WebViewClient intercepts; JavaScript is on so
                // the page's scripts can run those redirects.
                WebView webView = new WebView(context);

                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setSavePassword(false);

                webView.setWebViewClient(new H5WebViewClient());

                // 设置不可见
                webView.setVisibility(View.GONE);

                return  webView;
        }

        private void clearWebView() {
                if (mWebView != null) {
                        mWebView.stopLoading();
                        // Blanking the page and detaching the client before destroy keep further
                        // client callbacks from reaching this instance; nulling mWebView makes
                        // repeat calls do nothing.
                        mWebView.loadUrl("about:blank");
                        mWebView.setWebViewClient(null);
                        mWebView.removeAllViews();
                        mWebView.destroy();
                        mWebView = null;
                }
        }

        /**
         * The same teardown as release, except that mPayResultListener is kept, because onAppBack
         * still needs it to report success after the app was opened.
         */
        private void preRelease() {
                clearWebView();

                if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                }

                mActContext = null;

        }

        private void release() {

                clearWebView();

                if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                }

                mActContext = null;
                mPayResultListener = null;
        }

        private void onAppBack() {
                // 从支付App返回本应用后，回调订单号

                if (isGotoApp) {

                        // Posted to the main looper; success is inferred from returning with
                        // isGotoApp set, not from any payment status, and the order id is the
                        // message.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                                if (mPayResultListener != null) {
                                                        mPayResultListener.onPayResult(PayResult.STATE_PAY_SUCCESS, mOrderId);
                                                        LocalLogUtils.e("wx_pay_onAppBack：" +mOrderId, false);
                                                }
                                                release();
                                }
                        });
                }
        }

        private void onGotoAppSuccess() {

                // The flag is set at once, before the posted teardown runs, so page errors
                // arriving in between are already ignored by onGotoAppFailure.
                isGotoApp = true;

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                                preRelease();
                        }
                });

        }

        private void onGotoAppFailure(final String errorMsg) {

                // isGotoApp is checked when this is called, not when the posted task runs; the
                // task reports the failure and then releases.
                if (!isGotoApp) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                        if (mPayResultListener != null) {
                                                mPayResultListener.onPayResult(PayResult.STATE_PAY_FAIL, errorMsg);
                                        }

                                        release();
                                }
                        });
                }
        }

        /**
         * 判断微信是否可用
         */
        public static boolean isWXAppInstallForH5(Context context) {
                boolean installed = false;
                try {
                        PackageManager pm = context.getPackageManager();
                        PackageInfo info = pm.getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
                        if (info != null) {
                                LocalLogUtils.e("pay_H5，微信versionCode: " + info.versionCode + " ，微信versionName: " +
                                        info.versionName, false);

                                Intent intent = new Intent();
                                intent.setData(Uri.parse("weixin://"));
                                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0x00010000);
                                if (list != null && list.size() > 0) {
                                        installed = true;
                                }
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return installed;
        }

        /**
         * 判断支付宝是否可用
         */
        public static boolean isAliAppInstallForH5(Context context) {
                boolean installed = false;
                try {
                        PackageManager pm = context.getPackageManager();
                        PackageInfo info = pm.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_SIGNATURES);
                        if (info != null) {
                                LogUtil.i(tag, "支付宝H5支付，支付宝versionCode: " + info.versionCode + " ，支付宝versionName: " +
                                        info.versionName);

                                Intent intent = new Intent();
                                intent.setData(Uri.parse("alipays://"));
                                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0x00010000);
                                if (list != null && list.size() > 0) {
                                        installed = true;
                                }
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return installed;
        }

        /**
         * A non-static inner class, so it reaches the outer instance's mActContext, isGotoApp and
         * result callbacks.
         */
        public class H5WebViewClient extends WebViewClient {

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        LogUtil.i(tag, "shouldInterceptRequest: \n" + url);
                        LogUtil.e(tag, "shouldInterceptRequest: \n" + url);
                        return super.shouldInterceptRequest(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        LogUtil.i(tag, "shouldOverrideUrlLoading: \n" + url);

                        LogUtil.e(tag, "shouldOverrideUrlLoading: \n" + url);
                        if (TextUtils.isEmpty(url)) {
                                return super.shouldOverrideUrlLoading(view, url);
                        }

                        // Web URLs stay in the WebView; the "http" prefix test already matches
                        // https. Any other scheme is treated as a link to an external app.
                        if (url.startsWith("http") || url.startsWith("https")) {
                                return false;
                        }

                        try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                mActContext.startActivity(intent);

                                onGotoAppSuccess();

                        } catch (Exception e) {
                                String errorMsg;
                                if ((url.startsWith("mqqwpa://") || url.startsWith("mqqapi://")) && e instanceof ActivityNotFoundException) {
                                        errorMsg = "无法打开QQ App";
                                        Toast.makeText(view.getContext(), "请先安装 手机QQ客户端", Toast.LENGTH_LONG)
                                                .show();
                                } else if (url.startsWith("weixin://")) {
                                        errorMsg = "无法打开微信App";
                                        Toast.makeText(view.getContext(), "请先安装 手机微信客户端", Toast.LENGTH_LONG)
                                                .show();
                                } else if (url.startsWith("alipays://")) {
                                        errorMsg = "无法打开支付宝App";
                                        Toast.makeText(view.getContext(), "请先安装 手机支付宝客户端", Toast.LENGTH_LONG)
                                                .show();
                                } else {
                                        errorMsg = "无法打开App";
                                }

                                e.printStackTrace();

                                onGotoAppFailure(errorMsg);

                                LogUtil.e(tag, "Exception shouldOverrideUrlLoading: \n" + url);

                        }


                        // After a launch or a failure, the base class's answer is returned.
                        return super.shouldOverrideUrlLoading(view, url);

                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // Only before an app has opened; a page error after that is ignored.
                        if (!isGotoApp) {
                                // 出现网络异常
                                onGotoAppFailure("网络异常，请在网络良好环境下重试");
                        }

                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // 加载https请求异常，不信任无效证书
                        handler.cancel();
                        // handler.cancel refuses the certificate, and the failure still goes
                        // through onGotoAppFailure's isGotoApp check.
                        onGotoAppFailure("请求异常，请在网络良好环境下重试");

                }
        }
}
