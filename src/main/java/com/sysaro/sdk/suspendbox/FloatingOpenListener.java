package com.sysaro.sdk.suspendbox;

import android.view.View;

/**
 * Opens the floating web panel through WebViewFloatingService.open on every click.
 */
final class FloatingOpenListener implements View.OnClickListener {
    FloatingOpenListener() {
    }

    @Override
    public void onClick(View view) {
        WebViewFloatingService.showTwo();
    }
}
