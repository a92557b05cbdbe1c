/*
 * Loading dialog that starts its countdown as soon as it is built. On each one-second tick it
 * shows the remaining whole seconds as text, and it calls onTickFinish when the time runs out.
 */
package com.sysaro.sdk.ui.dialog;

import android.content.Context;
import android.os.CountDownTimer;

public class SdkDialogCountDown extends SdkDialogTinyLoading{

    private CountDownTimer mTimer;
    private int seconds;

    public SdkDialogCountDown(Context context,int second) {
        super(context);
        seconds = second;
        startCountDown();
    }

    private void startCountDown() {
        // seconds*1000 is computed as an int before widening to long, so very large values
        // overflow. Example: second=5 gives ticks near 5000, 4000, 3000 ms, and integer division
        // shows 5, 4, 3.
        mTimer = new CountDownTimer(seconds*1000, 1000){
            @Override
            public void onTick(long millisUntilFinished) {
                String strTime ;
                long t = 0;
                try{
                    t = (millisUntilFinished/1000);
                }catch (Exception e){

                }

                strTime = "登录繁忙，"+t +"秒后为您重新登录";
                show(strTime);
            }
            @Override
            public void onFinish() {
                SdkDialogCountDown.this.onTickFinish();

            }
        };
        mTimer.start();

    }

    public void cancelCountDown() {
        if (mTimer!=null){
            mTimer.cancel();
            mTimer= null;
        }
    }

    /**
     * Empty hook for subclasses. The dialog is not dismissed here when the countdown ends.
     */
    protected void onTickFinish() {
    }

}
