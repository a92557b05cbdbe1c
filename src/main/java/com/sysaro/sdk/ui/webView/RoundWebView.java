package com.sysaro.sdk.ui.webView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.webkit.WebView;

import com.sysaro.sdk.ui.Config;

/**
 * A WebView whose content is clipped to rounded corners (10 dp, the radius of the VIP dialog).
 */
public class RoundWebView extends WebView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundWebView(Context context) {
        super(context);
        mRadius = Config.dpiToPx(10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is in content coordinates, so the clip follows the scroll position.
        mRect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
