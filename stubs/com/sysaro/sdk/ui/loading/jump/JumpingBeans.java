// Stand-in for the copied jumping-text library: the characters [start, end) of a TextView hop up and down
// (one after another with setIsWave(true), together otherwise), driven by a repeating ValueAnimator that
// shifts each character's baseline through a span.
package com.sysaro.sdk.ui.loading.jump;

import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

public class JumpingBeans {

    private final TextView textView;
    private final Bean[] beans;
    private final ValueAnimator animator;

    private JumpingBeans(TextView textView, Bean[] beans, ValueAnimator animator) {
        this.textView = textView;
        this.beans = beans;
        this.animator = animator;
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    /** Stops the animation and takes the spans off the text. */
    public void stopJumping() {
        animator.cancel();
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            for (Bean bean : beans) {
                ((Spannable) text).removeSpan(bean);
            }
        }
        textView.invalidate();
    }

    public static class Builder {
        private final TextView textView;
        private int start;
        private int end;
        private boolean wave;
        private int loopDuration = 1300;

        Builder(TextView textView) {
            this.textView = textView;
            this.end = textView.getText().length();
        }

        public Builder makeTextJump(int start, int end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setIsWave(boolean wave) {
            this.wave = wave;
            return this;
        }

        public Builder setLoopDuration(int loopDuration) {
            this.loopDuration = loopDuration;
            return this;
        }

        public JumpingBeans build() {
            SpannableString text = new SpannableString(textView.getText());
            int count = Math.max(0, Math.min(end, text.length()) - start);
            final Bean[] beans = new Bean[count];
            float height = textView.getTextSize() / 4;
            for (int i = 0; i < count; i++) {
                // In a wave each character starts its hop a little after the one before it.
                beans[i] = new Bean(height, wave ? 0.5f * i / count : 0f);
                text.setSpan(beans[i], start + i, start + i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(text, TextView.BufferType.SPANNABLE);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(loopDuration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float phase = (Float) animation.getAnimatedValue();
                    for (Bean bean : beans) {
                        bean.update(phase);
                    }
                    textView.invalidate();
                }
            });
            animator.start();
            return new JumpingBeans(textView, beans, animator);
        }
    }

    /** One character: raised along a half sine in the first half of its loop, at rest in the second. */
    private static class Bean extends MetricAffectingSpan {
        private final float height;
        private final float delay;
        private int shift;

        Bean(float height, float delay) {
            this.height = height;
            this.delay = delay;
        }

        void update(float phase) {
            float p = (phase - delay + 1f) % 1f;
            shift = p < 0.5f ? -Math.round(height * (float) Math.sin(2 * Math.PI * p)) : 0;
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift += shift;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += shift;
        }
    }
}
