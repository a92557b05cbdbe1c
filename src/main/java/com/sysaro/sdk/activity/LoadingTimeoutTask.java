package com.sysaro.sdk.activity;

/** Posted 30 s after a page starts: hides the loading dialog; the page keeps loading. */
class LoadingTimeoutTask implements Runnable {
    final WebViewPage.OrderWebViewClient client;

    LoadingTimeoutTask(WebViewPage.OrderWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.hideLoading();
    }
}
