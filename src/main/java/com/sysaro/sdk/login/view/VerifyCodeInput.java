/*
 * Adds a send-code button to a numeric input row and drives its look from a small state machine.
 * setState stores the state, cancels any running countdown, and then chooses the text, colour and
 * enabled flag; STATE_COUNTDOWN also starts a 60-second java.util.Timer whose task is a
 * PhoneCountdownTask built with this row. refreshCountdown measures the wall-clock time since the
 * start that startCountdown recorded and returns the button to STATE_IDLE once the period plus a
 * margin has passed. While the sending flag is true, it overrides the display of every state.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sysaro.sdk.ui.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 包含验证码按钮的输入框
 */
public class VerifyCodeInput extends BaseInputRow {

    /**
     * setState treats any value other than SENDING or COUNTDOWN like IDLE; RESEND changes only the
     * label.
     */
    public static int STATE_IDLE = 1;
    public static int STATE_SENDING = 2;
    public static int STATE_COUNTDOWN = 3;
    public static int STATE_RESEND = 4;

    /**
     * 验证码按钮
     */
    final Button sendButton;

    private int state = STATE_IDLE;
    protected VerifyCodeInput(final Context context) {
        super(context);
        //设置电话图标
        iconView.setImageDrawable(UiUtils.assetDrawable("base_login_icon_phone.png"));

        // The button must exist before the setState call at the end of the constructor, which
        // writes its text and background.
        sendButton = new SendCodeButton(this, context);
        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        codeParams.width = UiUtils.dp(96.0F);
        codeParams.height = UiUtils.dp(36.0F);
        sendButton.setLayoutParams(codeParams);
        sendButton.setPadding(0, 0, 0, 0);
        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(14.0F));
        rootLayout.addView(sendButton);


        // At most 14 characters, entered with the numeric keypad.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        setState(STATE_IDLE);
    }

    /**
     * The normal look fills with the first colour and outlines with the second, and the pressed
     * look swaps them. setState passes -1, which is white, together with the state's colour, so
     * pressing the button inverts its colours.
     */
    private Drawable buildButtonBackground(int textColor, int stroke2) {
        GradientDrawable gradientDrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{textColor, textColor});
        gradientDrawable1.setCornerRadius(UiUtils.dp(3.0F));
        gradientDrawable1.setStroke(UiUtils.dp(1.0F), stroke2);

        GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{stroke2, stroke2});
        gradientDrawable2.setCornerRadius(UiUtils.dp(3.0F));
        gradientDrawable2.setStroke(UiUtils.dp(1.0F), textColor);
        return UiUtils.pressedSelector(gradientDrawable1, gradientDrawable2);
    }

    /**
     * 验证码功能的计时器
     */
    Timer countdownTimer = null;

    /**
     * 倒计时任务
     */
    private TimerTask countdownTask = null;

    /**
     * 验证码倒计时启动，用于校准显示
     */
    private long countdownStart = 0L;

    /**
     * 验证码倒计时时长，用于校准显示
     */
    private long countdownSeconds = 0L;

    /**
     * 是否处于发送验证码的请求中
     */
    private volatile boolean sending = false;

    /**
     * 启动倒计时模式
     *
     * @param seconds
     */
    private void startCountdown(int seconds) {
        // The old timer is cancelled first so a restart does not leave it running. The first tick
        // comes one second after the start, then one each second.
        stopCountdown();

        countdownSeconds = seconds;
        countdownStart = System.currentTimeMillis();

        countdownTimer = new Timer();
        countdownTask = new PhoneCountdownTask(this, seconds);
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    /**
     * 停止倒计时模式
     */
    final void stopCountdown() {
        // Both references are set to null after cancelling, so later calls do nothing; an
        // exception from cancel is printed and swallowed.
        if (countdownTimer != null) {
            try {
                countdownTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            countdownTimer = null;
        }

        if (countdownTask != null) {
            try {
                countdownTask.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            countdownTask = null;
        }
    }

    /**
     * 设置按钮显示状态
     *
     * @param state
     */
    public void setState(int state) {
        this.state = state;
        // Any state change ends a running countdown; the COUNTDOWN branch below starts a new one.
        stopCountdown();

        String buttonText = null;
        int textColor = -3355444;
        boolean buttonEnabled = false;

        // sending takes priority over the state: with sending true and STATE_COUNTDOWN, the button
        // shows "前往发送短信", stays enabled and no timer starts.
        if (sending) {
            buttonText = "前往发送短信";
            textColor = -10242512;
            buttonEnabled = true;
        } else if (state == STATE_SENDING) {
            buttonText = "正在发送...";
        } else if (state == STATE_COUNTDOWN) {
            // The label shows 60 at once; the changes after that come from the timer task.
            buttonText = String.format("重新发送(%s)", "60");
            startCountdown(60);
        } else {
            // Example: STATE_RESEND gives an enabled "重新获取", and STATE_IDLE gives "获取验证码".
            textColor = -10242512;
            buttonEnabled = true;
            buttonText = state == STATE_RESEND ? "重新获取" : "获取验证码";
        }

        sendButton.setText(buttonText);
        sendButton.setEnabled(buttonEnabled);
        sendButton.setBackgroundDrawable(buildButtonBackground(-1, textColor));
        sendButton.setTextColor(UiUtils.stateColors(textColor, -1, textColor));
    }

    protected void setSending(boolean sending) {
        // Only the flag changes here; the button shows it on the next setState call.
        this.sending = sending;
    }

    /**
     * 让倒计时UI刷新
     */
    protected void refreshCountdown() {
        // With 60 seconds, the reset happens once more than 60,500 ms have elapsed. Using the wall
        // clock keeps late timer ticks from making the countdown longer.
        long past = System.currentTimeMillis() - countdownStart;
        // 当前倒计时结束后，发送按钮回到发送初始状态
        if (past > (countdownSeconds * 1000 + 500)) {
            stopCountdown();
            setState(STATE_IDLE);
        }
    }

    public int getState() {
        return state;
    }

    protected boolean isSending() {
        return sending;
    }

}
