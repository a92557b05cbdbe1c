/*
 * Receives the what == 1 ticks that ScrollTimerTask sends from its timer thread and, on the Looper
 * thread this handler was built on, applies the shared titleBarLayoutParams to the title bar.
 */
package com.sysaro.sdk.utils.webview;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
    final ProgressWebView webView;

    ScrollHandler(ProgressWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handleMessage(Message msg) {
        // 获得消息
        if (msg.what == 1) {
            // The margin stops at 0 (shown) or at minus the bar height (hidden); reaching either
            // end finishes the scroll, but only while scrollTarget is set.
            if (ProgressWebView.getTitleBar(this.webView) != null && this.webView.titleBarLayoutParams != null) {
                // 判断是否完成
                if (this.webView.titleBarLayoutParams.topMargin == -ProgressWebView.getTitleBarHeight(this.webView) || this.webView.titleBarLayoutParams.topMargin == 0) {
                    // 根据target是否为null判断是否线性滚动器是否结束
                    if (this.webView.scrollTarget != null) {
                        // 停止滚动
                        this.webView.scrolling = false;
                    }
                }
                ProgressWebView.getTitleBar(this.webView).setLayoutParams(this.webView.titleBarLayoutParams);
            }
        }
        super.handleMessage(msg);
    }
}
