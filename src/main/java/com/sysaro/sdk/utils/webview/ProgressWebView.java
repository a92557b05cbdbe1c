package com.sysaro.sdk.utils.webview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sysaro.sdk.ui.Config;

import java.util.Timer;
import java.util.TimerTask;

/**
 * WebView with a thin progress bar along its top edge. An embedded title bar (a view above it in
 * a vertical LinearLayout) slides out of sight while the page scrolls down and back while it
 * scrolls up: ScrollTimerTask moves its top margin 2 px a tick and ScrollHandler applies it.
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressbar;
    private View titleBar;
    private Timer timer;

    LinearLayout.LayoutParams titleBarLayoutParams;
    /** The running scroll task; null while no title bar animation has started. */
    Object scrollTarget;
    boolean scrolling;
    boolean hiding;
    Handler scrollHandler = new ScrollHandler(this);

    public ProgressWebView(Context context) {
        super(context);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(3), 0, 0));
        addView(progressbar);
        setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressbar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
                progressbar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /** The view must already be in its LinearLayout, whose params carry the top margin. */
    public void setEmbeddedTitleBar(View v) {
        titleBar = v;
        titleBarLayoutParams = v == null ? null : (LinearLayout.LayoutParams) v.getLayoutParams();
    }

    static View getTitleBar(ProgressWebView p) {
        return p.titleBar;
    }

    static int getTitleBarHeight(ProgressWebView p) {
        return p.titleBar == null ? 0 : p.titleBar.getHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (titleBar == null || t == oldt) {
            return;
        }
        hiding = t > oldt;
        scrolling = true;
        if (scrollTarget == null) {
            TimerTask task = new ScrollTimerTask(this);
            timer = new Timer();
            timer.schedule(task, 0, 10);
            scrollTarget = task;
        }
    }

    /** Stops the title bar animation and drops the page history. */
    public void clearWebview() {
        scrolling = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        scrollTarget = null;
        titleBar = null;
        titleBarLayoutParams = null;
        clearHistory();
    }
}
