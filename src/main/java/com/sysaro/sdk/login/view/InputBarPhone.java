/*
 * Adds a phone-number field to the InputBar row, with a send button whose label, enabled flag and
 * colors follow one of four states. setState is the one place that redraws the button. Entering
 * STATE_RESEND_WAITING starts a java.util.Timer that ticks once a second on a background thread
 * and posts label updates to the button's UI thread, then moves to STATE_RESEND when the count
 * runs out. checkState lets callers fall back to STATE_NORMAL once the countdown window has
 * passed. When the send-SMS flag is set, it overrides every state on the next setState call.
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

import com.sysaro.sdk.ui.Config;

import java.util.Timer;
import java.util.TimerTask;

public class InputBarPhone extends InputBar {
	public static int STATE_NORMAL = 1;
	public static int STATE_SENDING = 2;
	public static int STATE_RESEND_WAITING = 3;
	public static int STATE_RESEND = 4;
	/**
	 * Length of the resend countdown in seconds, used both for the first label and for the timer.
	 */
	private static final int COUNT_DOWN = 60;
	private int state = STATE_NORMAL;

	private Timer timer = null;
	private TimerTask timerTask = null;

	/**
	 * Start time and length of the current countdown, read by checkState; until a countdown has
	 * run both stay 0, so the elapsed time is the whole clock value and checkState always resets.
	 */
	private long startResendTimerTime = 0;
	private long startResendTimerSecond = 0;

	/**
	 * Read only in setState, so changing it through setSendSmsType does not redraw the button
	 * until the next setState.
	 */
	private volatile boolean mSendSms = false;

	final Button btnSend;

	protected InputBarPhone(Context context) {
		super(context);
		ivIcon.setImageDrawable(Config.getDrawable("base_login_icon_phone.png"));

		btnSend = new Button(context) {
			@Override
			protected void onDetachedFromWindow() {
				super.onDetachedFromWindow();
			}
		};
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = Config.dpiToPx(96.0F);
		params.height = Config.dpiToPx(36.0F);
		btnSend.setLayoutParams(params);
		btnSend.setPadding(0, 0, 0, 0);
		btnSend.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14.0F));
		layoutTop.addView(btnSend);

		// The phone field takes at most 14 characters and opens a numeric keyboard.
		edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });
		edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);

		// Runs after btnSend exists, so the button gets its first label and background.
		setState(STATE_NORMAL);
	}

	/**
	 * Builds two 3dp-rounded shapes for Config.getDrawable: one with a white fill and a 1dp border
	 * in the given color, the other filled with that color and bordered in white.
	 */
	private Drawable btnBg(int colorBg, int colorStroke) {
		GradientDrawable gdNormal = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { colorBg,
						colorBg });
		gdNormal.setCornerRadius(Config.dpiToPx(3.0F));
		gdNormal.setStroke(Config.dpiToPx(1.0F), colorStroke);
		GradientDrawable gdDisable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						colorStroke, colorStroke });
		gdDisable.setCornerRadius(Config.dpiToPx(3.0F));
		gdDisable.setStroke(Config.dpiToPx(1.0F), colorBg);
		return Config.getDrawable(gdNormal, gdDisable);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		// Stops any running countdown first, so leaving or re-entering the waiting state never
		// leaves an old timer posting labels.
		cancelResendTimer();

		String text = "";
		int color = 0;
		boolean enable = false;

		if (mSendSms) {
			text = "前往发送短信";
			color = 0xff63b630;
			enable = true;

		} else {
			if (state == STATE_SENDING) {
				text = "正在发送...";
				color = 0xffcccccc;
				enable = false;

			} else if (state == STATE_RESEND_WAITING) {
				// Shows the full count, e.g. 60, at once; the timer's first tick a second later
				// shows 59.
				text = String.format("重新发送(%s)", COUNT_DOWN);
				startResendTimer(COUNT_DOWN);
				color = 0xffcccccc;
				enable = false;

			} else {
				if (state == STATE_RESEND) {
					text = "重新获取";
				} else {
					text = "获取验证码";
				}
				color = 0xff63b630;
				enable = true;
			}
		}

		btnSend.setText(text);
		btnSend.setEnabled(enable);
		btnSend.setBackgroundDrawable(btnBg(0xffffffff, color));
		btnSend.setTextColor(Config.getColorStateList(color, 0xffffffff, color));
	}

	private void startResendTimer(final int second) {
		cancelResendTimer();
		startResendTimerSecond = second;
		startResendTimerTime = System.currentTimeMillis();
		final Timer ownTimer = new Timer();
		timer = ownTimer;
		timerTask = new TimerTask() {
			int cnt = 0;

			@Override
			public void run() {
				// cnt counts ticks; with second at 60, ticks 1 to 59 post 59 down to 1, and tick
				// 60 ends the countdown.
				if (++cnt >= second) {
					cancel();
					ownTimer.cancel();
					final TimerTask task = this;
					btnSend.post(new Thread() {
						@Override
						public void run() {
							// Only the task that is still current may switch to STATE_RESEND; a
							// task replaced or cancelled in the meantime leaves the state alone.
							if (timerTask == task) {
								setState(STATE_RESEND);
							}
						}
					});
					
				} else {
					final int leaveTime = second - cnt;
					btnSend.post(new Thread() {
						@Override
						public void run() {
							// cancelResendTimer sets timer to null, so updates posted just before
							// a cancel are dropped instead of overwriting the new label.
							if (timer != null) {
								btnSend.setText("重新发送(" + leaveTime + ")");
							}
						}
					});
				}
			}
		};
		timer.schedule(timerTask, 1000, 1000);
	}

	private void cancelResendTimer() {
		if (timer != null) {
			try {
				timer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			timer = null;
		}
		if (timerTask != null) {
			try {
				timerTask.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			timerTask = null;
		}
	}
	
	protected void checkState() {
		// Resets once the countdown plus 500 ms has passed, e.g. 60 s gives 60500 ms.
		if ((System.currentTimeMillis() - startResendTimerTime) > (startResendTimerSecond * 1000 + 500)) {
			cancelResendTimer();
			setState(STATE_NORMAL);
		}

	}

	protected void checkState(int outTime) {
		// Same check with a margin of outTime*10 ms, so outTime 50 matches the 500 ms used by
		// checkState().
		if ((System.currentTimeMillis() - startResendTimerTime) > (startResendTimerSecond * 1000 + outTime * 10)) {
			cancelResendTimer();
			setState(STATE_NORMAL);
		}

	}

	protected void setSendSmsType(boolean isSendSms) {
		mSendSms = isSendSms;
	}

	protected boolean isSendSmsType() {
		return mSendSms;
	}
	
}
