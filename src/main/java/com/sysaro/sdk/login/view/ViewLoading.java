/*
 * Builds a loading overlay. The inherited layoutAll is sized from ViewFrame's dimensions and
 * swallows touches, and inside it a 150dp rounded box holds a spinning progress image with a
 * message centered over it. The overlay starts hidden. show and hide toggle it at once and start
 * or stop the rotation, while showAnim and hideAnim fade it in or out. show cancels a running fade
 * together with its end callback, so a show issued during hideAnim keeps the overlay visible.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysaro.sdk.ui.Config;

public final class ViewLoading extends ViewBase {
    final ViewGroup layoutFrame;
    final ProgressBar progressBar;
    final TextView tvMsg;// 提示文字

    public ViewLoading(Context context) {
        super(context);

        // Sized from ViewFrame's static dimensions; only the portrait width is capped, to the
        // screen width minus 20dp.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        if (Config.screenWidth > Config.screenHeight) { // 横屏
            params.width = Config.dpiToPx(ViewFrame.FRAME_WIDTH_LANDSCAPE);
            params.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_LANDSCAPE);
        } else { // 竖屏
            params.width = Config.dpiToPx(ViewFrame.FRAME_WIDTH_PORTRAIL);
            params.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_PORTRAIL);
            if (params.width > (Config.screenWidth - Config.dpiToPx(20.0F))) {
                params.width = Config.screenWidth - Config.dpiToPx(20.0F);
            }

        }
        layoutAll.setLayoutParams(params);
        // Returning true consumes every touch on the overlay, so views underneath receive none
        // while it is shown.
        layoutAll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 屏蔽全屏下方元素事件
                return true;
            }
        });

        // 背景
        FrameLayout layout = new FrameLayout(context);
        FrameLayout.LayoutParams lpFrame = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpFrame.gravity = Gravity.CENTER;
        lpFrame.width = Config.dpiToPx(150.0F);
        lpFrame.height = Config.dpiToPx(150.0F);
        layout.setLayoutParams(lpFrame);
        // Both gradient stops use one color, so the box gets a flat fill with 5dp rounded corners.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xBF000000, 0xBF000000});
        drawable.setCornerRadius(Config.dpiToPx(5.0F));
        layout.setBackgroundDrawable(drawable);
        layoutFrame = layout;
        layoutAll.addView(layoutFrame);

        // 旋转
        ProgressBar progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams lpProgress = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lpProgress.gravity = Gravity.CENTER;
        lpProgress.width = Config.dpiToPx(80.0F);
        lpProgress.height = Config.dpiToPx(80.0F);
        progressBar.setLayoutParams(lpProgress);
        // The progress image turns through the RotateAnimation that show starts, not through the
        // drawable itself.
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(Config.getDrawable("new_base_login_loading_circle.png"));
        this.progressBar = progressBar;
        layoutFrame.addView(this.progressBar);

        // 提示
        TextView tvMsg = new TextView(context);
        FrameLayout.LayoutParams lpText = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lpText.gravity = Gravity.CENTER;
        tvMsg.setLayoutParams(lpText);
        tvMsg.setText("加载中");
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14.0F));
        tvMsg.setTextColor(0xB3157CF8);
        this.tvMsg = tvMsg;
        layoutFrame.addView(this.tvMsg);

        // With 15dp of bottom padding, the centered children are laid out in the area above it and
        // shift up by half of that.
        layoutFrame.setPadding(0, 0, 0, Config.dpiToPx(15.0F));
        // Stays hidden until show or showAnim is called.
        layoutAll.setVisibility(View.GONE);
    }

    /**
     * A null text is shown as empty. The fade listener is removed before clearing, because
     * clearing a started animation can still fire its end callback, which in hideAnim would set
     * the overlay GONE. Visibility is checked after that, and during hideAnim the overlay is still
     * VISIBLE, so the rotation is not restarted. From hidden, a new infinite, linear, one-second
     * rotation around the spinner's center starts.
     */
    public void show(String text) {
        tvMsg.setText(text != null ? text : "");
        Animation fade = layoutAll.getAnimation();
        if (fade != null) {
            fade.setAnimationListener(null);
            layoutAll.clearAnimation();
        }
        if (layoutAll.getVisibility() != View.VISIBLE) {
            RotateAnimation anim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(1000);
            anim.setInterpolator(new LinearInterpolator());
            progressBar.clearAnimation();
            progressBar.startAnimation(anim);

            layoutAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides instantly and stops the rotation; the next show restarts it.
     */
    public void hide() {
        layoutAll.setVisibility(View.GONE);
        progressBar.clearAnimation();
    }

    /**
     * Fades from 0.1 to full opacity over 300ms and, unlike show, starts no rotation.
     * setVisibility runs after clearAnimation, so even if clearing a running hideAnim fires its
     * end callback and sets GONE, the overlay ends up VISIBLE.
     */
    public void showAnim(String text) {
        tvMsg.setText(text != null ? text : "");
        AlphaAnimation anim = new AlphaAnimation(0.1f, 1);
        anim.setDuration(300);
        layoutAll.clearAnimation();
        layoutAll.startAnimation(anim);
        layoutAll.setVisibility(View.VISIBLE);
    }

    /**
     * Fades to transparent over 300ms. setFillAfter holds the transparent state until the end
     * callback sets GONE and drops the animation, so the overlay does not flash back to full
     * opacity. The rotation keeps running until hide is called.
     */
    public void hideAnim() {
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutAll.setVisibility(View.GONE);
                layoutAll.clearAnimation();
            }
        });
        anim.setFillAfter(true);
        layoutAll.clearAnimation();
        layoutAll.startAnimation(anim);
    }

    /**
     * Returns the result of ViewBase.getView unchanged.
     */
    @Override
    public ViewGroup getView() {
        return super.getView();
    }
}
