/*
 * Shows and hides a non-cancelable loading dialog, with a spinning image and a line of text, over
 * the given activity. showLoading and hideLoading post their work with runOnUiThread, so they can
 * be called from any thread, and both reuse one H5LoadingDialog created on the first show. release
 * dismisses the dialog directly on the calling thread and drops the dialog and activity
 * references.
 */
package com.sysaro.sdk.pay.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.Config;

public class ViewPayAliLoading {

    /**
     * Text shown when the caller passes a null or empty loadingText.
     */
    public static final String DEFAULT_LOADING_TEXT = "正在加载";
    private Activity activity;
    private H5LoadingDialog loadindDialog;
    private String loadingText;

    public ViewPayAliLoading(Activity activity, String loadingText) {
        this.activity = activity;
        this.loadingText = loadingText;
    }

    public void showLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created lazily and then reused, so the dialog's onCreate, and with it the
                // reading of loadingText, runs once per instance.
                if (loadindDialog == null) {
                    loadindDialog = new H5LoadingDialog(activity);
                }
                // Exceptions thrown by show are caught and printed rather than raised on the UI
                // thread.
                try {
                    if (!loadindDialog.isShowing()) {
                        loadindDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void hideLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing to hide if showLoading has never run.
                if (loadindDialog == null) {
                    return;
                }

                try {
                    if (loadindDialog.isShowing()) {
                        loadindDialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    public void release() {
        if (loadindDialog != null) {
            try {
                loadindDialog.dismiss();
            } catch (Exception e) {

            }
        }
        loadindDialog = null;
        activity = null;
    }

    /**
     * An inner class, so it reads loadingText and activity from the enclosing instance.
     */
    public class H5LoadingDialog extends AlertDialog {

        protected H5LoadingDialog(Context context) {
            super(context);
        }

        protected H5LoadingDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Context context = getContext();


            LinearLayout box = new LinearLayout(context);
            // A horizontal box 50dp tall that wraps its content's width and is centred in the
            // dialog frame.
            FrameLayout.LayoutParams boxP = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Config.dpiToPx(context, 50));
            boxP.gravity = Gravity.CENTER;
            box.setOrientation(LinearLayout.HORIZONTAL);
            box.setLayoutParams(boxP);
            GradientDrawable backroundRC = new GradientDrawable();
            backroundRC.setColor(0xE51F2337);
            // The background is a single-colour rounded rectangle with 5dp corners.
            backroundRC.setCornerRadius(Config.dpiToPx(context, 5));
            box.setBackgroundDrawable(backroundRC);

            ImageView ay = new ImageView(context);
            LinearLayout.LayoutParams ayp = new LinearLayout.LayoutParams(
                    Config.dpiToPx(context, 20),
                    Config.dpiToPx(context, 20));
            ayp.gravity = Gravity.CENTER_VERTICAL;
            // The 20dp image gets margins of 17dp left, 10dp top and bottom and 8dp right,
            // converted to pixels with activity rather than the dialog context.
            ayp.setMargins(
                    Config.dpiToPx(activity, 17),
                    Config.dpiToPx(activity, 10),
                    Config.dpiToPx(activity, 8),
                    Config.dpiToPx(activity, 10));
            ay.setLayoutParams(ayp);
            ay.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Drawable aydd = Config.getDrawable("pay2_ali_loading.png");
            ay.setImageDrawable(aydd);


            // Spins the image around its own centre from 0 to 359 degrees, repeating without end
            // at one turn per 900 ms and constant speed.
            RotateAnimation ra = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setRepeatCount(Animation.INFINITE);
            ra.setDuration(900);
            ra.setInterpolator(new LinearInterpolator());
            ay.startAnimation(ra);

            TextView tv = new TextView(context);
            tv.setText(TextUtils.isEmpty(loadingText)?DEFAULT_LOADING_TEXT:loadingText);
            tv.setTextSize(16);
            tv.setTextColor(0xFFFFFFFF);
            LinearLayout.LayoutParams tvP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tvP.gravity = Gravity.CENTER_VERTICAL;
            // The text keeps a 17dp right margin, matching the image's 17dp left margin.
            tvP.setMargins(0, 0, Config.dpiToPx(context, 17), 0);
            tv.setLayoutParams(tvP);

            box.addView(ay);
            box.addView(tv);

            setContentView(box);
            // Not cancelable, so a back press or an outside tap does not dismiss it; in this
            // class, only hideLoading and release close it.
            setCancelable(false);
        }
    }
}
