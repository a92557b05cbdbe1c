package com.sysaro.sdk.suspendbox;

import android.view.View;

/**
 * Asks to close the floating live panel on every click.
 */
final class FloatingOpenListener implements View.OnClickListener {
    FloatingOpenListener() {
    }

    @Override
    public void onClick(View view) {
        WebViewFloatingService.showCloseLiveConfirm();
    }
}
