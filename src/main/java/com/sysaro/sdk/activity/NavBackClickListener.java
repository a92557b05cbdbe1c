/*
 * Title bar back button: steps back in the page's WebView history, or finishes the activity when
 * there is no history left.
 */
package com.sysaro.sdk.activity;

import android.view.View;

/** 标题栏返回按钮：返回上一页或关闭页面 */
class NavBackClickListener implements View.OnClickListener {
    final WebViewPage owner;

    NavBackClickListener(WebViewPage webViewPage) {
        this.owner = webViewPage;
    }

    @Override public void onClick(View v) {
        if (owner.webView.canGoBack()) {
            owner.webView.goBack();
        } else {
            owner.getActivity().finish();
        }
    }
}
