/*
 * Shows a popup that cannot be cancelled, built entirely in code, with a WebView for the given
 * URL, a close button in the top-right corner and a hidden error panel with a refresh button.
 * onCreate builds the views and sets a WebViewClient whose page callbacks drive a loading
 * indicator and the error panel through the shared mLoadFailed flag. A main-looper Handler hides
 * the indicator automatically after 30 seconds. One click listener routes the close, refresh and
 * checkbox views. onCreate also picks a message and QQ contact from the stored recharge total for
 * the current role, and loads a per-role flag into a static field that isChecked exposes.
 */
package com.sysaro.sdk.suspendbox;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.view.InputBar;
import com.sysaro.sdk.pay.view.ViewPayAliLoading;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.ui.webView.RoundWebView;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.SaveToSP;

public final class VIPDialog extends Dialog
{
    /**
     * Row holding the check icon and its label; the shared click listener matches against this
     * exact instance to route to toggle.
     */
    private LinearLayout checkedlinearLayout;
    private Context mContext;
    private String webUrl = "";
    private RoundWebView webView;
    /**
     * Null until onCreate builds it, which is why the WebViewClient callbacks test it before
     * touching it.
     */
    private LinearLayout loadErrer;//请求错误页面
    private ImageView imgClose;
    private ImageView imgNullRefresh;
    /**
     * Set by onReceivedError and cleared by onPageStarted. onPageFinished reads it so that a
     * failed load, which still gets a finish callback, keeps the error panel visible.
     */
    private boolean mLoadFailed = false;

    /**
     * Static, so every instance shares it; it holds whatever value was last loaded in onCreate or
     * flipped in toggle, for whichever role was current then.
     */
    private static boolean mIsChecked = false;
    private ImageView mCheckIcon;

    /**
     * Stays empty unless a recharge tier and its configured contact select one; the QQ prompt view
     * is only filled when this is non-empty.
     */
    private  String mVipQQ ;
    private String mPhoto;
    /**
     * Created lazily by showLoading, then released and set to null by hideLoading, so each page
     * start gets a fresh indicator.
     */
    private ViewPayAliLoading loading;

    /**
     * Runs at construction and reads the SDK activity, so that activity must already be set before
     * a VIPDialog is created.
     */
    private Handler handler = new Handler(FTYXSDK.getInstance().getActivity().getMainLooper());
    /**
     * Fallback posted by showLoading that hides the indicator if onPageFinished has not arrived
     * within 30 seconds.
     */
    private Runnable delayDismissRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoading();
        }
    };

    /**
     * Only stores the context and URL; no view exists until the dialog is shown and onCreate runs.
     */
    public VIPDialog(Context context, String webUrl)
    {
        super(context);
        this.mContext = context;
        this.webUrl = webUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView at the end of onCreate; requesting a window feature
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        // With cancelable false, Dialog.onBackPressed does not cancel, so only the close button
        // dismisses the dialog.
        this.setCancelable(false);

        // Both orientation branches below set the same 340dp width.
        int orientation = FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation;

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x00000000,
                0x00000000 });
        gd.setCornerRadius(Config.dpiToPx(10));
        gd.setColor(0xffafffff);//弹窗最外层的框的背景
        // The same params object sizes dialogLayout and is passed again to setContentView.
        RelativeLayout.LayoutParams mPholayout = new RelativeLayout.LayoutParams(Config.dpiToPx(340), ViewGroup.LayoutParams.MATCH_PARENT);
        mPholayout.addRule(RelativeLayout.END_OF);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPholayout.width = Config.dpiToPx(340);
        } else {
            mPholayout.width = Config.dpiToPx(340);
        }

        RelativeLayout dialogLayout = new RelativeLayout(mContext);
        dialogLayout.setGravity(Gravity.CENTER);
        dialogLayout.setBackgroundColor(Color.TRANSPARENT);
        dialogLayout.setLayoutParams(mPholayout);

        LinearLayout dialogRelativeLayout = new LinearLayout(mContext);
        dialogRelativeLayout.setGravity(Gravity.CENTER);
        dialogRelativeLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = Config.dpiToPx(3);
        layoutParams.setMargins(Config.dpiToPx(70), Config.dpiToPx(108), Config.dpiToPx(10), Config.dpiToPx(5));
        dialogRelativeLayout.setLayoutParams(layoutParams);
        GradientDrawable gdWebView = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x00000005,
                0x00000005 });
        gdWebView.setCornerRadius(Config.dpiToPx(3));
        gdWebView.setStroke(Config.dpiToPx(1),   0xff631e17);
        dialogRelativeLayout.setBackgroundDrawable(gdWebView);



        /*===============================弹框提示===================================================*/
        TextView tv = new TextView(mContext);
        String highQQ = AppDataUtil.getHighVipConnect();
        String vipQq = AppDataUtil.getVipConnect();
        String roleId = AppDataUtil.getRoleId();
        // Reads the per-role recharge total with default "0"; a stored value that is not an
        // integer makes parseInt throw NumberFormatException.
        int money =  Integer.parseInt(SaveToSP.get("pay_money_sun","pay_money_sun_"+roleId,"0"));

        // Tier choice, traced: 600 with a VIP contact gives the VIP text; 2500 with a high contact
        // gives the super-VIP text. 2500 with only a VIP contact falls to the third block and
        // gives the VIP text. Below 500, or with no usable contact, the default text stays and
        // mVipQQ stays empty.
        mVipQQ = "";
        String str = "小主您好哦,您角色目前已累充达到350,如果后续再充值150，即可添加VIP客服QQ,领取价值50元的礼包码,后续还会有更多的福利赠送。";
        if(money >= 500 && money < 2000 && !TextUtils.isEmpty(vipQq)){
            mVipQQ = vipQq ;
            str = "VIP专属礼包已到账(累充达到500元)，还未领取的可以直接联系您的专属客服领取，如您还未添加专属客服，可以通过添加QQ："+mVipQQ+"进行领取，同时还可以获得相关攻略，后期还可以升级为超级VIP用户，领取更多的福利。";
        }
        if(money >= 2000 && !TextUtils.isEmpty(highQQ)){
            mVipQQ = highQQ;
            str = "哇！亲爱的超级VIP用户，恭喜您累充达到2000元，成为我们的超级VIP用户，可以添加QQ："+mVipQQ+"，体验1对1尊享服务，还有更多福利等着您哦。";
        }
        // Runs after the 2000 block but cannot override it, because it requires highQQ to be
        // empty, which the previous block rules out.
        if(money >= 2000 && !TextUtils.isEmpty(vipQq) && TextUtils.isEmpty(highQQ)){
            mVipQQ = vipQq ;
            str = "VIP专属礼包已到账(累充达到500元)，还未领取的可以直接联系您的专属客服领取，如您还未添加专属客服，可以通过添加QQ："+mVipQQ+"进行领取，同时还可以获得相关攻略，后期还可以升级为超级VIP用户，领取更多的福利。";
        }
        tv.setText(str);

        tv.setTextColor(0xff631e17);
        tv.setWidth(Config.dpiToPx(275));
        tv.setHeight(Config.dpiToPx(120));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(Config.dpiToPx(5),Config.dpiToPx(0),Config.dpiToPx(5),Config.dpiToPx(0));

        /*=============================QQ==================================================================*/
        LinearLayout mQQLayout = new LinearLayout(mContext);
        mQQLayout.setGravity(Gravity.CENTER);

        mQQLayout.setBackgroundColor(0xff631e17);
        LinearLayout.LayoutParams Qlayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Qlayout.topMargin = Config.dpiToPx(3);
        Qlayout.setMargins(Config.dpiToPx(70), Config.dpiToPx(0), Config.dpiToPx(10), Config.dpiToPx(3));
        mQQLayout.setLayoutParams(Qlayout);

        TextView qqCodeTv = new TextView(mContext);
        qqCodeTv.setText("添加贴心小姐姐的QQ");
        qqCodeTv.setTextColor(0xffd1d1d1);
        qqCodeTv.setPadding(Config.dpiToPx(8), Config.dpiToPx(4),
                Config.dpiToPx(8), Config.dpiToPx(4));

        // Without a contact the QQ row stays empty, so no "add QQ" prompt text appears.
        if(!TextUtils.isEmpty(mVipQQ)){
            mQQLayout.addView(qqCodeTv);
        }
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x0000000A,
                0x0000000A });
        gradientDrawable.setCornerRadius(Config.dpiToPx(3));
        gradientDrawable.setStroke(Config.dpiToPx(1),    0xff631e17);
        gradientDrawable.setColor(0xff631e17);
        mQQLayout.setBackgroundDrawable(gradientDrawable);

        /*=============================QQ=结束=====================================================================*/
        /*===============================选择框=======================================================================*/
        checkedlinearLayout = new LinearLayout(mContext);
        checkedlinearLayout.setGravity(Gravity.CENTER);
        checkedlinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mCheckIcon = new ImageView(mContext);
        // The role id itself is the preference key, with default "false". Only the exact text
        // "true" sets the flag, and a value that is neither "true" nor "false" leaves infoImage1
        // null, so no icon is drawn.
        String isCheckedText = SaveToSP.get(AppDataUtil.getRoleId(),"false");
        mIsChecked = isCheckedText.equals("true");
        Drawable infoImage1 = null;
        if(isCheckedText.equals("false")){
            infoImage1 = Config.getDrawable("base_login_icon_uncheck.png");
        }
        if(isCheckedText.equals("true")){
            infoImage1 = Config.getDrawable("base_login_icon_checked.png");
        }
        mCheckIcon.setImageDrawable(infoImage1);
        LinearLayout.LayoutParams linear34 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams linear344 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linear344.width = Config.dpiToPx(12);
        linear344.height = Config.dpiToPx(12);
        linear34.gravity = Gravity.CENTER_VERTICAL;
        linear34.setMargins(Config.dpiToPx(70), Config.dpiToPx(0), Config.dpiToPx(0), Config.dpiToPx(30));
        checkedlinearLayout.setLayoutParams(linear34);
        checkedlinearLayout.addView(mCheckIcon, linear344);

        TextView tranTextView2 = new TextView(mContext);
        tranTextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
        tranTextView2.setTextColor(InputBar.COLOR_LINE);
        tranTextView2.setText("不再提示");
        tranTextView2.setTextColor(0xff631e17);
        tranTextView2.setPadding(Config.dpiToPx(3), Config.dpiToPx(0),Config.dpiToPx(0), Config.dpiToPx(0));
        checkedlinearLayout.addView(tranTextView2);
        // Shares the single onclick listener with the close and refresh buttons.
        checkedlinearLayout.setOnClickListener(onclick);
        /*===============================请求webview============================================================*/
        webView = new RoundWebView(mContext);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        LinearLayout.LayoutParams webViewLayout = new LinearLayout.LayoutParams(
                Config.dpiToPx(340), Config.dpiToPx(280));
        webView.setLayoutParams(webViewLayout);
        webView.setPadding(0, Config.dpiToPx(10), 0, Config.dpiToPx(10));

        GradientDrawable gdWebView1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x00000000,
                0x00000000 });
        gdWebView1.setCornerRadius(Config.dpiToPx(10));
        gdWebView1.setColor(0xffbfffff);//webview背景
        webView.setBackgroundDrawable(gdWebView1);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Every navigation is loaded in this same WebView, and returning true stops the
                // system from handling it.
                view.loadUrl(url);
                Log.e("webview 拦截请求的地址：", url);
                LocalLogUtils.e("webview 拦截请求的地址:" + url,true);

                // On a URL containing "#success", the WebView is destroyed right after the loadUrl
                // above and a toast is shown, while the dialog itself stays open.
                if(url.contains("#success")){
                    clearWebView();
                    Toast.makeText(FTYXSDK.getInstance().getActivity(), "认证成功", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("webview 拦截请求的地址：", "onReceivedError~~");
                LocalLogUtils.e("onReceivedError:"+errorCode,true);
                if(loadErrer != null){
                    mLoadFailed = true;
                    loadErrer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LocalLogUtils.e("onReceivedSslError:"+error,true);
                // Cancelling aborts the load on any SSL error, so such pages fail instead of
                // loading.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clears the failure flag before each load so an earlier error does not keep the
                // panel up. showLoading also queues the 30-second fallback.
                mLoadFailed = false;
                showLoading();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
                // removeCallbacks drops every pending copy of the fallback. This matters when
                // redirects called showLoading several times, since a late fallback would
                // otherwise hide a later indicator.
                handler.removeCallbacks(delayDismissRunnable);
                if(loadErrer != null && !mLoadFailed){
                    loadErrer.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        WebSettings settings = webView.getSettings();
        // JavaScript, DOM storage and auto-opened windows are enabled for the loaded page; wide
        // viewport with overview mode fits the page into the 340x280dp view.
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);

        // A null or empty URL becomes the empty string before loading; any other value is kept as
        // is.
        if (!TextUtils.isEmpty(webUrl))
        {
            webUrl = webUrl;
        }else{
            webUrl = "";
        }
        webView.loadUrl(webUrl);
        GradientDrawable gdWebView2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x00000000,
                0x00000000 });
        gdWebView2.setCornerRadius(Config.dpiToPx(10));
        gdWebView2.setColor(0xffefffff);//webview背景背景
        // Replaces the drawable set a few lines earlier; setBackgroundColor further down replaces
        // this one in turn.
        webView.setBackgroundDrawable(gdWebView2);

        // Children go in the order WebView, close button, error panel. In a RelativeLayout a later
        // child draws on top, so the error panel covers the page when visible.
        dialogLayout.addView(webView);

        //关闭按钮x
        imgClose = new ImageView(mContext);
        RelativeLayout.LayoutParams updateLayoutParams = new RelativeLayout.LayoutParams(Config.dpiToPx(30), Config.dpiToPx(30));
        // Pinned to the top-right corner of the frame as a 30dp square.
        updateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        updateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imgClose.setLayoutParams(updateLayoutParams);
        Drawable imgCloseDrawable = Config.getDrawable("vip_close_btn.png");
        imgClose.setImageDrawable(imgCloseDrawable);
        imgClose.setOnClickListener(onclick);
        imgClose.setContentDescription("关闭");
        dialogLayout.addView(imgClose);

        //错误页面
        loadErrer = new LinearLayout(mContext);
        // Same 340x280dp size as the WebView, so the visible panel covers the whole page area.
        LinearLayout.LayoutParams layoutParamsG = new LinearLayout.LayoutParams(Config.dpiToPx(340), Config.dpiToPx(280));
        loadErrer.setLayoutParams(layoutParamsG);
        loadErrer.setOrientation(LinearLayout.VERTICAL);
        loadErrer.setGravity(Gravity.CENTER);

        ImageView imgCloseNull = new ImageView(mContext);
        RelativeLayout.LayoutParams updateLayoutParamsG = new RelativeLayout.LayoutParams(Config.dpiToPx(70), Config.dpiToPx(70));
        updateLayoutParamsG.addRule(RelativeLayout.CENTER_IN_PARENT);
        updateLayoutParamsG.bottomMargin = Config.dpiToPx(5);
        imgCloseNull.setLayoutParams(updateLayoutParamsG);
        Drawable nullDrawable = Config.getDrawable("webview_page_null.png");
        imgCloseNull.setImageDrawable(nullDrawable);

        imgNullRefresh = new ImageView(mContext);
        RelativeLayout.LayoutParams updateLayoutParamsGG = new RelativeLayout.LayoutParams(Config.dpiToPx(30), Config.dpiToPx(30));
        updateLayoutParamsGG.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgNullRefresh.setLayoutParams(updateLayoutParamsGG);
        Drawable refresh = Config.getDrawable("webview_page_refresh.png");
        imgNullRefresh.setImageDrawable(refresh);
        // Routed through onclick, where it reloads the current page.
        imgNullRefresh.setOnClickListener(onclick);

        loadErrer.addView(imgCloseNull);
        loadErrer.addView(imgNullRefresh);
        dialogLayout.addView(loadErrer);

        // Hidden until onReceivedError shows it. onPageFinished hides it again only after a load that did not fail.
        loadErrer.setVisibility(View.GONE);

        webView.setBackgroundColor(0x00000000);
        webView.requestFocus(View.FOCUS_DOWN);

        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextUtils.isEmpty(mVipQQ);
            }
        });
        // Passing mPholayout keeps the 340dp width on the content root.
        setContentView(dialogLayout, mPholayout);
    }

    /**
     * Each call queues another 30-second fallback, so the indicator disappears even if the page
     * never finishes. hideLoading runs as that fallback, on the main looper.
     */
    private void showLoading(){
        if(loading == null){
            loading = new ViewPayAliLoading(FTYXSDK.getInstance().getActivity(),"正在加载");
        }
        loading.showLoading();
        handler.postDelayed(delayDismissRunnable, 30*1000);
    }

    /**
     * Nulling the field even when nothing was showing means the next showLoading always builds a
     * new indicator, and repeated calls do nothing more.
     */
    private void hideLoading(){
        if(loading != null){
            loading.hideLoading();
            loading.release();
        }
        loading = null;
    }
    /**
     * Flips the shared static flag, swaps the icon to match, and stores "true" or "false" under
     * the role id key that onCreate reads.
     */
    private void toggle()
    {
        mIsChecked = !mIsChecked;

        if (mIsChecked)
        {
            Drawable infoImage = Config.getDrawable("base_login_icon_checked.png");
            mCheckIcon.setImageDrawable(infoImage);
        }
        else
        {
            Drawable infoImage = Config.getDrawable("base_login_icon_uncheck.png");
            mCheckIcon.setImageDrawable(infoImage);
        }

        SaveToSP.save(AppDataUtil.getRoleId(),""+mIsChecked);
    }

    /**
     * Returns false in a process where no dialog has loaded or toggled the flag yet. Otherwise it
     * returns the latest value for whichever role was current at that time.
     */
    public static boolean isChecked()
    {
        return mIsChecked;
    }

    @Override
    public void show()
    {
        super.show();
    }

    /**
     * Runs on every show. It centres a window that wraps its width and fills the height, and makes
     * the window background transparent so only the rounded frame is seen. The fullscreen flag
     * hides the status bar.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置Activity全屏


    }

    private View.OnClickListener onclick = new View.OnClickListener()
    {

        @Override
        public void onClick(View p1)
        {
            // Dispatches by comparing the view instance, so only the three views built in onCreate
            // react.
            if (p1 == checkedlinearLayout) {
                toggle();

            }else if(p1 == imgClose){
                // The pending fallback is removed before the WebView is destroyed and the dialog
                // dismissed, so no loading callback fires after closing.
                handler.removeCallbacks(delayDismissRunnable);
                hideLoading();
                clearWebView();
                dismiss();
            }else if(p1 == imgNullRefresh){
                webView.reload();//刷新
            }
        }
    };

    /**
     * Because the dialog is not cancelable, super does not close it. The key then moves the
     * WebView back one history entry when there is one.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        LocalLogUtils.e("Dialog 是否可以返回="+(webView != null && webView.canGoBack()),true);
        if(webView != null && webView.canGoBack()){
            webView.goBack();
        }
    }

    /**
     * Blanks the page and detaches the client before destroy, so no later page callbacks reach
     * this dialog. Setting the field to null makes a second call do nothing.
     */
    private void clearWebView(){
        if (webView != null) {

            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

    }

}
