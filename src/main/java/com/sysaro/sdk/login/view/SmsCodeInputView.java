/*
 * Builds an SMS code row on top of BaseInputRow, with a numeric field of at most 18 digits, a
 * hidden countdown label and a send button that setState styles from one of four state values.
 * Entering stateCountdown starts a Timer whose SmsCountdownTask counts seconds off the UI thread
 * and posts tick and finish runnables to the button. This class owns the timer and task and
 * releases them through cancelTimers, which setState and startCountdown each call first, so at
 * most one countdown runs at a time.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SmsCodeInputView extends BaseInputRow {
    /**
     * Values for setState; any value other than stateSending, stateCountdown or stateResend gets
     * the idle styling.
     */
    public static int stateIdle = 1;
    public static int stateSending = 2;
    public static int stateCountdown = 3;
    public static int stateResend = 4;
    private int currentState;
    Timer timer;
    private TimerTask timerTask;
    public final TextView countdownText;
    final Button sendButton;
    /**
     * Start time and length of the latest countdown, read by checkTimeout.
     */
    private long startTimeMillis;
    private long totalSeconds;
    /**
     * While true, setState shows the enabled send-SMS prompt whatever state is requested.
     */
    private volatile boolean sendPending;

    protected SmsCodeInputView(Context context) {
        super(context);
        this.timer = null;
        this.timerTask = null;
        this.startTimeMillis = 0L;
        this.totalSeconds = 0L;
        this.sendPending = false;
        this.currentState = stateIdle;
        this.icon.setImageDrawable(UiUtils.loadDrawable("new_base_login_icon_phone.png"));
        Button btn = new SmsCodeButton(this, context);
        TextView countDown = new TextView(context);
        LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(-2, -2);
        countParams.gravity = 17;
        countParams.rightMargin = UiUtils.toPixels(4.0F);
        countDown.setLayoutParams(countParams);
        // The converted pixel size is used unchanged.
        countDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.toPixels(12.0F));
        countDown.setTextColor(UiUtils.stateColor(-15368968, -15368968));
        countDown.setText("获取验证码");
        countDown.setGravity(0);
        countDown.setPadding(0, 0, 0, 0);
        countDown.setVisibility(View.GONE);
        this.countdownText = countDown;
        this.container.addView(this.countdownText);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(-1, -2);
        btnParams.width = UiUtils.toPixels(96.0F);
        btnParams.height = UiUtils.toPixels(36.0F);
        btn.setLayoutParams(btnParams);
        btn.setPadding(0, 0, 0, 0);
        btn.setTextSize(0, UiUtils.toPixels(14.0F));
        this.sendButton = btn;
        this.container.addView(this.sendButton);
        this.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        this.input.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.setState(stateIdle);
    }



    /**
     * Both shapes get rounded corners and an outline. The first is filled with normalColor and
     * outlined in pressedColor, the second swaps the two, and they go to stateListDrawable in that
     * order.
     */
    private Drawable createStateBackground(int normalColor, int pressedColor) {
        GradientDrawable normalShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{normalColor, normalColor});
        normalShape.setCornerRadius(UiUtils.toPixels(3.0F));
        normalShape.setStroke(UiUtils.toPixels(1.0F), pressedColor);
        GradientDrawable pressedShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{pressedColor, pressedColor});
        pressedShape.setCornerRadius(UiUtils.toPixels(3.0F));
        pressedShape.setStroke(UiUtils.toPixels(1.0F), normalColor);
        return UiUtils.stateListDrawable(normalShape, pressedShape);
    }

    /**
     * Cancels any old timer and saves the start time and length for checkTimeout. The task then
     * runs one second after scheduling and every second after that.
     */
    private void startCountdown(int seconds) {
        this.cancelTimers();
        this.totalSeconds = seconds;
        this.startTimeMillis = System.currentTimeMillis();
        this.timer = new Timer();
        this.timerTask = new SmsCountdownTask(this, seconds);
        this.timer.schedule(this.timerTask, 1000L, 1000L);
    }

    /**
     * Either field may be null. setState calls this on the UI thread and SmsCountdownTask calls it
     * on the timer thread, where cancelling the Timer lets the current run finish. Nulling timer
     * makes queued tick runnables skip their update.
     */
    final void cancelTimers() {
        if (this.timer != null) {
            try {
                this.timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.timer = null;
        }

        if (this.timerTask != null) {
            try {
                this.timerTask.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.timerTask = null;
        }

    }

    // Resets the button once the countdown has run out (with half a second of slack)
    protected void checkTimeout() {
        long now = System.currentTimeMillis();
        // Example: a 60 second countdown resets to idle once more than 60500 ms have passed. If no
        // countdown was started, both fields are 0, so any call resets.
        if (now - this.startTimeMillis > this.totalSeconds * 1000L + 500L) {
            this.cancelTimers();
            this.setState(stateIdle);
        }

    }

    public void setState(int state) {
        this.currentState = state;
        // Because timers are cancelled first, each state change discards a running countdown; the
        // countdown state then starts a new 60 second one.
        this.cancelTimers();
        String buttonText;
        int buttonColor;
        boolean enabled;
        // A pending send overrides the requested state.
        if (this.sendPending) {
            buttonText = "前往发送短信";
            buttonColor = -10242512;
            enabled = true;
        } else if (state == stateSending) {
            buttonText = "正在发送...";
            buttonColor = -3355444;
            enabled = false;
        } else if (state == stateCountdown) {
            // Ticks then show 59 down to 1, and the finish step switches to stateResend.
            buttonText = String.format("重新发送(%s)", "60");
            buttonColor = -3355444;
            enabled = false;
            this.startCountdown(60);
        } else {
            buttonText = state == stateResend ? "重新获取" : "获取验证码";
            buttonColor = -10242512;
            enabled = true;
        }

        this.sendButton.setText(buttonText);
        this.sendButton.setEnabled(enabled);
        this.sendButton.setBackgroundDrawable(this.createStateBackground(-1, buttonColor));
        this.sendButton.setTextColor(UiUtils.stateColor(buttonColor, -1, buttonColor));
    }

    /**
     * Reports the pending-send flag, not whether the state is stateSending.
     */
    protected boolean isSending() {
        return this.sendPending;
    }
}
