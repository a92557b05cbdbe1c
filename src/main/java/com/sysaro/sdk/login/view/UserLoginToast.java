/*
 * A Toast with a custom rounded view that shows a user name near the top of the screen. show()
 * tries to display the view through Toast's internal TN object by reflection, and falls back to
 * the normal Toast.show when that fails. When the duration is positive, a Handler message cancels
 * the toast after that many milliseconds. isCanceled tracks the state: show clears it, cancel sets
 * it, and hide leaves it as it is.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.utils.LayoutUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 顶部显示登录账号的Toast
 */
public class UserLoginToast extends Toast {

    private static final int TXT_SIZE = 14;//dp
    private static final int TXT_COLOR = 0xFF000000;
    private static final int BG_COLOR = 0xDFFFFFFF;//约87%不透明的白色
    private static final int MSG_AUTO_CANCEL = 0x03df;

    /**
     * Volatile because show and cancel write it while handleMessage reads it to decide whether an
     * auto-cancel still applies.
     */
    private volatile boolean isCanceled;

    private TextView mUserNameText;
    private Handler mHandler;
    private int mDuration;

    public UserLoginToast(Context context, CharSequence userName) {
        this(context, userName, 0);
    }

    /**
     * @param duration 自动消失时间（毫秒），小于0按0处理，为0时不自动消失
     */
    public UserLoginToast(Context context, CharSequence userName, int duration) {
        super(context);

        // A negative duration is treated as 0, which means the toast never cancels itself.
        if(duration < 0) {
            duration = 0;
        }
        // The toast starts in the canceled state and only becomes active when show is called.
        isCanceled = true;
        mDuration = duration;
        // A Handler built without a Looper binds to the calling thread's Looper, so construct this
        // on a thread that has one, such as the main thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A queued auto-cancel that arrives after the toast was already canceled is
                // ignored.
                if(msg.what == MSG_AUTO_CANCEL && !isCanceled) {
                    UserLoginToast.this.cancel();
                }
                return false;
            }
        });

        // The toast sits 5 dp below the top from KitKat onward and 30 dp below it on older
        // platforms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, dpToPx(5));
        }else {
            setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, dpToPx(30));
        }
        // The view is attached before the text is set, because getView(context) is what creates
        // mUserNameText.
        setView(getView(context));
        mUserNameText.setText(userName);
    }

    private View getView(Context context)  {
        FrameLayout rootView = new FrameLayout(context) ;
        Drawable bg = LayoutUtil.getRoundedRect(5, BG_COLOR, 0, BG_COLOR);//圆角背景
        rootView.setBackgroundDrawable(bg);
        rootView.setPadding(dpToPx(1), dpToPx(1), dpToPx(1), dpToPx(1));

        mUserNameText = newTextView(context, TXT_SIZE, TXT_COLOR);
        mUserNameText.setPadding(dpToPx(6), dpToPx(2), dpToPx(6), dpToPx(2));
        mUserNameText.setBackgroundColor(Color.TRANSPARENT);
        mUserNameText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        rootView.addView(mUserNameText, params);

        return rootView;
    }


    int dpToPx(float dp) {
        return Config.dpiToPx(dp);
    }

    TextView newTextView(Context context, int textSizibledp, int textColor) {
        TextView textView = new TextView(context);
        // The dp size is converted to px and applied in px units, so the system font scale does
        // not change it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(textSizibledp));
        textView.setTextColor(textColor);
        return textView;
    }

    @Override
    public void show() {
        isCanceled = false;

        //通过反射直接调用Toast内部TN的show
        Field tnf;
        try {
            // Reflects into Toast's mTN to set mNextView and call TN.show directly. This skips the
            // normal Toast.show queue, used instead where TN has no show(). Other reflection failures
            // print the stack trace and also fall back to the normal Toast.show.
            tnf = Toast.class.getDeclaredField("mTN");
            tnf.setAccessible(true);
            Object tn = tnf.get(this);
            try {
                Field tvf = tn.getClass().getDeclaredField("mNextView");
                tvf.setAccessible(true);
                // If the field is missing, the error is printed and TN.show is still attempted.
                tvf.set(tn, getView());} catch (NoSuchFieldException e) {
                e.printStackTrace();}
            Method show = tn.getClass().getDeclaredMethod("show");
            show.setAccessible(true);
            show.invoke(tn);
        } catch (NoSuchMethodException e) {
            super.show();// newer platforms have only TN.show(IBinder), whose token the system grants
        } catch (Exception e) {
            e.printStackTrace();
            super.show();
        }

        // A message is scheduled only for a positive duration.
        if(mDuration > 0) {
            Message msg = Message.obtain();
            msg.what = MSG_AUTO_CANCEL;
            mHandler.sendMessageDelayed(msg, mDuration);
        }
    }

    @Override
    public void cancel() {
        isCanceled = true;
        // The pending auto-cancel is removed first so a queued message cannot fire after this
        // call.
        mHandler.removeMessages(MSG_AUTO_CANCEL);
        super.cancel();
        mHandler.removeCallbacksAndMessages(null);//释放所有消息
    }

    @Override
    public void setText(CharSequence s) {
        mUserNameText.setText(s);
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * 设置自动消失时间，到时后取消显示
     */
    public void cancelDelay(int duration) {
        // Any message already queued stays queued, so the earliest one cancels the toast.
        mDuration = duration;

        Message msg = Message.obtain();
        msg.what = MSG_AUTO_CANCEL;
        mHandler.sendMessageDelayed(msg, mDuration);
    }

    /**
     * 立即隐藏，不改变isCanceled状态
     */
    public void hide() {
        // isCanceled stays false after this, so isCanceled() still reports the toast as showing.
        mHandler.removeMessages(MSG_AUTO_CANCEL);
        mHandler.removeCallbacksAndMessages(null);//释放所有消息
        super.cancel();
    }
}
