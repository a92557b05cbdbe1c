/*
 * Runs on a java.util.Timer thread and moves the title bar's top margin 2 px per tick toward fully
 * hidden or fully shown, depending on hiding. It only changes the shared layout params and leaves
 * applying them to scrollHandler, which also clears scrolling at either end.
 */
package com.sysaro.sdk.utils.webview;

import android.os.Message;
import android.widget.LinearLayout;

import java.util.TimerTask;

class ScrollTimerTask extends TimerTask {
    final ProgressWebView webView;

    ScrollTimerTask(ProgressWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        // 仅在滚动进行中时处理
        if (!this.webView.scrolling) {
            return;
        }
        // 标题栏布局参数
        if (this.webView.titleBarLayoutParams != null) {
            LinearLayout.LayoutParams params = this.webView.titleBarLayoutParams;
            // 判断伸出还是缩回
            if (this.webView.hiding) {
                // 判断是否到位
                if (params.topMargin > -ProgressWebView.getTitleBarHeight(this.webView)) {
                    // Example: with a bar height of 45, a margin of -44 becomes -46 and is clamped
                    // to -45, so the end test in ScrollHandler matches exactly.
                    params.topMargin -= 2;
                    if (params.topMargin < -ProgressWebView.getTitleBarHeight(this.webView)) {
                        params.topMargin = -ProgressWebView.getTitleBarHeight(this.webView);
                    }
                }
            } else {
                // 判断是否到位
                if (params.topMargin < 0) {
                    params.topMargin += 2;
                    if (params.topMargin > 0) {
                        params.topMargin = 0;
                    }
                }
            }

        }
        Message message = new Message();
        message.what = 1;
        this.webView.scrollHandler.sendMessage(message);
    }
}
