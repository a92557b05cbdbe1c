/*
 * Reloads the live web view on click. isZoomRefresh is reset first, so it ends up true only when
 * zoomed; in that case mRelaIdNumView and mTextViewRoomHint are also shown.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    ReloadClickListener() {
    }

    @Override
    public void onClick(View view) {
        WebViewFloatingService.isZoomRefresh = false;
        if (WebViewFloatingService.isZoom) {
            WebViewFloatingService.isZoomRefresh = true;
            WebViewFloatingService.mRelaIdNumView.setVisibility(View.VISIBLE);
            WebViewFloatingService.mTextViewRoomHint.setVisibility(View.VISIBLE);
        }

        WebViewFloatingService.mWebViewLive.reload();
    }
}
