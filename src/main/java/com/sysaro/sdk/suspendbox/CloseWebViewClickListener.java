/*
 * Confirms closing the floating live web view: dismisses the dialog, stores a closed flag and a
 * timestamp in shared preferences, then hides, detaches and destroys the WebView held in
 * WebViewFloatingService's static fields.
 */
package com.sysaro.sdk.suspendbox;

import android.app.AlertDialog;
import android.view.View;

import com.sysaro.sdk.utils.SaveToSP;
import com.sysaro.sdk.utils.DateUtil;

final class CloseWebViewClickListener implements View.OnClickListener {

    final AlertDialog dialog;

    CloseWebViewClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SaveToSP.save("is_close_view", "1");
        SaveToSP.save("timestamp", "timestamp", DateUtil.getTimestamp(WebViewFloatingService.sContext));
        WebViewFloatingService.floatView.setVisibility(View.GONE);
        WebViewFloatingService.floatViewGroup.removeView(WebViewFloatingService.floatView);
        WebViewFloatingService.mWebViewLive.removeAllViews();
        // destroy comes last because no WebView method may be called after it.
        WebViewFloatingService.mWebViewLive.destroy();
    }
}
