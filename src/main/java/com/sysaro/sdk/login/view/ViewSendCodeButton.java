/*
 * A button view that asks the server's oauth2/verify_user endpoint for a verification code and
 * then runs a 60-second countdown on its own label. The click handler first requires a bound phone
 * and otherwise opens the bind-phone dialog. If the countdown is still running, it shows a toast
 * instead of sending. canGetCodeNow and timeNum are shared between the click handler and the
 * countdown: downTime clears the flag and counts timeNum down, and onFinish sets the flag again.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.means.BindPhoneMean;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.MsgUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ViewSendCodeButton extends LinearLayout {

    private Context mContext;

    private int timeNum;//当前计时时间
    /**
     * Countdown length in seconds; it sets the starting timeNum and, multiplied by 1000, the
     * timer's total milliseconds.
     */
    private int timeStartNum = 60;//单位秒

    /**
     * False from the start of a countdown until onFinish; it starts true, so the first tap can
     * request a code.
     */
    private boolean canGetCodeNow = true;

    Button sendBut;

    public ViewSendCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        // Inflates the layout into this view; the button must have the send_code_but id for the
        // lookup below to find it.
        LayoutInflater.from(context).inflate(Res.getLayout("send_code_but_view"), this);
        sendBut = ((Button) findViewById(Res.getId("send_code_but")));
        sendBut.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bound-phone check comes before the countdown check, so an unbound user
                // always gets the bind dialog and no request is sent.
                if (AppDataUtil.getIsBindPhone()) {//需要绑定电话才能获取验证码
                    if (canGetCodeNow) { //倒计时已结束，可以获取验证码
                        executeGetCode();
                    } else {
                        LocalLogUtils.d("Down time is not over!", true);
                        // timeNum holds the seconds left, as last set by onTick.
                        MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), (timeNum) + "后才能重新获取验证码");
                    }
                } else {
                    BindPhoneMean.getInstance().showBindPhoneDialog(null);
                    LocalLogUtils.d("Not bind phone,can not get code!", true);
                    MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "请先进行手机号绑定，再执行获取验证码！");
                }
            }
        });
    }

    private void executeGetCode() {

        String url = SdkInfo.SERVER + "oauth2/verify_user";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Only the common parameters are sent; the endpoint gets no phone number from this view.
        ConnectUtil.commonParameter(params, true);

        Log.e("执行获取验证码url:", url);
        Log.e("执行获取验证码params:", params.toString());
        ConnectUtil.setBackstageData(FTYXSDK.getInstance().getActivity(), url, params, new ConnectUtil.setBackstageDataListener() {

            @Override
            public void Success(JSONObject json) {
                LocalLogUtils.d("Get code success,json=" + json, false);
                // The countdown starts only after a successful response; on either Fail callback
                // canGetCodeNow stays true, so the user can tap again right away.
                downTime();//获取验证码成功后开始倒计时
            }

            @Override
            public void Fail(String code, String msg) {
                LocalLogUtils.e("Get code error code=" + code + "    ,msg=" + msg, true);
                MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "获取验证码失败，请稍后再试。");
            }

            @Override
            public void Fail(String code, String msg, String info) {
                LocalLogUtils.e("Get code error code=" + code + "    ,msg=" + msg, true);
                MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "获取验证码失败，请稍后再试。");
            }
        });
    }

    /**
     * 倒计时
     */
    private void downTime() {

        // Reset before posting, so a new countdown always starts from the full 60 seconds.
        timeNum = timeStartNum;

        // The timer is created on the main thread, so its callbacks, which change sendBut's text,
        // also run there.
        FTYXSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                canGetCodeNow = false;
                // 60 × 1000 = 60000 ms in total, with a tick every 1000 ms.
                CountDownTimer timer = new CountDownTimer(timeStartNum * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick lowers the count by one from 60; the clamp keeps the label at
                        // 0 or above if more ticks arrive than expected.
                        timeNum--;
                        if (timeNum <= 0) {
                            timeNum = 0;
                        }
                        sendBut.setText(timeNum + "秒");
                    }

                    @Override
                    public void onFinish() {

                        // Unlocks the button and changes its label so that the next tap sends a
                        // new request.
                        canGetCodeNow = true;
                        sendBut.setText("重新获取");
                    }
                };

                timer.start();

            }
        });
    }

}
