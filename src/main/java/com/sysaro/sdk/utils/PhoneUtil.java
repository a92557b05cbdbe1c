/*
 * Telephony helpers for checking SIM readiness, sending an SMS directly with a one-shot result
 * callback, opening the dialer or SMS composer, and validating or masking 11-digit phone numbers
 * and six-character SMS codes. sendSMS registers a broadcast receiver for its own sent-status
 * action and hands it to the OnSendSMSListener so the caller can cancel it. The receiver then
 * unregisters itself and posts the outcome to the main thread. CheckVerificationCode chains the
 * format checks and reports the first failure through ThreadUtils.HandlerShowMsg.
 */
package com.sysaro.sdk.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * @description :手机拨号相关
 */
@SuppressWarnings("unused")
public class PhoneUtil {

    /**
     * @description : 是否有sim卡
     */
    public static boolean hasSimCard(Context context){
        boolean hasSim=false;
        TelephonyManager telManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; any other state, such as absent or PIN-required, returns
        // false.
        if(telManager.getSimState()== TelephonyManager.SIM_STATE_READY ){
            hasSim=true;
        }
        return hasSim;
    }

    public static abstract class OnSendSMSListener{
        /**
         * Set by sendSMS while a send is pending; cancelCallback unregisters it and nulls it, so a
         * second cancel does nothing.
         */
        private BroadcastReceiver receiver=null;
        public void cancelCallback(Context context) {
            if(context!=null && receiver!=null){
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                receiver=null;
            }
        }

        public abstract void onSuccess();
        public abstract void onFailure();
    }
    /**
     * @description : 发送短信
     */
    public static void sendSMS(final Context context, final String number, final String body, final OnSendSMSListener listener){
        String action="com.welvaren.sdk.SENT_SMS_ACTION";
        // The PendingIntent broadcasts this action once the radio reports the send result, and the
        // receiver below filters on the same action.
        PendingIntent pi= PendingIntent.getBroadcast(context,0, new Intent(action),0);
        // 接收短信发送结果的广播，收到后注销
        BroadcastReceiver receiver_sms = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // The receiver unregisters itself on first delivery, through the listener when
                // there is one because the listener holds the reference. This stops later
                // broadcasts from reaching the callbacks.
                if (listener != null) {
                    listener.cancelCallback(context);
                } else {
                    context.unregisterReceiver(this);
                }
                Handler handler = new Handler(Looper.getMainLooper()) {
                    public void handleMessage(Message msg) {
                        if (msg.what == Activity.RESULT_OK) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    }
                };
                // getResultCode carries the sender's result: RESULT_OK (-1) means sent and any
                // other code is a failure. The outcome is then delivered on the main looper.
                handler.sendEmptyMessage(getResultCode());
            }
        };

        if (listener != null) {
            listener.receiver = receiver_sms;
        }
        // Registered before sending so the result broadcast cannot arrive before anyone listens.
        context.registerReceiver(receiver_sms, new IntentFilter(action));
        SmsManager smsManager=SmsManager.getDefault();
        try {
            smsManager.sendTextMessage(number,null,body,pi,null);
        } catch (RuntimeException e) {
            context.unregisterReceiver(receiver_sms);
            if (listener != null) {
                listener.receiver = null;
            }
            throw e;
        }
    }

    /**
     * @description : 拨打电话
     */
    public static void call(Context context,String number){
        if(context==null || TextUtils.isEmpty(number)){
            Log.i("sdk","call cancel! phone number is empty!");
            return;
        }
        // A missing or not-ready SIM cancels the call silently apart from a log line.
        if(!hasSimCard(context)){
            Log.i("sdk","call cancel! no sim card");
            return;
        }
        Uri uri=Uri.parse("tel:"+number);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent=new Intent(Intent.ACTION_DIAL,uri);
        try {
            context.startActivity(intent);
        }catch (Exception e){
            Log.i("sdk","no apk can handle action_dial");
        }
    }

    // 调用系统发送短信
    public static boolean sendSMSByCallView(Context context, String number, String body){
        Uri uri = Uri.parse("smsto:"+number);//  解析号码
        // Returns false when no installed activity handles the smsto: intent.
        Intent shortMessageIntent = new Intent(Intent.ACTION_VIEW, uri);
        shortMessageIntent.putExtra("sms_body", body);
        try {
            context.startActivity(shortMessageIntent); //  启动Activity
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean CheckVerificationCode(Context context, String phone, String name, String vcode ){
        boolean ret = false;

        // Checks run in order and stop at the first failure, so at most one message is shown. For
        // example, a valid phone with a 5-digit code shows the code-format message and returns
        // false.
        if( TextUtils.isEmpty(phone)) {
            ThreadUtils.HandlerShowMsg("手机号为空");
        }else if(!PhoneUtil.checkPhone(phone)) {
            ThreadUtils.HandlerShowMsg("手机号格式不对");
        }else if( TextUtils.isEmpty(vcode)) {
            ThreadUtils.HandlerShowMsg("请输入短信验证码");
        }else if(!PhoneUtil.checkSmsCode(vcode)) {
            ThreadUtils.HandlerShowMsg("短信验证码格式不对");
        }else if( TextUtils.isEmpty(name)) {
            ThreadUtils.HandlerShowMsg("账号名为空，请先登录");
        }else{
            ret = true;
        }

        return ret;
    }

    /**
     * @description : 检验手机格式是否正确
     */
    public static boolean checkPhone(String number){
        String regex = "^1\\d{10}$";
        // Requires exactly 11 digits beginning with 1, and number must not be null.
        return Pattern.compile(regex).matcher(number).matches();
    }

    /**
     * @description : 检验短信验证码格式是否正确
     */
    public static boolean checkSmsCode(String smsCode){
        // Only the length is checked, so any six characters pass; a null code throws.
        return smsCode.length()==6;
    }

    /**
     * @description : 模糊显示手机号
     */
    public static String getBlurPhoneNumber(String number){

        if(TextUtils.isEmpty(number)){
            return "";
        }
        // Strings that fail checkPhone are returned unmasked.
        if(!checkPhone(number)){
            return number;
        }
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<number.length();i++){
            char c = number.charAt(i);
            // Indexes 3 to 6 are masked, so "13812345678" becomes "138****5678".
            if(i>=3 && i<=6){
                sb.append('*');
            }else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
