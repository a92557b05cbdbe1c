/*
 * Phone-number input bar with a send-code button. The button runs through four states: normal,
 * sending, waiting to resend and resend. setState stores the state and calls stateRefresh, which
 * sets the button's label, colours and enabled flag. The waiting state starts a java.util.Timer
 * that counts down once per second on its own thread. It posts each label change back through
 * btnSend.post and switches to STATE_RESEND when the count ends. While the send-SMS flag is set,
 * the button shows one fixed enabled label whatever the state.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.Config;

import java.util.Timer;
import java.util.TimerTask;

public class NewInputBarPhone extends NewInputBar {

    static public int STATE_NORMAL = 1;
    static public int STATE_SENDING = 2;
    static public int STATE_RESEND_WAITING = 3;
    static public int STATE_RESEND = 4;

    /**
     * The current STATE_* value. Only setState changes it, and setState always redraws the button
     * afterwards.
     */
    private int state = STATE_NORMAL;

    /**
     * The countdown timer and its task. Both are nulled by cancelResendTimer, and the posted
     * callbacks use them to tell whether a countdown is still live.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    /**
     * When the last countdown started, in epoch milliseconds, and its length in seconds.
     * cancelResendTimer does not reset these, so checkState still sees the last countdown after it
     * has been stopped.
     */
    private long startResendTimerTime = 0;
    private long startResendTimerSecond = 0;

    private final static int COUNT_DOWN = 60;


    final Button btnSend;

    public final TextView btnForPwd1;

    /**
     * Volatile so that a write from another thread is seen by the next stateRefresh.
     */
    private volatile boolean mSendSms = false;

    protected  NewInputBarPhone(Context context) {
        super(context);

        this.ivIcon.setImageDrawable( Config.getDrawable("new_base_login_icon_phone.png"));

        // 发送btn
        btnSend = new Button(context){
            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
            }
        };
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.width = Config.dpiToPx(96f);
            lp.height = Config.dpiToPx(36f);
            btnSend.setLayoutParams(lp);
            btnSend.setPadding(0, 0, 0, 0);
            btnSend.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14f));
        }

        btnForPwd1 = new TextView(context);
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            lp.rightMargin = Config.dpiToPx(4f);
            btnForPwd1.setLayoutParams(lp);
            btnForPwd1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12f));
            btnForPwd1.setTextColor(Config.getColorStateList(0xFF157CF8, 0xFF157CF8));
            btnForPwd1.setText("获取验证码");
            btnForPwd1.setGravity(Gravity.NO_GRAVITY);
            btnForPwd1.setPadding(0, 0, 0, 0);
            btnForPwd1.setVisibility(View.GONE);
        }
        layoutTop.addView(btnForPwd1);
        layoutTop.addView(btnSend);

        // Caps input at 18 characters and brings up the numeric keyboard.
        edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18)});
        edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Draws the initial "获取验证码" label, enabled, through the same path every later state change
        // uses.
        setState(STATE_NORMAL);
    }

    /**
     * Builds two rounded 3dp drawables with swapped colours and passes both to Config.getDrawable.
     * The first is filled with backColor and outlined in strokeColor, and the second is the
     * reverse.
     */
    private Drawable btnBg(int backColor, int strokeColor) {
        GradientDrawable gdBack = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                backColor , backColor
        });
        gdBack.setCornerRadius(Config.dpiToPx(3f));
        gdBack.setStroke(Config.dpiToPx(1f), strokeColor);
        GradientDrawable gdBack1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                strokeColor , strokeColor
        });
        gdBack1.setCornerRadius(Config.dpiToPx(3f));
        gdBack1.setStroke(Config.dpiToPx(1f), backColor);
        return Config.getDrawable(gdBack, gdBack1);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        stateRefresh();
    }

    /**
     * Maps state and mSendSms to a label, an accent colour and an enabled flag. SENDING and
     * RESEND_WAITING use grey and leave the button disabled. RESEND and NORMAL use green and
     * enable it.
     */
    private void stateRefresh() {
        String text = "";
        int color = 0;
        boolean enable = false;
        // Stops any running countdown first. Any state change therefore aborts the previous timer,
        // and RESEND_WAITING then starts a fresh 60-second one.
        cancelResendTimer();
        if (!mSendSms) {
            if (state == STATE_SENDING) {
                text = "正在发送...";
                color = 0xFFCCCCCC;
            } else if (state == STATE_RESEND_WAITING) {
                text = String.format("重新发送(%s)", String.valueOf(COUNT_DOWN));
                color = 0xFFCCCCCC;
                startResendTimer(COUNT_DOWN);
            } else if (state == STATE_RESEND){
                text = "重新获取";
                color = 0xFF63B630;
                enable = true;
            } else {
                text = "获取验证码";
                color = 0xFF63B630;
                enable = true;
            }
        }
        else {
            // Send-SMS mode overrides every state and keeps the button enabled.
            text = "前往发送短信";
            color = 0xFF63B630;
            enable = true;
        }
        btnSend.setText(text);
        btnSend.setEnabled(enable);
        btnSend.setBackgroundDrawable(btnBg(0xFFFFFFFF, color));
        btnSend.setTextColor(Config.getColorStateList(color, 0xFFFFFFFF, color));
    }

    /**
     * Cancels any earlier timer, records the start time and length, and schedules a task on a new
     * Timer. The local ownTimer lets the task cancel its own timer even after the timer field has
     * been replaced.
     */
    private void startResendTimer(final int second) {
        cancelResendTimer();
        startResendTimerSecond = second;
        startResendTimerTime = System.currentTimeMillis();
        final Timer ownTimer = new Timer();
        timer = ownTimer;
        // Runs on the Timer's background thread. Every view change is posted to btnSend so that it
        // happens on the UI thread.
        timerTask = new TimerTask(){
            int cnt = 0;
            @Override
            public void run() {
                cnt++;
                // With second = 60, the 60th tick, about 60 s after start, stops both task and
                // timer and then hands off to setState.
                if (cnt >= second) {
                    cancel();
                    ownTimer.cancel();
                    final TimerTask task = this;
                    btnSend.post(new Thread(){
                        @Override
                        public void run() {
                            // Switches to RESEND only if this task is still the current one. A
                            // setState call in the meantime nulls or replaces timerTask, so a
                            // stale finish is ignored.
                            if (timerTask == task) {
                                setState(STATE_RESEND);
                            }
                        }
                    });
                } else {
                    // Seconds left after this tick. For example, tick 1 of 60 shows "重新发送(59)",
                    // following the initial "(60)" label.
                    final int leaveTime = second-cnt;
                    btnSend.post(new Thread() {
                        @Override
                        public void run() {
                            // Skips the update when the countdown was cancelled before this posted
                            // runnable ran.
                            if (timer != null){
                                btnSend.setText("重新发送("+leaveTime+")");
                            }
                        }
                    });
                }
            }
        };

        // First tick one second after start, then one per second.
        timer.schedule(timerTask, 1000l, 1000l);
    }

    /**
     * Cancels the timer and the task, logging any exception, and nulls both fields. Calling it
     * when nothing is running does nothing.
     */
    private void cancelResendTimer() {
        if (timer != null) {
            try{
                timer.cancel();
            }catch(Exception e){
                e.printStackTrace();
            }
            timer = null;
        }
        if (timerTask != null) {
            try{
                timerTask.cancel();
            }catch(Exception e){
                e.printStackTrace();
            }
            timerTask = null;
        }
    }

    /**
     * Resets to NORMAL once more than the countdown length plus 500 ms has passed since the last
     * start. For 60 s that is 60,500 ms. If no countdown has ever started, the start time is 0, so
     * the check passes at once.
     */
    protected void checkState(){
        if (System.currentTimeMillis()>startResendTimerTime+1000*startResendTimerSecond+500){
            cancelResendTimer();
            setState(STATE_NORMAL);
        }
    }

    /**
     * Like checkState() but with a margin of 10 ms per unit of the argument. For example, second =
     * 50 gives 500 ms, the same threshold as checkState().
     */
    protected void checkState(int second){
        if (System.currentTimeMillis()>startResendTimerTime+1000*startResendTimerSecond+10*second){
            cancelResendTimer();
            setState(STATE_NORMAL);
        }
    }

    /**
     * Takes effect only at the next setState, because the button is not redrawn here.
     */
    protected void setSendSmsType(boolean sendType) {
        mSendSms = sendType;
    }

    protected boolean isSendSmsType() {
        return mSendSms;
    }
}
