/*
 * Cycles the floating live web view through three size modes on each click, with
 * WebViewFloatingService.clickNum as the current mode: mode 1 is a 400x260 dp box, mode 2 is full
 * screen with the system bottom bar hidden, and mode 3 is a 200x160 dp box with smaller buttons
 * and title text. Each mode resizes the WebView and its Box container and repositions the zoom,
 * refresh and enter-room buttons, then clickNum advances 1 to 2 to 3 and back to 1. All the state
 * lives in static fields of WebViewFloatingService, which must be set before the first click.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.ui.UiUtils;

final class SizeToggleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Zoomed only in mode 1, so each round of three modes ends small and unzoomed, as it began.
        WebViewFloatingService.isZoom = WebViewFloatingService.clickNum == 1;
        // Each branch leaves this holding new params for the enter-room button, which the shared
        // block after the branches completes; it stays null for a clickNum outside 1 to 3.
        RelativeLayout.LayoutParams relativeLayoutParams = null;
        FrameLayout.LayoutParams frameLayoutParams = null;
        // Title text size in dp before conversion: 6 in modes 1 and 2, lowered to 3 in mode 3.
        float textSize = 6;
        if (WebViewFloatingService.clickNum == 1) {
            WebViewFloatingService.mRelaIdNumView.setVisibility(View.VISIBLE);
            WebViewFloatingService.mTextViewRoomHint.setVisibility(View.VISIBLE);
            if (WebViewFloatingService.isZoomRefresh) {
                WebViewFloatingService.mRelaIdNumView.setVisibility(View.VISIBLE);
            }
            // WebView params are 400x260 dp and centred horizontally, with a 30 dp top margin that
            // leaves a strip above the page and 2 dp on the other sides.
            relativeLayoutParams = new RelativeLayout.LayoutParams(
                    UiUtils.dpToPx(400),
                    UiUtils.dpToPx(260));
            relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relativeLayoutParams.topMargin = UiUtils.dpToPx(30);
            relativeLayoutParams.leftMargin = UiUtils.dpToPx(2);
            relativeLayoutParams.rightMargin = UiUtils.dpToPx(2);
            relativeLayoutParams.bottomMargin = UiUtils.dpToPx(2);
            WebViewFloatingService.mWebViewLive.setLayoutParams(relativeLayoutParams);

            // The outer Box is sized 400x260 dp to match the WebView.
            frameLayoutParams = new FrameLayout.LayoutParams(
                    UiUtils.dpToPx(400),
                    UiUtils.dpToPx(260));
            WebViewFloatingService.Box.setLayoutParams(frameLayoutParams);

            // Runs script in the page that passes the html element's innerHTML to showSource on
            // the object named java_obj; that object must be registered on the WebView as a
            // JavaScript interface, and only mode 1 does this.
            WebViewFloatingService.mWebViewLive.loadUrl(
                    "javascript:window.java_obj.showSource("
                            + "document.getElementsByTagName('html')[0].innerHTML);");

            // Zoom button: 30 dp square, 15 dp in from the bottom-right corner.
            relativeLayoutParams = new RelativeLayout.LayoutParams(
                    UiUtils.dpToPx(30),
                    UiUtils.dpToPx(30));
            relativeLayoutParams.rightMargin = UiUtils.dpToPx(15);
            relativeLayoutParams.bottomMargin = UiUtils.dpToPx(15);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            WebViewFloatingService.mImageViewZoom.setLayoutParams(relativeLayoutParams);

            // Refresh button: 30 dp square, 15 dp in from the bottom-left corner.
            relativeLayoutParams = new RelativeLayout.LayoutParams(
                    UiUtils.dpToPx(30),
                    UiUtils.dpToPx(30));
            relativeLayoutParams.leftMargin = UiUtils.dpToPx(15);
            relativeLayoutParams.bottomMargin = UiUtils.dpToPx(15);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            WebViewFloatingService.mImageViewRefresh.setLayoutParams(relativeLayoutParams);

            relativeLayoutParams = new RelativeLayout.LayoutParams(
                    UiUtils.dpToPx(30),
                    UiUtils.dpToPx(30));
        } else if (WebViewFloatingService.clickNum == 2) {
            WebViewFloatingService.mRelaIdNumView.setVisibility(View.VISIBLE);
            WebViewFloatingService.mTextViewRoomHint.setVisibility(View.VISIBLE);
            if (WebViewFloatingService.isZoomRefresh) {
                WebViewFloatingService.mRelaIdNumView.setVisibility(View.VISIBLE);
            }
            // Mode 2 hides the system bottom navigation of the SDK's current activity before going
            // full screen.
            WebViewFloatingService.hideBottomUIMenu(FTYXSDK.getInstance().getActivity());
            // MATCH_PARENT fills the parent; the bottom margin is 12 dp here against 2 dp in the
            // boxed modes.
            relativeLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relativeLayoutParams.topMargin = UiUtils.dpToPx(30);
            relativeLayoutParams.leftMargin = UiUtils.dpToPx(2);
            relativeLayoutParams.rightMargin = UiUtils.dpToPx(2);
            relativeLayoutParams.bottomMargin = UiUtils.dpToPx(12);
            WebViewFloatingService.mWebViewLive.setLayoutParams(relativeLayoutParams);

            frameLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            WebViewFloatingService.Box.setLayoutParams(frameLayoutParams);

            relativeLayoutParams = new RelativeLayout.LayoutParams(
                    UiUtils.dpToPx(30),
                    UiUtils.dpToPx(30));
            relativeLayoutParams.rightMargin = UiUtils.dpToPx(15);
            relativeLayoutParams.bottomMargin = UiUtils.dpToPx(15);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            WebViewFloatingService.mImageViewZoom.setLayoutParams(relativeLayoutParams);

            relativeLayoutParams = new RelativeLayout.LayoutParams(
                    UiUtils.dpToPx(30),
                    UiUtils.dpToPx(30));
            relativeLayoutParams.leftMargin = UiUtils.dpToPx(15);
            relativeLayoutParams.bottomMargin = UiUtils.dpToPx(15);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            WebViewFloatingService.mImageViewRefresh.setLayoutParams(relativeLayoutParams);

            relativeLayoutParams = new RelativeLayout.LayoutParams(
                    UiUtils.dpToPx(30),
                    UiUtils.dpToPx(30));
        } else if (WebViewFloatingService.clickNum == 3) {
            // Mode 3 hides the id-number row but leaves the room hint as modes 1 and 2 set it.
            WebViewFloatingService.mRelaIdNumView.setVisibility(View.GONE);
            relativeLayoutParams = new RelativeLayout.LayoutParams(
                    UiUtils.dpToPx(200),
                    UiUtils.dpToPx(160));
            relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relativeLayoutParams.topMargin = UiUtils.dpToPx(30);
            relativeLayoutParams.leftMargin = UiUtils.dpToPx(2);
            relativeLayoutParams.rightMargin = UiUtils.dpToPx(2);
            relativeLayoutParams.bottomMargin = UiUtils.dpToPx(2);
            WebViewFloatingService.mWebViewLive.setLayoutParams(relativeLayoutParams);
            WebViewFloatingService.mWebViewLive.refreshDrawableState();

            frameLayoutParams = new FrameLayout.LayoutParams(
                    UiUtils.dpToPx(200),
                    UiUtils.dpToPx(160));
            WebViewFloatingService.Box.setLayoutParams(frameLayoutParams);

            // In the small mode the buttons shrink to 15 dp and sit 10 dp from the sides.
            relativeLayoutParams = new RelativeLayout.LayoutParams(
                    UiUtils.dpToPx(15),
                    UiUtils.dpToPx(15));
            relativeLayoutParams.rightMargin = UiUtils.dpToPx(10);
            relativeLayoutParams.bottomMargin = UiUtils.dpToPx(15);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            WebViewFloatingService.mImageViewZoom.setLayoutParams(relativeLayoutParams);

            relativeLayoutParams = new RelativeLayout.LayoutParams(
                    UiUtils.dpToPx(15),
                    UiUtils.dpToPx(15));
            relativeLayoutParams.leftMargin = UiUtils.dpToPx(10);
            relativeLayoutParams.bottomMargin = UiUtils.dpToPx(15);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            WebViewFloatingService.mImageViewRefresh.setLayoutParams(relativeLayoutParams);

            relativeLayoutParams = new RelativeLayout.LayoutParams(
                    UiUtils.dpToPx(15),
                    UiUtils.dpToPx(15));
            textSize = 3;
        }
        //仅尺寸模式1-3需要调整刷新按钮右侧的布局
        if (relativeLayoutParams != null) {
            // Enter-room button: placed right of the view with id refresh_webview, with 5 dp left
            // and bottom margins, at the parent's bottom.
            relativeLayoutParams.leftMargin = UiUtils.dpToPx(5);
            relativeLayoutParams.bottomMargin = UiUtils.dpToPx(5);
            relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, Res.getId("refresh_webview"));
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            WebViewFloatingService.mImageViewInRoom.setLayoutParams(relativeLayoutParams);
            // TextView.setTextSize(float) reads its argument in sp, and the value passed here is
            // the result of dpToPx.
            WebViewFloatingService.mTextViewRoomTitle.setTextSize(UiUtils.dpToPx(textSize));
        }

        // Trace: clickNum 1 applies mode 1 and becomes 2, 2 becomes 3, and 3 becomes 4, which
        // wraps to 1, so the modes repeat 1, 2, 3. A value outside 1 to 3 changes no layout but is
        // still incremented.
        WebViewFloatingService.clickNum++;
        if (WebViewFloatingService.clickNum == 4) {
            WebViewFloatingService.clickNum = 1;
        }
        // havedZoom records that at least one toggle has happened; nothing here resets it.
        WebViewFloatingService.havedZoom = true;
    }
}
