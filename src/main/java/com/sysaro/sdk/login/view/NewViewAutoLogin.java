/*
 * Auto-login overlay. It shows a centred 265×120dp white rounded card with a message line, a
 * spinning loading icon next to "正在登录 .....", and a "切换帐号" button. The constructor builds
 * everything inside layoutAll and hides it. show sets the message and, only on the transition from
 * hidden to visible, starts an endless rotation. hide makes layoutAll GONE and stops the rotation.
 * setMsg may be called on its own to change the text while the overlay is shown.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.Config;

public class NewViewAutoLogin extends NewViewFrame{

    /**
     * Message line. setMsg fills it, and it can bold and colour the account name.
     */
    final TextView tvMsg;

    final ViewGroup layoutFrame;

    /**
     * Loading icon that show rotates and hide stops.
     */
    final View viewLoading;

    /**
     * Switch-account button, stored here so other code can reach it.
     */
    final View btnSwitch;

    NewViewAutoLogin(Context context) {
        super(context);

        // 主界面
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        final int iBoardY = dpToPx(20f);
        final int iBoardX = dpToPx(20f);

        int screenW = Config.screenWidth;
        int screenH = Config.screenHeight;

        layoutAll.setLayoutParams(lp);
        layoutAll.setPadding(iBoardX, iBoardY, iBoardX, iBoardY);
        // Returning true consumes every touch on the overlay, so nothing beneath it receives taps
        // while it is visible.
        layoutAll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        LinearLayout layoutFrm = new LinearLayout(context);
        FrameLayout.LayoutParams lpfrm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        {
            // 居中
            lpfrm.width = Config.dpiToPx(265f);
            lpfrm.height = Config.dpiToPx(120f);
            lpfrm.gravity = Gravity.CENTER;
            layoutFrm.setLayoutParams(lpfrm);
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                    0xFFFFFFFF,0xFFFFFFFF
            });
            gd.setCornerRadius(Config.dpiToPx(5f));
            layoutFrm.setBackgroundDrawable(gd);
            layoutFrm.setGravity(Gravity.CENTER);
            layoutFrm.setOrientation(LinearLayout.VERTICAL);
        }
        layoutAll.addView(layoutFrm);

        layoutFrame = layoutFrm;

        // message
        tvMsg = newTextView(16, 0xFFFFFFFF);
        {
            LinearLayout.LayoutParams lpMsg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpMsg.leftMargin = dpToPx(10f);
            lpMsg.rightMargin = dpToPx(10f);
            tvMsg.setLayoutParams(lpMsg);
            // Overrides the white colour passed to newTextView with a grey.
            tvMsg.setTextColor(0xFFAAAAAB);
        }
        ((LinearLayout)layoutFrame).addView(tvMsg);

        // loading
        {
            LinearLayout layoutLoading = new LinearLayout(context);
            LinearLayout.LayoutParams lpLoading = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpLoading.topMargin = dpToPx(6f);
            layoutLoading.setLayoutParams(lpLoading);
            layoutLoading.setOrientation(LinearLayout.HORIZONTAL);
            layoutLoading.setGravity(Gravity.CENTER);
            ((LinearLayout)layoutFrame).addView(layoutLoading);

            TextView tvLoading = newTextView(16, 0xFFFFFFFF);
            {
                LinearLayout.LayoutParams lpMsg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvLoading.setLayoutParams(lpMsg);
                tvLoading.setPadding(dpToPx(20f), 0, 0, 0);
                tvLoading.setText("正在登录 .....");
                tvLoading.setTextColor(0xFFAAAAAB);
            }

            View viewL = new View(context);
            LinearLayout.LayoutParams lpV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            {
                lpV.width = dpToPx(35f);
                lpV.height = dpToPx(35f);
                viewL.setLayoutParams(lpV);
                // Fixed at 35×35dp and rotated about its centre by show.
                viewL.setBackgroundDrawable(Config.getDrawable("new_base_login_loading_circle.png"));
                viewLoading = viewL;
            }
            layoutLoading.addView(viewLoading);
            layoutLoading.addView(tvLoading);
        }

        //切换btn
        {
            // Index 0 is the normal background and index 1 the second background; createBtn reads
            // both.
            View btn = createBtn(context, new int[] { 0xB3232323, 0xFFEC6F00 });
            LinearLayout.LayoutParams lpBtnSwitch = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lpBtnSwitch.topMargin = dpToPx(10f);
            btn.setLayoutParams(lpBtnSwitch);
            ((LinearLayout)layoutFrame).addView(btn);
            btnSwitch = btn;
        }

        // Starts hidden, and show makes it visible.
        layoutAll.setVisibility(View.GONE);
    }

    /**
     * Builds a horizontal button: an icon fitted to 16dp high, then a "切换帐号" label that takes the
     * remaining width through weight 1. backColores must have at least two entries, which become
     * two rounded 3dp drawables passed to Config.getDrawable.
     */
    private View createBtn(Context context, int[] backColores) {
        LinearLayout btn = new LinearLayout(context);

        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btn.setPadding(dpToPx(10f), dpToPx(5f), dpToPx(10f), dpToPx(5f));
            btn.setLayoutParams(lp);
            btn.setOrientation(LinearLayout.HORIZONTAL);
            GradientDrawable gdBack = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                    backColores[0] , backColores[0]
            });
            GradientDrawable gdBack1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                    backColores[1] , backColores[1]
            });
            gdBack.setCornerRadius(Config.dpiToPx(3f));
            gdBack1.setCornerRadius(Config.dpiToPx(3f));
            btn.setBackgroundDrawable(Config.getDrawable(gdBack, gdBack1));
            btn.setGravity(Gravity.CENTER);
        }

        {
            Drawable dr = Config.getDrawable("base_login_btn_icon_switch.png");
            ImageView ivIcon = new ImageView(context);
            LinearLayout.LayoutParams lp = Config.getLinearLayoutParamsFitHeightDpi(dr, 16f);
            ivIcon.setLayoutParams(lp);
            ivIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            ivIcon.setBackgroundDrawable(dr);
            btn.addView(ivIcon);
        }

        {
            TextView tvSwitch = new TextView(context);
            {
                LinearLayout.LayoutParams lpMsg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpMsg.weight = 1;
                lpMsg.leftMargin = Config.dpiToPx(10f);
                tvSwitch.setLayoutParams(lpMsg);
                tvSwitch.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16f));
                tvSwitch.setTextColor(0xFFFFFFFF);
                tvSwitch.setText("切换帐号");
            }
            btn.addView(tvSwitch);
        }
        return btn;
    }

    /**
     * With no account, shows str + suffix unstyled. Otherwise it colours and bolds only the
     * account. For example, with a 3-character str and a 4-character account, the span covers
     * [3,7).
     */
    protected void setMsg(String str, String account, String suffix){
        if (account == null || account.length()==0){
            tvMsg.setText(str + suffix);
        } else {
            SpannableStringBuilder spTmp = new SpannableStringBuilder();
            spTmp.append(str);
            spTmp.append(account);
            // The span's end is exclusive, so the suffix appended afterwards at index 7 stays
            // unstyled.
            spTmp.setSpan(new ForegroundColorSpan(0xB3232323), str.length(), spTmp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spTmp.setSpan(new StyleSpan(Typeface.BOLD), str.length(), spTmp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spTmp.append(suffix);
            tvMsg.setText(spTmp);
        }
    }

    /**
     * Always refreshes the message. The animation restarts only when the overlay was hidden, so
     * repeated calls while visible do not reset the spin.
     */
    public void show(String str, String account){
        setMsg(str, account, "");
        if (layoutAll.getVisibility() != View.VISIBLE) {
            // One full turn about the view's centre every 1000 ms, repeated forever at constant
            // speed with the linear interpolator.
            RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setDuration(1000);
            animation.setInterpolator(new LinearInterpolator());
            // Clears any leftover animation before starting the new one.
            viewLoading.clearAnimation();
            viewLoading.startAnimation(animation);
            layoutAll.setVisibility(View.VISIBLE);
        }
    }

    public void hide(){
        layoutAll.setVisibility(View.GONE);
        // Stops the endless rotation once the overlay is hidden.
        viewLoading.clearAnimation();
    }

}
