package com.sysaro.sdk.suspendbox;

/**
 * Posted by FloatWebViewClient for each requested resource: asks the page for its HTML through the
 * java_obj bridge (WebViewFloatingService's own client does the same).
 */
final class InterceptRequestTask implements Runnable {
    final FloatWebViewClient client;

    InterceptRequestTask(FloatWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        WebViewFloatingService.mWebViewLive.loadUrl("javascript:window.java_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
    }
}
