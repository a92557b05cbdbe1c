// Stand-in for the copied expandable-layout library: a LinearLayout that starts closed and opens or
// closes (its height animated between 0 and its content's height) on toggle(), telling its listener.
package com.sysaro.sdk.ui.expand;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {

    private int duration = 300;
    private ExpandableLayoutListener listener;
    private ValueAnimator animator;
    /** 0 closed, 1 open: the share of the content's height shown. */
    private float openFraction = 0f;

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public int getDuration() {
        return duration;
    }

    /** Opens a closed layout, closes an open one; ignored while it is moving. */
    public void toggle() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        final boolean opening = openFraction < 1f;
        if (listener != null) {
            listener.onAnimationStart();
            if (opening) {
                listener.onPreOpen();
            } else {
                listener.onPreClose();
            }
        }
        animator = ValueAnimator.ofFloat(openFraction, opening ? 1f : 0f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                openFraction = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                    if (opening) {
                        listener.onOpened();
                    } else {
                        listener.onClosed();
                    }
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * openFraction));
    }
}
