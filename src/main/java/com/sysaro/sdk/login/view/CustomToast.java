/*
 * A Toast with a custom rounded view that can stay up for a caller-chosen number of milliseconds.
 * show marks the toast as showing, reaches into Toast's internal mTN object by reflection, gives
 * it this toast's view and calls its show method directly. When the duration is positive, show
 * also posts message 991, which DismissHandlerCallback turns into cancel after that delay. The
 * volatile dismissed flag is shared with that callback: show clears it and cancel sets it.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.ui.UiUtils;
import com.sysaro.sdk.utils.LayoutUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Custom toast implementation
 */
public class CustomToast extends Toast {

    private TextView messageView;
    private Handler handler;
    private int duration;
    volatile boolean dismissed;

    public CustomToast(Context context, CharSequence text) {
        this(context, text, 0);
    }

    public CustomToast(Context context, CharSequence text, int durationMillis) {
        super(context);
        // A negative duration becomes 0. With 0, show posts no auto-dismiss message and the toast
        // stays up until cancel is called.
        if (durationMillis < 0) {
            durationMillis = 0;
        }
        // Starts true because nothing is shown yet.
        this.dismissed = true;
        this.duration = durationMillis;
        this.handler = new Handler(new DismissHandlerCallback(this));
        final int gravity = Gravity.TOP | Gravity.CENTER;
        // Top-centre gravity with a y offset of dp(5) on API 19 and above, and dp(30) below.
        this.setGravity(gravity, 0, this.dp(Build.VERSION.SDK_INT >= 19 ? 5 : 30));
        final View contentView = this.createContentView(context);
        this.setView(contentView);
        // messageView exists only after createContentView has run, so that call must come before
        // this line.
        this.messageView.setText(text);
    }

    private View createContentView(Context context) {
        final FrameLayout outterView = new FrameLayout(context);
        final int size = 5;
        final Drawable background = LayoutUtil.getRoundedRect(size, 0xDFFFFFFF, 0, 0xDFFFFFFF);
        outterView.setBackgroundDrawable(background);
        final int padding = 1;
        outterView.setPadding(this.dp(padding), this.dp(padding), this.dp(padding), this.dp(padding));
        final TextView textView = this.createTextView(context, 14, Color.BLACK);
        textView.setPadding(this.dp(6), this.dp(2), this.dp(6), this.dp(2));
        textView.setBackgroundColor(0);
        textView.setGravity(17);
        this.messageView = textView;
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = 17;
        outterView.addView(this.messageView, params);
        return outterView;
    }

    int dp(float value) {
        return UiUtils.dp(value);
    }

    TextView createTextView(Context context, int fontSizeDp, int color) {
        final TextView textView = new TextView(context);
        // Size is set in raw pixels from dp, so 14 becomes dp(14) px and ignores the user's font
        // scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.dp((float) fontSizeDp));
        textView.setTextColor(color);
        return textView;
    }

    public boolean isDismissed() {
        return this.dismissed;
    }

    public void cancelImmediately() {
        // Drops the pending dismiss message, then every other queued message or callback, before
        // hiding.
        this.handler.removeMessages(991);
        this.handler.removeCallbacksAndMessages(null);
        super.cancel();
    }

    @Override
    public void cancel() {
        // Marks the toast dismissed first, so the handler callback treats it as gone.
        this.dismissed = true;
        this.handler.removeMessages(991);
        super.cancel();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setText(CharSequence text) {
        this.messageView.setText(text);
    }

    @Override
    public void show() {
        this.dismissed = false;
        try {
            final Field mTNField = Toast.class.getDeclaredField("mTN");
            mTNField.setAccessible(true);
            final Object mTN = mTNField.get(this);
            try {
                final Field mNextViewField = mTN.getClass().getDeclaredField("mNextView");
                mNextViewField.setAccessible(true);
                mNextViewField.set(mTN, this.getView());
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            final Method showMethod = mTN.getClass().getDeclaredMethod("show");
            showMethod.setAccessible(true);
            showMethod.invoke(mTN);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (this.duration > 0) {
            final Message msg = Message.obtain();
            msg.what = 991;
            // For example, a duration of 2000 cancels the toast two seconds after show, unless it
            // was already dismissed.
            this.handler.sendMessageDelayed(msg, (long) this.duration);
        }
    }
}
