/*
 * Shows the red-packet activity page in a full-screen dialog anchored to the bottom that hosts a
 * WebView. onCreate inflates the layout, resizes the window, wires the title bar, then builds the
 * request parameters and passes them to showWebView. showWebView encodes them into a query string,
 * loads the page and keeps later link clicks inside the same WebView. The title bar's back button
 * walks that WebView's history, and its close button refreshes RedpacketDialog's amounts through
 * the static changeMoney before dismissing. The back key and outside touches are disabled, so the
 * close button is the only way out.
 */
package com.sysaro.sdk.suspendbox;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.MsgUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 活动中心展示界面
 *
 */
public final class RedpacketActivityDialog extends Dialog {

    private Context mContext;

    /**
     * Assigned near the end of onCreate; the back handler reads it, and clicks can only arrive
     * after onCreate has returned.
     */
    WebView webView;

    /**
     * 标题控件
     */
    private RedpacketTopBarLayout titleLayout;

    /**
     * 构造方法
     * @param context
     */
    public RedpacketActivityDialog(Context context) {
        // Uses the common_dialog style, resolved by name through Res, instead of the default
        // dialog theme.
        super(context, Res.getStyle("common_dialog"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(Res.getLayout("redpacket_goto_activity_view"));

        changeDialogStyle();

        titleLayout = (RedpacketTopBarLayout)findViewById(Res.getId("redpacket_top_title"));
        //设置标题
        titleLayout.setTitleName("活动中心");
        //设置点击监听器
        titleLayout.setOnTitleClickListener(new RedpacketTopBarLayout.OnTitleClickListener() {

            @Override
            public void onClose(View v) {
                // Refreshes the main red-packet dialog's amounts as this page closes; changeMoney
                // writes to static views, so a RedpacketDialog must already have run onCreate.
                RedpacketDialog.changeMoney();
                dismiss();
            }

            @Override
            public void onBack(View v) {

                // History builds up because shouldOverrideUrlLoading keeps every followed link in
                // this WebView; on the first page a toast says there is nothing to go back to.
                if(webView.canGoBack()){
                    webView.goBack();
                }else {
                    MsgUtil.toastMsg("这是首页，已经退无可退了！");
                }
            }
        });


        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        // The list filled by commonParameter becomes the query string of the page URL in
        // showWebView.
        ConnectUtil.commonParameter(paramsList, true);

        String url = SdkInfo.SERVER + "wap/redpacket/prize_index";

        webView = (WebView)findViewById(Res.getId("redpacket_content"));
        showWebView(webView, url, paramsList);
    }

    @Override
    public void show() {
        super.show();

    }

    /**
     * 将参数拼接到地址后加载WebView界面
     * @param url 地址
     * @param params 参数
     */
    void showWebView(WebView webView, String url, List<NameValuePair> params) {
        // Builds name=value pairs joined by '&', with each value URL-encoded as UTF-8; pairs a=1
        // and b="x y" give "a=1&b=x+y".
        StringBuilder postDataBuilder = new StringBuilder();
        if (params != null && params.size() != 0) {
            for (int i = 0; i < params.size(); i++) {
                try {
                    postDataBuilder.append(params.get(i).getName()).append("=").append(
                            URLEncoder.encode(params.get(i).getValue(), "utf-8"));
                    postDataBuilder.append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Drops the '&' left after the last pair; this runs only when the list is non-empty.
            postDataBuilder.deleteCharAt(postDataBuilder.length() - 1);
        }
        String mPostData = postDataBuilder.toString();
        // The parameters travel as a GET query string; with a null or empty list the URL ends in a
        // bare '?'.
        webView.loadUrl(url + "?" + mPostData);
        LocalLogUtils.d("WebView url=" + url + "?" + mPostData, false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport plus overview mode scale the page to fit the dialog width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link here and returning true keeps navigation inside the dialog
                // and records the history that onBack walks.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LocalLogUtils.d("Url is loading", true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LocalLogUtils.d("Url load is finished", true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LocalLogUtils.e("Load url error,errorCode = " + errorCode, true);
                // Every WebViewClient.ERROR_* code reported here shows a message to the user.
                if (errorCode <= WebViewClient.ERROR_UNKNOWN) {
                    MsgUtil.toastMsg("网页加载出错，请稍后再试！");
                }
            }
        });
    }

    /**
     * 改变Dialog的样式（显示在底部，全屏）
     */
    private void changeDialogStyle(){
        Window window = this.getWindow();
        if(window != null){
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                // MATCH_PARENT on both axes with bottom gravity makes the dialog cover the screen;
                // if the window or its attributes are null, the change is skipped silently.
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
            }
        }
    }

}
