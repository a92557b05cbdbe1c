/*
 * Shows a floating box inside the host activity's window that plays a web page in a WebView, built
 * when the service is created and torn down when it is destroyed or asked to close. onCreate
 * builds the views into the activity's decor view and configures the web view. It then sizes,
 * centres and opens the box through WebViewBoxView. All state is static, so the static helpers,
 * the message handler and the click listeners all act on the one box of the latest service
 * instance. After each resource request the page HTML is sent back through a JavaScript bridge,
 * two text values are cut out of it, and the page is scrolled to an offset chosen by the zoom
 * state.
 */
package com.sysaro.sdk.suspendbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.means.CommonMean;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.ui.webView.MyWebView;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.DateUtil;
import com.sysaro.sdk.utils.SaveToSP;

public class WebViewFloatingService extends Service {
    protected static int WindowHeigh;
    protected static int WindowWidth;
    protected static int IconDiamOfdp;
    /**
     * Alpha on the 0–255 scale: 204 is 80%, 127 is about 50%.
     */
    protected static int IconAlpha = 204;
    protected static int IconHideAlpha = 127;
    /**
     * These are start values only. initData recomputes both as (window size − box size) / 2 once
     * the host window size is known.
     */
    protected static int FloatingInitialPosition_x = Config.dpiToPx(200) / 2;
    protected static int FloatingInitialPosition_y = Config.dpiToPx(180) / 2;
    protected static int ReadViewWidth;
    protected static int ReadViewHeight;
    /**
     * floatView is the inflated box layout. floatViewGroup is what it is attached to, which init
     * makes the host activity's decor view.
     */
    protected static View floatView;
    protected static ViewGroup floatViewGroup;
    public static final int BoxHandler_showUnBindPhone = 1;
    public static final int BoxHandler_UpList = 2;
    public static final int LoginHandler_ShowToastMsg = 3;
    public static final int BoxHandler_BoxOut = 4;
    public static final int BoxHandler_BoxIn = 5;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that loads this class.
     * Messages arrive through sendBoxHandler and are handled one at a time in send order.
     */
    public static Handler suspendBoxHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case BoxHandler_showUnBindPhone:
                    // Closes any open box panels through WebViewBoxView.
                    WebViewBoxView.getInstance().cleanAllOpenBox();
                    break;
                case BoxHandler_UpList:
                    if (msg.obj.toString().equals("Success")) {
                    }
                    break;
                case LoginHandler_ShowToastMsg:
                    // msg.obj must be non-null, since its toString is shown. The toast is attached
                    // to the SDK's current activity.
                    Toast.makeText(FTYXSDK.getInstance().getActivity(), msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case BoxHandler_BoxOut:
                    // Skipped while SwitchBoxView.OpenPack() holds float_View_NULL. Otherwise the
                    // box is hidden, its web view destroyed and the box detached from its parent.
                    if (!SwitchBoxView.OpenPack().contains(SwitchBoxView.float_View_NULL)) {
                        if (floatView != null) {
                            floatView.setVisibility(View.GONE);
                        }
                        if (mWebViewLive != null) {
                            mWebViewLive.removeAllViews();
                            mWebViewLive.destroy();
                        }
                        floatViewGroup.removeView(floatView);
                    }
                    break;
                case BoxHandler_BoxIn:
                    if (!SwitchBoxView.OpenPack().contains(SwitchBoxView.float_View_NULL)) {
                        floatView.setVisibility(View.VISIBLE);
                        WebViewBoxView.getInstance().cleanAllOpenBox();
                    }

            }
            // Returning false lets Handler.handleMessage run as well, and the plain Handler's
            // version does nothing.
            return false;
        }
    });
    /**
     * The running service, set in onCreate. Static helpers that start activities or stop the
     * service need it, so they must not run before onCreate.
     */
    static Context sContext;
    /**
     * Holds the host activity's decor view. It is the root for the box and for the keyboard layout
     * listener.
     */
    private static ViewGroup windowManager;
    public static RelativeLayout Box;
    static MyWebView mWebViewLive;
    private static FrameLayout mLayout;
    private static ImageView mImageViewClose;
    static ImageView mImageViewRefresh;
    static ImageView mImageViewZoom;
    private static ImageView mImageViewLoadingbg;
    static ImageView mImageViewInRoom;
    static ProgressBar mImageViewProgerssbar;
    static RelativeLayout mRelaIdNumView;
    static TextView mTextViewRoomHint;
    static TextView mTextViewRoomTitle;
    /**
     * An empty value makes setWebView load its built-in default page.
     */
    private static String mUrl = "";
    /**
     * isZoom is true only at the middle of the three box sizes. havedZoom becomes true on the
     * first zoom click and stays so. Together with isZoomRefresh they pick scrollValue in
     * showSource.
     */
    public static boolean isZoom = false;
    public static boolean isScrolls = false;
    public static boolean isScrollss = false;
    public static boolean havedZoom = false;
    public static int scrollValue = 250;
    static boolean isZoomRefresh = false;
    private static String roomId;
    private static String roomNum;
    /**
     * The size the next zoom click applies: 1, 2 or 3, then back to 1.
     */
    static int clickNum = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate the service after killing it. The box is built in onCreate,
        // not here, so repeated start calls change nothing.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        LocalLogUtils.d("Service create", true);
        // Res must be ready before init, which looks up every layout and id by name.
        Res.init(sContext);
        try {
            // Order matters. init finds the views and loads the page, initMean hands the context
            // to the box helpers and wires touch, and initData sizes and centres the box. Only
            // then is the box opened.
            init();
            initMean();
            initData();
            WebViewBoxView.getInstance().openBox();

        } catch (Exception e) {
            // Any failure is logged and swallowed, so the service stays alive with whatever part
            // of the box was built.
            LocalLogUtils.e("Service create error,e=" + e.toString(), true);
        }
    }

    public static void hideBottomUIMenu(Activity activity) {
        if (Build.VERSION.SDK_INT < 19) {
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = activity.getWindow().getDecorView();
            // Hides the navigation and status bars. With IMMERSIVE_STICKY a swipe brings them back
            // briefly and they hide again by themselves.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    static void showCloseLiveConfirm() {
        final AlertDialog dialog = new AlertDialog.Builder(FTYXSDK.getInstance().getActivity()).create();
        // show() must come before setContentView. AlertDialog installs its own layout when first
        // shown, and that would replace content set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(Res.getLayout("live_streaming_view_out_dialog"));
        TextView mLine = (TextView) window.findViewById(Res.getId("line"));
        TextView mYes = (TextView) window.findViewById(Res.getId("tv_alert_dialog_yes"));
        TextView mNo = (TextView) window.findViewById(Res.getId("tv_alert_dialog_no"));

        mLine.setBackgroundColor(0xB3157CF8);
        mYes.setTextColor(0xB3157CF8);
        mNo.setTextColor(0xB3157CF8);

        mYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Saves the close flag and the time from DateUtil, then tears the box down. The
                // web view is destroyed only after the box has left the view tree.
                SaveToSP.save("is_close_view", "1");
                long timestamp = DateUtil.getTimestamp(sContext);
                SaveToSP.save("timestamp", "timestamp", timestamp);
                WebViewFloatingService.floatView.setVisibility(View.GONE);
                floatViewGroup.removeView(floatView);
                mWebViewLive.removeAllViews();
                mWebViewLive.destroy();
            }
        });

        mNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static void setUrl(String url) {
        // Takes effect only if called before setWebView runs in onCreate, because the URL is read
        // there once.
        WebViewFloatingService.mUrl = url;
        LiveStreamingManager.isLoading = false;
    }

    private static void setWebView() {
        WebSettings settings = mWebViewLive.getSettings();
        // JavaScript must be on for the page and for the showSource call that is injected after
        // each request.
        settings.setJavaScriptEnabled(true);
        // Starts at 70% scale. Together with the wide viewport and overview mode, this fits the
        // page into the small box.
        mWebViewLive.setInitialScale(70);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets media on the page start without a tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // File URLs may not read other files or other origins, though plain file access stays on.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);

        mWebViewLive.canGoBack();

        mWebViewLive.setWebChromeClient(new MyWebChromeClient());
        // Exposes InJavaScriptLocalObj to page script as window.java_obj. From API 17 up, only its
        // @JavascriptInterface methods are reachable.
        mWebViewLive.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");


        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hardware layer from KitKat up, software below.
            mWebViewLive.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebViewLive.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (Build.VERSION.SDK_INT < 8) {
            mWebViewLive.getSettings().setPluginState(WebSettings.PluginState.ON);
        } else {
            mWebViewLive.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop up, lets an HTTPS page load some HTTP content in the way browsers do.
            mWebViewLive.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        mWebViewLive.getSettings().setUseWideViewPort(true);
        mWebViewLive.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // The progress bar stays visible from the start of a page until onPageFinished
                // hides it.
                mImageViewProgerssbar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with this scheme are handed to whatever app handles it. NEW_TASK is
                // required because the start comes from a service context, not an activity.
                if (url.contains("snssdk1128://")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        sContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app handles this link; stay on the current page.
                    }
                } else {
                    // Every other link loads in this same web view. Returning true keeps the
                    // WebView from loading it a second time.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mImageViewProgerssbar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops loading any page whose certificate check fails, without
                // prompting the user.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // shouldInterceptRequest runs off the UI thread, so the script call is posted to
                // the web view. It fires once per resource request, so showSource runs many times
                // per page load and re-applies the scroll each time.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebViewLive.loadUrl("javascript:window.java_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
                    }
                });
                // The base call returns null, so the WebView fetches the resource itself.
                return super.shouldInterceptRequest(webView, url);
            }
        });

        // An empty mUrl falls back to a fixed page.
        mWebViewLive.loadUrl(mUrl.equals("") ? "https://v.douyin.com/eY2YBXB/" : mUrl);
    }

    /**
     * Methods reached from page script through the java_obj bridge.
     */
    public final static class InJavaScriptLocalObj {

        public InJavaScriptLocalObj() {
        }

        @JavascriptInterface
        public void showDescription(String data) {
        }

        @JavascriptInterface
        public void showSource(String data) {
            // Each value is cut from the page HTML between two markers. splitData returns an empty
            // string when a marker is missing.
            roomId = splitData(data, "<p class=\"uid\">抖音ID: <!-- -->", "</p><p class=\"online\">");
            roomNum = splitData(data, "<p class=\"online\">", "</p></div><div class=\"user-info-bottom\">");

            // This runs on the WebView's bridge thread; the views are changed on the UI thread.
            mWebViewLive.post(new Runnable() {
                @Override
                public void run() {
                    // Pages whose HTML holds this class get the zoom button and a scroll offset
                    // chosen from the zoom state. Other pages scroll to 180 and lose the button.
                    if (data.contains("reflow-content full")) {
                        // An interim scroll that the scrollTo at the end of this branch
                        // overwrites.
                        mWebViewLive.scrollTo(0, 250);
                        isScrolls = true;
                        isScrollss = false;

                        mImageViewZoom.setVisibility(View.VISIBLE);

                        // After a refresh made while zoomed, the offset is 810 unzoomed or 520
                        // zoomed, both only once havedZoom is set. Otherwise scrollValue keeps its
                        // last value.
                        if (isZoomRefresh) {

                            if (!isZoom && havedZoom) {
                                scrollValue = 810;
                            }

                            if (isZoom && havedZoom) {
                                scrollValue = 520;
                            }
                        } else {
                            // Without such a refresh the base is 560 zoomed or 265 not, but once
                            // havedZoom is set, 301 or 40 replace them. Example: the first zoom
                            // click sets isZoom, and its injected script runs after the click
                            // handler has also set havedZoom, so the page scrolls to 40.
                            if (isZoom) {
                                scrollValue = 560;
                            } else {
                                scrollValue = 265;
                            }
                            if (!isZoom && havedZoom) {
                                scrollValue = 301;
                            }
                            if (isZoom && havedZoom) {
                                scrollValue = 40;
                            }
                        }

                        mWebViewLive.scrollTo(0, scrollValue);
                    } else {
                        mWebViewLive.scrollTo(0, 180);
                        isScrollss = true;
                        isScrolls = false;

                        mImageViewZoom.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    // Skips past the start marker (18 or 29 characters long) and cuts up to the last end marker.
    public static String splitData(String data, String s, String data2) {
        // A page without both markers, in that order, has nothing to cut.
        if (data.indexOf(s) < 0 || data.lastIndexOf(data2) < data.indexOf(s) + s.length()) {
            return "";
        }
        if (s.contains("online")) {
            // The cut ends at the last end marker, so repeats of that marker widen the result.
            // Example: for <p class="online">12</p></div><div class="user-info-bottom"> the start
            // is at 0 and the cut begins at 18, giving 12. The skip length depends on whether the
            // start marker contains "online", so it fits only the two markers showSource passes.
            return data.substring(data.indexOf(s) + 18, data.lastIndexOf(data2));
        }

        return data.substring(data.indexOf(s) + 29, data.lastIndexOf(data2));
    }

    /**
     * Shows a page's full-screen content, such as video, inside the fl_video frame of the box, one
     * custom view at a time.
     */
    private static class MyWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            if (mCustomView != null) {
                // A second request while one view is already shown is refused by telling its
                // callback at once that it is hidden.
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomView.setVisibility(View.VISIBLE);
            mCustomViewCallback = callback;

            mLayout.addView(mCustomView);
            mLayout.setVisibility(View.VISIBLE);
            mLayout.bringToFront();
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            if (mCustomView == null)
                return;
            mCustomView.setVisibility(View.GONE);
            mLayout.removeView(mCustomView);
            mCustomView = null;
            mLayout.setVisibility(View.GONE);
            try {
                // Tells the WebView the custom view is gone so the page leaves full screen. Any
                // failure here is ignored.
                mCustomViewCallback.onCustomViewHidden();
            } catch (Exception e) {
            }
        }
    }

    private static class CustomViewWebChromeClient extends WebChromeClient {

        private View customView;
        private CustomViewCallback customViewCallback;

        CustomViewWebChromeClient() {
            super();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            if (customView != null) {
                callback.onCustomViewHidden();
            } else {
                customView = view;
                customView.setVisibility(View.VISIBLE);
                customViewCallback = callback;
                windowManager.addView(customView);
                windowManager.setVisibility(View.VISIBLE);
                windowManager.bringToFront();
            }
        }


        @Override
        public void onHideCustomView() {

            super.onHideCustomView();
            if (customView == null) {
                return;
            }
            customView.setVisibility(View.GONE);
            windowManager.removeView(customView);
            customView = null;

            windowManager.setVisibility(View.GONE);
            try {
                customViewCallback.onCustomViewHidden();
            } catch (Exception e) {

            }
        }
    }

    private void initData() {
        // Window size comes from the SDK's current activity, and the box is then centred. Example:
        // for a 1080-pixel-wide window where Config.dpiToPx(200) gives 600, x = (1080 − 600) / 2 =
        // 240.
        WindowWidth = AppDataUtil.getWindowWidth(FTYXSDK.getInstance().getActivity());
        WindowHeigh = AppDataUtil.getWindowHeigh(FTYXSDK.getInstance().getActivity());
        IconDiamOfdp = Config.dpiToPx(50);
        ReadViewWidth = Config.dpiToPx(350);
        ReadViewHeight = Config.dpiToPx(300);
        FloatingInitialPosition_x = (WindowWidth - Config.dpiToPx(200)) / 2;
        FloatingInitialPosition_y = (WindowHeigh - Config.dpiToPx(180)) / 2;
        // SwitchBoxView keeps the current position, and WebViewBoxView is moved to it.
        SwitchBoxView.NowX = FloatingInitialPosition_x;
        SwitchBoxView.NowY = FloatingInitialPosition_y;
        WebViewBoxView.getInstance().BoxSetXY(SwitchBoxView.NowX, SwitchBoxView.NowY);
        WebViewBoxView.RectangleBoxFlag = true;
    }

    private void initMean() {
        // Both helpers need the service context before onCreate opens the box.
        CommonMean.getInstance().init(sContext);

        WebViewBoxView.getInstance().init(sContext);
        WebViewBoxView.getInstance().BoxOnTouch();
    }

    private static void init() {
        // The decor view of the SDK's current activity. The box is drawn inside that activity's
        // window, so it appears only over that activity.
        windowManager = (ViewGroup) FTYXSDK.getInstance().getActivity().getWindow().getDecorView();
        // With a non-null root, View.inflate attaches the frame to the decor view and returns the
        // root. floatViewGroup is therefore the decor view itself.
        floatViewGroup = (ViewGroup) View.inflate(FTYXSDK.getInstance().getActivity(), Res.getLayout("float_box_frame"), windowManager);
        floatView = View.inflate(sContext, Res.getLayout("live_streaming_view"), null);
        floatViewGroup.addView(floatView);
        Box = (RelativeLayout) floatView.findViewById(Res.getId("webview_dialog"));
        mWebViewLive = floatView.findViewById(Res.getId("live_webviwe"));
        mLayout = floatView.findViewById(Res.getId("fl_video"));
        floatViewGroup.bringToFront();
        mImageViewClose = floatView.findViewById(Res.getId("live_view_close"));
        mImageViewRefresh = floatView.findViewById(Res.getId("refresh_webview"));
        mImageViewZoom = floatView.findViewById(Res.getId("zoom_webview"));
        mImageViewLoadingbg = floatView.findViewById(Res.getId("loading_webview_bg"));
        mImageViewInRoom = floatView.findViewById(Res.getId("in_room_webview"));
        mImageViewProgerssbar = floatView.findViewById(Res.getId("webview_progerssbar"));
        mRelaIdNumView = floatView.findViewById(Res.getId("room_id_num_view"));
        mTextViewRoomHint = floatView.findViewById(Res.getId("room_hint"));
        mTextViewRoomTitle = floatView.findViewById(Res.getId("room_title"));
        mImageViewInRoom.setVisibility(View.GONE);
        // ImageView alpha on the 0–255 scale: 0.9 × 255 becomes 229 after the int cast, and 0.5 ×
        // 255 becomes 127.
        mImageViewRefresh.setAlpha((int) (0.9f * 255));
        mImageViewZoom.setAlpha((int) (0.9f * 255));
        mImageViewInRoom.setAlpha((int) (0.9f * 255));
        mImageViewLoadingbg.setAlpha((int) (0.5f * 255));


        // Starts at the smallest of the three sizes, 200 by 160 dp, the same size the third zoom
        // step returns to.
        Box.setLayoutParams(new FrameLayout.LayoutParams(Config.dpiToPx(200), Config.dpiToPx(160)));
        Box.setAlpha(IconAlpha);

        // Watches the decor view's layout for the keyboard. onDestroy removes this listener.
        checkKeyboard(windowManager);

        floatView.bringToFront();
        mImageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through a confirm dialog, and only its yes button tears the box
                // down.
                showCloseLiveConfirm();
            }
        });

        mImageViewRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records whether the refresh happened while zoomed, so showSource uses its
                // refresh offsets. The reload triggers request interception again, and with it
                // showSource.
                isZoomRefresh = false;
                if (isZoom) {
                    isZoomRefresh = true;
                    mRelaIdNumView.setVisibility(View.VISIBLE);
                    mTextViewRoomHint.setVisibility(View.VISIBLE);
                }
                mWebViewLive.reload();
            }
        });

        mImageViewZoom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Zoomed only at the middle size (the first click), so each round of three sizes
                // ends small and unzoomed, as it began.
                isZoom = clickNum == 1;

                if (clickNum == 1) {

                    mRelaIdNumView.setVisibility(View.VISIBLE);
                    mTextViewRoomHint.setVisibility(View.VISIBLE);

                    if (isZoomRefresh) {
                        mRelaIdNumView.setVisibility(View.VISIBLE);
                    }

                    // Middle size: web view and box are both 400 by 260 dp with 30 dp icons. The
                    // injected script re-runs showSource so the scroll follows the new zoom state.
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Config.dpiToPx(400), Config.dpiToPx(260));
                    params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params1.topMargin = Config.dpiToPx(30);
                    params1.leftMargin = Config.dpiToPx(2);
                    params1.rightMargin = Config.dpiToPx(2);
                    params1.bottomMargin = Config.dpiToPx(2);

                    mWebViewLive.setLayoutParams(params1);

                    Box.setLayoutParams(new FrameLayout.LayoutParams(Config.dpiToPx(400), Config.dpiToPx(260)));

                    mWebViewLive.loadUrl("javascript:window.java_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");

                    RelativeLayout.LayoutParams iconParams2 = new RelativeLayout.LayoutParams(Config.dpiToPx(30), Config.dpiToPx(30));
                    iconParams2.rightMargin = Config.dpiToPx(15);
                    iconParams2.bottomMargin = Config.dpiToPx(15);
                    iconParams2.addRule((RelativeLayout.ALIGN_PARENT_RIGHT));
                    iconParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mImageViewZoom.setLayoutParams(iconParams2);
                    RelativeLayout.LayoutParams iconParams3 = new RelativeLayout.LayoutParams(Config.dpiToPx(30), Config.dpiToPx(30));
                    iconParams3.leftMargin = Config.dpiToPx(15);
                    iconParams3.bottomMargin = Config.dpiToPx(15);
                    iconParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    iconParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mImageViewRefresh.setLayoutParams(iconParams3);
                    RelativeLayout.LayoutParams iconParams4 = new RelativeLayout.LayoutParams(Config.dpiToPx(30), Config.dpiToPx(30));
                    iconParams4.leftMargin = Config.dpiToPx(5);
                    iconParams4.bottomMargin = Config.dpiToPx(5);
                    // RIGHT_OF places the in-room icon just right of the refresh icon, both along
                    // the bottom edge.
                    iconParams4.addRule(RelativeLayout.RIGHT_OF, Res.getId("refresh_webview"));
                    iconParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mImageViewInRoom.setLayoutParams(iconParams4);

                    mTextViewRoomTitle.setTextSize(Config.dpiToPx(6));

                } else if (clickNum == 2) {

                    mRelaIdNumView.setVisibility(View.VISIBLE);
                    mTextViewRoomHint.setVisibility(View.VISIBLE);
                    if (isZoomRefresh) {
                        mRelaIdNumView.setVisibility(View.VISIBLE);
                    }
                    // The full size fills the host window, so the system bars are hidden first.
                    hideBottomUIMenu(FTYXSDK.getInstance().getActivity());

                    // The web view fills the box except for its margins, and the box fills its
                    // parent.
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params1.topMargin = Config.dpiToPx(30);
                    params1.leftMargin = Config.dpiToPx(2);
                    params1.rightMargin = Config.dpiToPx(2);
                    params1.bottomMargin = Config.dpiToPx(12);
                    mWebViewLive.setLayoutParams(params1);

                    Box.setLayoutParams(new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                    RelativeLayout.LayoutParams iconParams2 = new RelativeLayout.LayoutParams(Config.dpiToPx(30), Config.dpiToPx(30));
                    iconParams2.rightMargin = Config.dpiToPx(15);
                    iconParams2.bottomMargin = Config.dpiToPx(15);
                    iconParams2.addRule((RelativeLayout.ALIGN_PARENT_RIGHT));
                    iconParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mImageViewZoom.setLayoutParams(iconParams2);
                    RelativeLayout.LayoutParams iconParams3 = new RelativeLayout.LayoutParams(Config.dpiToPx(30), Config.dpiToPx(30));
                    iconParams3.leftMargin = Config.dpiToPx(15);
                    iconParams3.bottomMargin = Config.dpiToPx(15);
                    iconParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    iconParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mImageViewRefresh.setLayoutParams(iconParams3);
                    RelativeLayout.LayoutParams iconParams4 = new RelativeLayout.LayoutParams(Config.dpiToPx(30), Config.dpiToPx(30));
                    iconParams4.leftMargin = Config.dpiToPx(5);
                    iconParams4.bottomMargin = Config.dpiToPx(5);
                    iconParams4.addRule(RelativeLayout.RIGHT_OF, Res.getId("refresh_webview"));
                    iconParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mImageViewInRoom.setLayoutParams(iconParams4);

                    mTextViewRoomTitle.setTextSize(Config.dpiToPx(6));


                } else if (clickNum == 3) {

                    // Back to the smallest size, with 15 dp icons and the room id panel hidden.
                    mRelaIdNumView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Config.dpiToPx(200), Config.dpiToPx(160));
                    params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params1.topMargin = Config.dpiToPx(30);
                    params1.leftMargin = Config.dpiToPx(2);
                    params1.rightMargin = Config.dpiToPx(2);
                    params1.bottomMargin = Config.dpiToPx(2);
                    mWebViewLive.setLayoutParams(params1);
                    mWebViewLive.refreshDrawableState();

                    Box.setLayoutParams(new FrameLayout.LayoutParams(Config.dpiToPx(200), Config.dpiToPx(160)));

                    RelativeLayout.LayoutParams iconParams2 = new RelativeLayout.LayoutParams(Config.dpiToPx(15), Config.dpiToPx(15));
                    iconParams2.rightMargin = Config.dpiToPx(10);
                    iconParams2.bottomMargin = Config.dpiToPx(15);
                    iconParams2.addRule((RelativeLayout.ALIGN_PARENT_RIGHT));
                    iconParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mImageViewZoom.setLayoutParams(iconParams2);
                    RelativeLayout.LayoutParams iconParams3 = new RelativeLayout.LayoutParams(Config.dpiToPx(15), Config.dpiToPx(15));
                    iconParams3.leftMargin = Config.dpiToPx(10);
                    iconParams3.bottomMargin = Config.dpiToPx(15);
                    iconParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    iconParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mImageViewRefresh.setLayoutParams(iconParams3);
                    RelativeLayout.LayoutParams iconParams4 = new RelativeLayout.LayoutParams(Config.dpiToPx(15), Config.dpiToPx(15));
                    iconParams4.leftMargin = Config.dpiToPx(5);
                    iconParams4.bottomMargin = Config.dpiToPx(5);
                    iconParams4.addRule(RelativeLayout.RIGHT_OF, Res.getId("refresh_webview"));
                    iconParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    iconParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mImageViewInRoom.setLayoutParams(iconParams4);

                    mTextViewRoomTitle.setTextSize(Config.dpiToPx(3));

                }

                // Wraps 3 back to 1, so clicks cycle through middle, full and small.
                clickNum++;
                if (clickNum == 4) {
                    clickNum = 1;
                }

                // Once set it stays true, so showSource uses its after-zoom scroll values from
                // then on.
                havedZoom = true;
            }
        });

        mImageViewInRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens a fixed deep link in the app that handles its scheme. NEW_TASK is needed
                // because the start comes from the service context.
                intent.setData(Uri.parse("snssdk1128://live?room_id=6945013850014042910&user_id=100000000000001&from=webview&refer=web&_t=1617021353676"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    sContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles this URI.
                }

            }
        });

        // The web view is configured and its first page loaded only after every view above has
        // been found.
        setWebView();
    }


    public static void estimateService(String name) {

        // Stops this service only if BoxManager reports one running under the given name. sContext
        // must already be set.
        if (BoxManager.isServiceExisted(FTYXSDK.getInstance().getActivity(), name)) {
            Intent intent = new Intent(sContext, WebViewFloatingService.class);
            sContext.stopService(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the layout listener keeps it from refreshing a box that no longer exists.
        if (sLayoutListener != null) {
            windowManager.getViewTreeObserver().removeGlobalOnLayoutListener(sLayoutListener);
            sLayoutListener = null;
        }
        // The live page is released with the service, as the box-out message does, so a restarted
        // service does not leave the old page playing.
        if (mWebViewLive != null) {
            mWebViewLive.removeAllViews();
            mWebViewLive.destroy();
        }
        if (floatView != null) {
            // Detaches the box from the decor view, which is also floatViewGroup.
            windowManager.removeView(floatView);
        }
    }

    public static void sendBoxHandler(int flag) {
        // Queues the message for suspendBoxHandler, which handles it later on its own thread, in
        // send order.
        Message message = new Message();
        message.what = flag;
        suspendBoxHandler.sendMessage(message);
    }

    public static void sendBoxHandler(int flag, Object obj) {
        Message message = new Message();
        message.what = flag;
        message.obj = obj;
        suspendBoxHandler.sendMessage(message);
    }



    public static void onRestart() {

        Log.e("生命周期onRestart", "生命周期生命周期onRestart");

    }

    public static void onStop() {

    }

    /**
     * Whether the last layout pass saw the keyboard up. Only a change from up to down triggers
     * refreshShow.
     */
    static boolean isKeyboardUp;
    private static ViewTreeObserver.OnGlobalLayoutListener sLayoutListener;

    private static void checkKeyboard(final ViewGroup rootView) {
        // Runs on every layout pass of the decor view. Only the change from keyboard shown to
        // hidden makes WebViewBoxView refresh the box.
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isKeyboardShown(rootView)) {
                    isKeyboardUp = true;
                } else {
                    if (isKeyboardUp) {
                        LocalLogUtils.d("check keyboard is down,refresh show floatbox", false);
                        isKeyboardUp = false;
                        WebViewBoxView.getInstance().refreshShow();
                    }
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Kept so onDestroy can remove this listener.
        sLayoutListener = layoutListener;
    }

    static boolean isKeyboardShown(View rootView) {
        final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 100;

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();

        // The gap between the root view's bottom and the bottom of the visible frame counts as
        // keyboard height, and more than 100 dp means shown. Example: at density 3 the threshold
        // is 300 px, so an 800 px gap counts as shown and a 48 px gap does not.
        int heightDiff = rootView.getBottom() - r.bottom;
        boolean isKeyboardShown = heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;

        return isKeyboardShown;
    }


}
