/*
 * Only the URL is passed on; the user agent, disposition, MIME type and length are ignored.
 */
package com.sysaro.sdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** Hands a download link of WebViewPage to the system (ACTION_VIEW). */
class WebViewDownloadListener implements DownloadListener {
    final WebViewPage page;

    WebViewDownloadListener(WebViewPage page) {
        this.page = page;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            // Any throw, such as no app handling the link, is swallowed so the page keeps running.
            page.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Throwable t) {
        }
    }
}
