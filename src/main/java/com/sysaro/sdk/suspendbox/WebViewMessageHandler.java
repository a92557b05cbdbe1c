/*
 * Maps WebViewFloatingService message codes to UI work: 1 and 5 show the box through
 * FloatingBoxController, 3 shows obj as a long toast, and 4 hides and tears down the floating web
 * view. Codes 4 and 5 act only when FloatBoxController's visible state lacks stateNull.
 */
package com.sysaro.sdk.suspendbox;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;

final class WebViewMessageHandler implements Handler.Callback {

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                FloatingBoxController.getInstance().showBox();
                break;
            case 2:
                msg.obj.toString().equals("Success");
                break;
            case 3:
                Toast.makeText(FTYXSDK.getInstance().getActivity(), msg.obj.toString(), Toast.LENGTH_LONG).show();
                break;
            case 4:
                if (!FloatBoxController.getVisibleState().contains(FloatBoxController.stateNull)) {
                    // floatView and mWebViewLive are each checked for null before use, but
                    // floatViewGroup is not, so it must exist whenever code 4 arrives.
                    if (WebViewFloatingService.floatView != null) {
                        WebViewFloatingService.floatView.setVisibility(View.GONE);
                    }
                    if (WebViewFloatingService.mWebViewLive != null) {
                        WebViewFloatingService.mWebViewLive.removeAllViews();
                        WebViewFloatingService.mWebViewLive.destroy();
                    }
                    WebViewFloatingService.floatViewGroup.removeView(WebViewFloatingService.floatView);
                }
                break;
            case 5:
                if (!FloatBoxController.getVisibleState().contains(FloatBoxController.stateNull)) {
                    WebViewFloatingService.floatView.setVisibility(View.VISIBLE);
                    FloatingBoxController.getInstance().showBox();
                }
                break;
        }
        // False leaves the Handler's own handleMessage to run as well.
        return false;
    }
}
