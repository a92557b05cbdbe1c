/*
 * Builds and shows a full-screen dialog that hosts one ProgressWebView under a title bar, plus a
 * bottom toolbar in portrait, all wired to webCtrlListener for back, forward, refresh, home and
 * close. State is static: showWeb calls getDialog, which first runs closeDialog, so the fields
 * hold at most one dialog, web view and keyboard listener at a time. Buttons are found by the
 * fixed ids 1 to 5. A global layout listener on the SDK activity's decor view scrolls the content
 * above the soft keyboard.
 */
package com.sysaro.sdk.utils.webview;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.ui.dialog.SdkDialog;

import java.util.Calendar;

/**
 * 类名：WebCtrl<br>
 * <p>
 * 描述：网页弹窗控制类<br>
 * <p>
 */

public class WebCtrl {

    /**
     * Current page host. It is set in showWeb, read by the toolbar listener, and nulled by
     * closeDialog after its clients are detached.
     */
    public static ProgressWebView mWebView;

    /**
     * The single open dialog; it is also read by the content root's focus callback to stretch its
     * window.
     */
    private static Dialog mDialog;
    public static View titleView;
    public static View bottomView;


    private static final String TAG = "WebCtrl";
    private static final String KEY_URL = "key_notice_url";
    private static final String KEY_LAST_ID = "key_notice_last_id";
    private static final String KEY_UPDATE_TIME = "key_notice_update_time";
    private static final String KEY_SHOW_COUNT = "key_notice_show_count";

    /**
     * Id of the inner content frame built by getDlgContentViewFullScreen; showWeb looks it up with
     * findViewById to add the page and the toolbars.
     */
    public static final int DLG_ID_LAYOUT_CONTENT = 100001; // 主窗体
    public static final int DLG_ID_BTN_CLOSE = 100002; // 关闭按钮
    public static final int DLG_ID_BTN_BACK = 100003; // 返回按钮
    public static final int DLG_ID_USER_CENTER = 100004; // user center tag
    public static final int DLG_ID_TITLE_TEXT = 100005; // 标题
    public static final int DLG_ID_TITLE_LAYOUT = 100006; // 标题栏


    private static String mUrl;

    private static boolean urlLoaded = false;

    /**
     * Context of the current dialog; getDialog sets it after closeDialog, so that call does not
     * wipe it.
     */
    private static Context mContext;

    // 横竖屏模式
    private static int orientation = 1;
    /**
     * These point at the last toolbar built in showWeb. In portrait the bottom bar's buttons
     * replace the title bar's, so the refresh spin shows on the bottom bar.
     */
    private static ImageView btnBack;
    private static ImageView btnForward;
    private static ImageView btnRefresh;
    private static ImageView btnHome;
    private static String failUrl = "";
    /**
     * Tears down in a fixed order. First it detaches the chrome and view clients so no late
     * callbacks reach a dead page, then stops and clears the view. Next it drops the keyboard
     * listener from the root it was added to, and last it dismisses the dialog. Each step is
     * guarded, so calling this with nothing open does nothing.
     */
    public static void closeDialog() {
        if (mWebView != null) {
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.stopLoading();
            mWebView.clearWebview();
            mWebView.clearView();
            mWebView = null;
            // mContext is cleared only when a web view existed, since this check sits inside that
            // branch.
            if (mContext != null) {
                clearCookies(mContext);
                mContext = null;
            }
        }
        // keyboardRoot is kept so the listener is removed from the same decor view it was
        // registered on.
        if (keyboardListener != null) {
            keyboardRoot.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
            keyboardListener = null;
            keyboardRoot = null;
        }
        if (mDialog != null) {
            if (mDialog.isShowing())
                mDialog.dismiss();
            mDialog = null;
        }
    }

    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
    }

    /**
     * Always starts clean: any earlier dialog and page are closed before the new dialog is built
     * and stored.
     */
    private static Dialog getDialog(Context context) {
        closeDialog();
        mContext = context;
        mDialog = SdkDialog.getDialog(context);
        return mDialog;
    }

    /**
     * Public entry point; it passes isDlgSplash false so the dialog is shown at once.
     */
    public static void showWeb(Context context, String url) {
        showWeb(context, url, false);
    }

    private static String title = "个人中心";

    /**
     * Builds the whole view tree, starts loading url and, unless isDlgSplash is true, shows the
     * dialog. With isDlgSplash true, everything is built and stored in mDialog but left hidden. A
     * null url or context returns before getDialog, so an open dialog stays as it is.
     */
    private static void showWeb(Context context, String url, boolean isDlgSplash) {
        // Overwrites the field default before the title bars read WebCtrl.title, so every bar
        // built here shows this text.
        title = "客服中心";
        if (url == null || context == null) {
            return;
        }
        Dialog dialog = getDialog(context);

        // 设置屏幕禁止手动关闭
        dialog.setCancelable(false);

        getLayoutParamsFullScreen();
        View modelContent = getDlgContentViewFullScreen(context);

        // Only an Activity context updates orientation; otherwise the value from the previous
        // call, or portrait (1) at first, decides the layout.
        DisplayMetrics dm = new DisplayMetrics();
        if (context instanceof Activity) {
            Activity at = (Activity) context;
            at.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 获取当前屏幕方向
            orientation = at.getResources().getConfiguration().orientation;
        }

        // 创建标题栏
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleView = getTitleViewHornization(context, webCtrlListener);
            // findViewById works with the raw values 1 to 4 because getTitleViewHornization gives
            // the buttons the BUTTON_* ids.
            btnBack = (ImageView) titleView.findViewById(1);
            btnForward = (ImageView) titleView.findViewById(2);
            btnRefresh = (ImageView) titleView.findViewById(3);
            btnHome = (ImageView) titleView.findViewById(4);
        } else {
            titleView = getTitleViewHornization(context, webCtrlListener);
            btnBack = (ImageView) titleView.findViewById(1);
            btnForward = (ImageView) titleView.findViewById(2);
            btnRefresh = (ImageView) titleView.findViewById(3);
            btnHome = (ImageView) titleView.findViewById(4);
        }

        // Both the page column and, in portrait, the bottom bar are added to this frame.
        FrameLayout layoutContent = (FrameLayout) modelContent.findViewById(DLG_ID_LAYOUT_CONTENT);
        // mWebView is set here, before the dialog is shown, because the click listener reads only
        // the static field.
        ProgressWebView webView = createWebView(context);
        mWebView = webView;

        // 分隔内容部分
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Column order matters: the title bar sits on top at its natural height, then the web
        // view.
        content.addView(titleView, lp);
        webView.setEmbeddedTitleBar(titleView);

        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the web view take all the height left under the title bar.
        lp.weight = 1.0f;
        content.addView(webView, lp);

        // The column fills the content frame, which is itself sized to the screen in
        // getDlgContentViewFullScreen.
        layoutContent.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        // In portrait, a bottom toolbar is laid over the bottom edge of the content frame, on top
        // of the page, since later FrameLayout children draw above earlier ones. Its buttons then
        // take over the static button fields.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // 竖屏布局
            bottomView = getUserCenterBottomLayout(context, webCtrlListener);
            btnBack = (ImageView) bottomView.findViewById(1);
            btnForward = (ImageView) bottomView.findViewById(2);
            btnRefresh = (ImageView) bottomView.findViewById(3);
            btnHome = (ImageView) bottomView.findViewById(4);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutContent.addView(bottomView, layoutParams);
        }

        webView.setVisibility(View.VISIBLE);
        mUrl = url;
        // mUrl is kept so the home button can reopen the same address.
        webView.loadUrl(mUrl);

        // 对有刘海的屏幕底部留残黑边的修复
        controlKeyboardLayout(FTYXSDK.getInstance().getActivity().getWindow().getDecorView(), modelContent);
        // The keyboard listener is attached before setContentView; it watches the SDK activity's
        // decor view, not the dialog's own window.
        dialog.setContentView(modelContent);

        if (!isDlgSplash) {
            dialog.show();
        }
    }

    /**
     * Gap between the root height and the content height. It is recorded the first time the
     * keyboard shows on a full-screen layout and reused for the notched-screen case.
     */
    private static int BangsHeight = 0;

    /**
     * Kept so closeDialog can remove keyboardListener from the view it was added to; both are null
     * when no dialog is open.
     */
    private static View keyboardRoot;
    private static ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * Runs on every global layout of root. heightDiff is the window height minus the visible
     * frame's bottom, and more than 100 px is taken as the soft keyboard being up. Example: root
     * 2000, r.bottom 1200 gives 800, so the keyboard branch runs. The listener added here is
     * removed again in closeDialog.
     */
    private static void controlKeyboardLayout(final View root, final View scrollToView) {
        // 调解软键盘出现和隐藏的问题，你若无全屏模式的要求，则无需做此相应的处理。
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible
                root.getWindowVisibleDisplayFrame(r);
                int heightDiff = root.getRootView().getHeight() - (r.bottom);
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    //set visisble view
                    int location = scrollToView.getHeight();
                    //如果为刘海
                    if (root.getHeight() - location > 500) {//500刘海手机会出现此情况
                        // A gap above 500 px is taken as the notched-screen case, and the stored
                        // BangsHeight replaces the measured height; otherwise the gap is recorded.
                        // Example: root 2000 and content 1950 store 50; later, content 1200 gives
                        // a gap of 800, so location becomes 2000 - 50 = 1950.
                        location = root.getHeight() - BangsHeight;
                    } else { //如果全面屏
                        //第一次填充空的部分不一样，全面屏刚好就是location
                        BangsHeight = root.getHeight() - location;
                    }
                    // Scrolls the content up by how far location reaches below the visible frame.
                    // Example: location 1950 and r.bottom 1200 scroll 750 px. When the keyboard
                    // hides, the else branch resets the scroll to 0.
                    int scorll = location - r.bottom;
                    scrollToView.scrollTo(0, scorll);
                } else {
                    scrollToView.scrollTo(0, 0);
                }
            }
        };
        keyboardRoot = root;
        root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * 获得参数
     */
    private static View getTitleView(Context c, View.OnClickListener listener) {
        RelativeLayout layout = new RelativeLayout(c);
        layout.setBackgroundColor(0xFF383838);
        layout.setId(DLG_ID_TITLE_LAYOUT);

        // 关闭按钮
        ImageView btnClose = new ImageView(c);
        btnClose.setId(BUTTON_CLOSE);
        btnClose.setImageDrawable(getDrawableWithPressed("assi_usercenter_btn_close.png", "assi_usercenter_btn_close_red.png"));
        btnClose.setPadding(Config.dpiToPx(13), Config.dpiToPx(13), Config.dpiToPx(13), Config.dpiToPx(13));
        btnClose.setOnClickListener(listener);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = Config.dpiToPx(ConfigUI.btnCloseWidth);
        lp.height = Config.dpiToPx(ConfigUI.btnCloseHeight);
        // RelativeLayout.TRUE turns the rule on.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layout.addView(btnClose, lp);

        // 标题
        TextView title = new TextView(c);
        title.setTextColor(0xffeeeeee);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(17));
        title.setText(WebCtrl.title);
        title.setGravity(Gravity.CENTER);

        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        layout.addView(title, lp);

        return layout;
    }

    /**
     * Builds the title bar for both orientations. It has a left block with back, forward, refresh
     * and a hidden home button, two thin divider lines, and a right block with the close button
     * and the title. Buttons carry the BUTTON_* ids, so the shared listener and showWeb's
     * findViewById calls can find them.
     */
    private static View getTitleViewHornization(Context c, View.OnClickListener listener) {
        LinearLayout currentLayout = new LinearLayout(c);
        currentLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout layoutContollbtn = new LinearLayout(c);
        layoutContollbtn.setBackgroundColor(0xFF383838);
        layoutContollbtn.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layout = new LinearLayout(c);
        layout.setBackgroundColor(0xFF383838);
        layout.setOrientation(LinearLayout.HORIZONTAL);


        // 按钮布局参数
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 on every button splits the row equally among the visible buttons; the GONE home
        // button takes no space.
        lp.weight = 1;
        lp.height = Config.dpiToPx(ConfigUI.btnCloseHeight);

        LinearLayout.LayoutParams lilayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lilayout.height = Config.dpiToPx(ConfigUI.btnCloseHeight);

        // 返回按钮
        ImageView mImageViewBack = new ImageView(c);
        mImageViewBack.setId(BUTTON_BACK);
        mImageViewBack.setImageDrawable(Config.getDrawableForbidden("assi_usercenter_btn_back.png"));
        mImageViewBack.setContentDescription("后退");
        mImageViewBack.setPadding(0, Config.dpiToPx(13), 0, Config.dpiToPx(13));
        mImageViewBack.setOnClickListener(listener);
        layout.addView(mImageViewBack, lp);

        // 前进按钮
        ImageView mImageViewForward = new ImageView(c);
        mImageViewForward.setId(BUTTON_FORWARD);
        mImageViewForward.setImageDrawable(Config.getDrawableForbidden("assi_usercenter_btn_forward.png"));
        mImageViewForward.setContentDescription("前进");
        mImageViewForward.setPadding(0, Config.dpiToPx(13), 0, Config.dpiToPx(13));
        mImageViewForward.setOnClickListener(listener);
        layout.addView(mImageViewForward, lp);

        // 刷新按钮
        ImageView mImageViewRefresh = new ImageView(c);
        mImageViewRefresh.setId(BUTTON_REFRESH);
        mImageViewRefresh.setImageDrawable(getDrawableWithPressed("assi_usercenter_btn_refresh_white.png", "assi_usercenter_btn_refresh_red.png"));
        mImageViewRefresh.setContentDescription("刷新");
        mImageViewRefresh.setPadding(0, Config.dpiToPx(13), 0, Config.dpiToPx(13));
        mImageViewRefresh.setOnClickListener(listener);
        layout.addView(mImageViewRefresh, lp);

        // home按钮
        ImageView btnHome = new ImageView(c);
        btnHome.setId(BUTTON_HOME);
        btnHome.setImageDrawable(getDrawableWithPressed("assi_usercenter_btn_home_white.png", "assi_usercenter_btn_home_red.png"));
        btnHome.setContentDescription("主页");
        btnHome.setPadding(0, Config.dpiToPx(13), 0, Config.dpiToPx(13));
        btnHome.setOnClickListener(listener);
        // Home is GONE here, so in landscape, where no bottom bar is added, no home button is
        // visible.
        btnHome.setVisibility(View.GONE);
        layout.addView(btnHome, lp);

        layoutContollbtn.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 标题栏
        RelativeLayout layoutLandscape = new RelativeLayout(c);
        layoutLandscape.setBackgroundColor(0xFF383838);
        layoutLandscape.setId(DLG_ID_TITLE_LAYOUT);


        // 关闭按钮
        ImageView btnClose = new ImageView(c);
        btnClose.setId(BUTTON_CLOSE);
        btnClose.setImageDrawable(getDrawableWithPressed("assi_usercenter_btn_close.png", "assi_usercenter_btn_close_red.png"));
        btnClose.setContentDescription("关闭");
        btnClose.setPadding(Config.dpiToPx(13), Config.dpiToPx(13), Config.dpiToPx(13), Config.dpiToPx(13));
        btnClose.setOnClickListener(listener);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = Config.dpiToPx(ConfigUI.btnCloseWidth);
        layoutParams.height = Config.dpiToPx(ConfigUI.btnCloseHeight);
        // -1 is RelativeLayout.TRUE, so the close button is pinned to the right edge.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        layoutLandscape.addView(btnClose, layoutParams);

        // 标题
        TextView tvtitle = new TextView(c);
        tvtitle.setTextColor(0xffeeeeee);
        tvtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(17));
        tvtitle.setText(WebCtrl.title);
        tvtitle.setGravity(Gravity.CENTER);

        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is also aligned right; the right margin of the close width plus 24 dp keeps it
        // clear of the close button.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        layoutParams.setMargins(0, 0, Config.dpiToPx(ConfigUI.btnCloseWidth + 24.0f), 0);
        layoutLandscape.addView(tvtitle, layoutParams);


        // 黑色竖线
        TextView tvLine = new TextView(c);
        // A dark line and a grey line, each as tall as the buttons, separate the two blocks.
        tvLine.setHeight(Config.dpiToPx(ConfigUI.btnCloseHeight));
        tvLine.setWidth(Config.dpiToPx((float) 0.5));
        tvLine.setBackgroundColor(0xff000000);
        // 灰色竖线
        TextView tvLineWhite = new TextView(c);
        tvLineWhite.setHeight(Config.dpiToPx(ConfigUI.btnCloseHeight));
        tvLineWhite.setWidth(Config.dpiToPx((float) 0.2));
        tvLineWhite.setBackgroundColor(0xff8d8d8d);

        LinearLayout.LayoutParams paramsTitlebar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weights 2 and 1 divide the row's width between the button block and the title block,
        // with the divider lines at their own width between them.
        paramsTitlebar.weight = 2;
        currentLayout.addView(layoutContollbtn, paramsTitlebar);


        LinearLayout.LayoutParams paramsdividing = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        currentLayout.addView(tvLine, paramsdividing);
        currentLayout.addView(tvLineWhite, paramsdividing);


        LinearLayout.LayoutParams paramsTitlebarRight = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsTitlebarRight.weight = 1;
        currentLayout.addView(layoutLandscape, paramsTitlebarRight);
        return currentLayout;
    }

    /**
     * Returns an outer frame whose only child is the content frame with id DLG_ID_LAYOUT_CONTENT,
     * sized to Config.screenWidth by screenHeight. Whenever the outer frame gains window focus, it
     * resizes the dialog window to MATCH_PARENT both ways, which needs mDialog to already hold
     * this dialog.
     */
    private static View getDlgContentViewFullScreen(Context context) {
        // 创建外层FrameLayout
        FrameLayout rootLayout = new FrameLayout(context) {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);
                if (hasFocus) {
                    if (mDialog != null) {
                        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        params.height = WindowManager.LayoutParams.MATCH_PARENT;
                        mDialog.getWindow().setAttributes(params);
                    }

                }
            }
        };
        // 创建FrameLayout
        FrameLayout layout = new FrameLayout(context);
        layout.setId(DLG_ID_LAYOUT_CONTENT);
        layout.setBackgroundColor(0xFFEEEEEE);
        // 设置布局大小,无论横竖屏，一律横屏处理
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Config.screenWidth > Config.screenHeight) {
            params.width = Config.screenWidth * 1;
            params.height = Config.screenHeight * 1;
        } else {
            params.width = Config.screenWidth * 1;
            params.height = Config.screenHeight * 1;
        }

        layout.setLayoutParams(params);

        // 加入布局
        rootLayout.addView(layout);

        return rootLayout;
    }


    /**
     * 按钮id
     */
    // 工具栏
    private static final int BUTTON_BACK = 1;
    private static final int BUTTON_FORWARD = 2;
    private static final int BUTTON_REFRESH = 3;
    private static final int BUTTON_HOME = 4;
    private static final int BUTTON_CLOSE = 5;


    /**
     * Dispatches on view id, so a button behaves the same whether it sits in the title bar or the
     * bottom bar. Back and forward act only when the web view has history in that direction.
     */
    private static View.OnClickListener webCtrlListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == BUTTON_BACK) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            } else if (i == BUTTON_FORWARD) {
                if (mWebView != null && mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            } else if (i == BUTTON_REFRESH) {
                // Refresh toggles. With no animation attached, it starts an endless 500 ms spin
                // and reloads; a tap while it spins clears the spin and stops loading. The spin
                // runs on btnRefresh, the last refresh button bound in showWeb.
                if (btnRefresh.getAnimation() == null) {
                    if (mWebView != null) {
                        // Pivots of 0.5 relative to self spin the icon about its own centre, and
                        // the linear interpolator keeps the speed even across repeats.
                        RotateAnimation rotate = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        rotate.setDuration(500);
                        rotate.setRepeatCount(Animation.INFINITE);
                        rotate.setRepeatMode(Animation.RESTART);
                        rotate.setInterpolator(new LinearInterpolator());
                        btnRefresh.startAnimation(rotate);
                        mWebView.reload();
                    }
                } else {
                    btnRefresh.clearAnimation();
                    if (mWebView != null) {
                        mWebView.stopLoading();
                    }
                }
            } else if (i == BUTTON_HOME) {
                // Home reloads the address from the last showWeb call. Only when mUrl is null does
                // it set a fixed address and open it in an external browser activity named by
                // explicit class.
                if (mWebView != null) {
                    if (mUrl != null) {
                        mWebView.loadUrl(mUrl);
                    } else {
                        mUrl = "www.portal.example";
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(mUrl);
                        intent.setData(content_url);
                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        FTYXSDK.getInstance().getActivity().startActivity(intent);
                    }
                }
            } else if (i == BUTTON_CLOSE) {
                // Close runs the full teardown, including dismissing the dialog.
                closeDialog();
            }
        }
    };

    /**
     * 创建布局
     *
     * @return
     */
    public static FrameLayout.LayoutParams getLayoutParamsWeb() {
        // 设置布局大小
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Landscape takes 80% of each side; portrait takes 90% of the width and 80% of the height,
        // centred with 10 dp margins. Example: 1920x1080 gives 1536x864, and 1080x1920 gives
        // 972x1536.
        if (Config.screenWidth > Config.screenHeight) {
            params.width = (int) (Config.screenWidth * 0.8);
            params.height = (int) (Config.screenHeight * 0.8);
        } else {
            params.width = (int) (Config.screenWidth * 0.9);
            params.height = (int) (Config.screenHeight * 0.8);
        }
        params.gravity = Gravity.CENTER;
        params.topMargin = Config.dpiToPx(10);
        params.bottomMargin = Config.dpiToPx(10);
        params.leftMargin = Config.dpiToPx(10);
        params.rightMargin = Config.dpiToPx(10);

        return params;
    }

    /**
     * 创建布局
     *
     * @return
     */
    private static FrameLayout.LayoutParams getLayoutParamsFullScreen() {
        // 设置布局大小
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = Config.screenWidth;
        params.height = Config.screenHeight;
        params.gravity = Gravity.CENTER;

        return params;
    }

    /**
     * 用户中心底部工具栏布局
     */
    private static View getUserCenterBottomLayout(Context c, View.OnClickListener listener) {
        // Builds the portrait bottom bar: a 1 dp light line over a white row of back, forward,
        // refresh and home buttons, each 45 dp high with equal weight. It reuses the title bar's
        // BUTTON_* ids, so showWeb rebinds the static button fields to these views.
        LinearLayout layout1 = new LinearLayout(c);
        layout1.setBackgroundColor(0xFFffffff);
        layout1.setOrientation(LinearLayout.VERTICAL);


        LinearLayout layout = new LinearLayout(c);
        layout.setBackgroundColor(0xFFffffff);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        // 按钮布局参数
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.height = Config.dpiToPx(45);

        LinearLayout.LayoutParams lilayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lilayout.height = Config.dpiToPx(45);

        // 返回按钮
        ImageView mImageViewBack = new ImageView(c);
        mImageViewBack.setId(BUTTON_BACK);
        mImageViewBack.setImageDrawable(Config.getDrawableForbidden("assi_usercenter_btn_back.png"));
        mImageViewBack.setContentDescription("后退");
        mImageViewBack.setPadding(0, Config.dpiToPx(10), 0, Config.dpiToPx(10));
        mImageViewBack.setOnClickListener(listener);

        layout.addView(mImageViewBack, lp);

        // 前进按钮
        ImageView mImageViewForward = new ImageView(c);
        mImageViewForward.setId(BUTTON_FORWARD);
        mImageViewForward.setImageDrawable(Config.getDrawableForbidden("assi_usercenter_btn_forward.png"));
        mImageViewForward.setContentDescription("前进");
        mImageViewForward.setPadding(0, Config.dpiToPx(10), 0, Config.dpiToPx(10));
        mImageViewForward.setOnClickListener(listener);

        layout.addView(mImageViewForward, lp);

        // 刷新按钮
        ImageView mImageViewRefresh = new ImageView(c);
        mImageViewRefresh.setId(BUTTON_REFRESH);
        mImageViewRefresh.setImageDrawable(getDrawableWithPressed("assi_usercenter_btn_refresh.png", "assi_usercenter_btn_refresh_red.png"));
        mImageViewRefresh.setContentDescription("刷新");
        mImageViewRefresh.setPadding(0, Config.dpiToPx(10), 0, Config.dpiToPx(10));
        mImageViewRefresh.setOnClickListener(listener);

        layout.addView(mImageViewRefresh, lp);

        // home按钮
        ImageView btnHome = new ImageView(c);
        btnHome.setId(BUTTON_HOME);
        btnHome.setImageDrawable(getDrawableWithPressed("assi_usercenter_btn_home.png", "assi_usercenter_btn_home_red.png"));
        btnHome.setContentDescription("主页");
        btnHome.setPadding(0, Config.dpiToPx(10), 0, Config.dpiToPx(10));
        btnHome.setOnClickListener(listener);

        layout.addView(btnHome, lp);

        LinearLayout.LayoutParams paramsTitlebar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv1 = new TextView(c);
        tv1.setHeight(Config.dpiToPx(1));
        tv1.setBackgroundColor(0xffefefef); // 背景颜色
        layout1.addView(tv1, paramsTitlebar);

        // The line is added before the row, so it draws along the top edge of the bar.
        layout1.addView(layout, paramsTitlebar);
        return layout1;
    }


    /**
     * Loads both images through Config.getDrawable and combines them into a pressed/normal state
     * drawable.
     */
    public static Drawable getDrawableWithPressed(String strNormal, String strPressed) {
        return getDrawable(Config.getDrawable(strNormal), Config.getDrawable(strPressed));
    }

    public static Drawable getDrawable(Drawable drawableNormal, Drawable drawablePressed) {
        // StateListDrawable uses the first state set that matches, so the pressed entry is added
        // first. The second entry, with the negated state, covers every unpressed state.
        StateListDrawable states = new StateListDrawable();
        // 按下时的图片状态
        states.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
        // 未按下时的图片状态
        states.addState(new int[]{-android.R.attr.state_pressed}, drawableNormal);

        return states;
    }

    /**
     * 创建WebView
     */
    private static ProgressWebView createWebView(final Context context) {
        ProgressWebView webView = new ProgressWebView(context);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setNeedInitialFocus(false);
        webView.getSettings().setSavePassword(false);
        webView.setBackgroundColor(0xffffffff); // 背景颜色

        // A plain WebViewClient keeps link navigation inside this web view instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // Download links go to SsjjDownLoadListener, which asks another app to open them.
        webView.setDownloadListener(new SsjjDownLoadListener(context));
        return webView;
    }

    private static void reboot(Context context) {
        try {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            PendingIntent restartIntent = PendingIntent.getActivity(context, 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC_WAKEUP, (Calendar.getInstance().getTimeInMillis()) + 1000, restartIntent);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {

        }
    }

    /**
     * Turns each download started in the web view into an ACTION_VIEW intent on its URL, using the
     * context that showWeb was given.
     */
    private static class SsjjDownLoadListener implements DownloadListener {
        Context context;

        SsjjDownLoadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Ignored if no installed app handles the download URL.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

}
