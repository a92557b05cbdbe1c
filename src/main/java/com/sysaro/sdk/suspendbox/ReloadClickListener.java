package com.sysaro.sdk.suspendbox;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    ReloadClickListener() {
    }

    @Override
    public void onClick(View view) {
        // The error state is reset first. errorShown, read afterwards, decides whether the null
        // page and reload button return.
        WebViewFloatingService.setErrorState(false);
        if (WebViewFloatingService.errorShown) {
            WebViewFloatingService.setErrorState(true);
            WebViewFloatingService.getNullPageLayout().setVisibility(View.VISIBLE);
            WebViewFloatingService.getReloadButton().setVisibility(View.VISIBLE);
        }

        // Reloads the page whether or not the error views were shown.
        WebViewFloatingService.getWebView().reload();
    }
}
