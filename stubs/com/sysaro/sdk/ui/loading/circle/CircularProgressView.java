// Stand-in for the copied circular-progress library: a ring showing progress/maxProgress as an arc, or,
// when indeterminate, an arc that turns once startAnimation() is called. Reads the cpv_* attributes.
package com.sysaro.sdk.ui.loading.circle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.sysaro.sdk.R;

public class CircularProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean indeterminate;
    private volatile float progress;
    private float maxProgress = 100f;
    private float startAngle = -90f;
    private int animDuration = 1000;
    private ValueAnimator spinner;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = Color.rgb(0x33, 0x99, 0xFF);
        float thickness = 4 * getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
            indeterminate = a.getBoolean(R.styleable.CircularProgressView_cpv_indeterminate, false);
            progress = a.getFloat(R.styleable.CircularProgressView_cpv_progress, 0f);
            maxProgress = a.getFloat(R.styleable.CircularProgressView_cpv_maxProgress, maxProgress);
            startAngle = a.getFloat(R.styleable.CircularProgressView_cpv_startAngle, startAngle);
            animDuration = a.getInteger(R.styleable.CircularProgressView_cpv_animDuration, animDuration);
            color = a.getColor(R.styleable.CircularProgressView_cpv_color, color);
            thickness = a.getDimension(R.styleable.CircularProgressView_cpv_thickness, thickness);
            a.recycle();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(thickness);
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public float getProgress() {
        return progress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    /**
     * Each new value is drawn at once in this stub; the library's view instead animates the arc
     * from the old progress to the new one.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    /** Indeterminate: the arc starts turning; determinate: the arc follows setProgress. */
    public void startAnimation() {
        if (!indeterminate || spinner != null) {
            return;
        }
        spinner = ValueAnimator.ofFloat(0f, 360f);
        spinner.setDuration(animDuration);
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.setInterpolator(new LinearInterpolator());
        spinner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        spinner.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (spinner != null) {
            spinner.cancel();
            spinner = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2 + 1;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        if (indeterminate) {
            float turn = spinner == null ? 0f : (Float) spinner.getAnimatedValue();
            // This stub draws a fixed 90-degree arc that only turns; the library's indeterminate
            // view also grows and shrinks its arc as it spins.
            canvas.drawArc(bounds, startAngle + turn, 90f, false, paint);
        } else if (maxProgress > 0) {
            canvas.drawArc(bounds, startAngle, 360f * Math.min(progress / maxProgress, 1f), false, paint);
        }
    }
}
