package com.sysaro.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The coloured strip along the top edge of a dialog panel. It draws the top of a rounded rectangle
 * with the panel's corner radius, so the strip follows the panel's rounded corners.
 */
public class TopLineView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mConner = 0;

    public TopLineView(Context context) {
        super(context);
    }

    public void setConner(int conner) {
        mConner = conner;
        invalidate();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setRadius(int radius) {
        setConner(radius);
    }

    public void setLineColor(int color) {
        setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle reaches one radius below the view, so only its rounded top shows.
        mRect.set(0, 0, getWidth(), getHeight() + mConner);
        canvas.drawRoundRect(mRect, mConner, mConner, mPaint);
    }
}
