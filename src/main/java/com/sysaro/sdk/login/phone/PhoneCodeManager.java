/*
 * Sends SMS verification and bind codes, and asks whether the current account has a bound phone. A
 * process-wide singleton holds the Context from setContext in a static field. Every request and
 * toast reads that field, so setContext must run first. Both send methods validate the number,
 * share one throttle on lastSendTime, then issue a GET whose fresh callback reports through the
 * given listener. The bind query posts a signed form and reports through BindQueryListener.
 */
package com.sysaro.sdk.login.phone;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.HttpUtils2;
import com.sysaro.sdk.utils.RequestSender;
import com.sysaro.sdk.utils.PhoneUtil;
import com.sysaro.sdk.utils.UserSpUtils;
import com.sysaro.xutils.c.b.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

public class PhoneCodeManager {
    private static Context context;
    private static PhoneCodeManager instance;
    /**
     * The throttle window in seconds, compared against epoch seconds.
     */
    private int intervalSeconds = 30; // 两次请求之间的间隔
    /**
     * Epoch seconds of the last accepted send, shared by both send methods. A bind code send
     * therefore also blocks a verification code send inside the window. The starting value of 0
     * lets the first call through.
     */
    private long lastSendTime = 0L; // 上一次发送验证码的时间

    private PhoneCodeManager() {

    }

    /**
     * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
     * locked check stops two threads from both constructing it.
     */
    public static PhoneCodeManager getInstance() {
        if (instance == null) {
            synchronized (PhoneCodeManager.class) {
                if (instance == null) {
                    instance = new PhoneCodeManager();
                }
            }
        }
        return instance;
    }

    public static void hideKeyboard(Context context, final EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the input service or the field is null.
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void setContext(Context context) {
        PhoneCodeManager.context = context;
    }

    //查询该账号是否绑定手机号
    public void queryBindPhone(BindQueryListener listener) {
        UserSpUtils.getBindPhotoOfSP(context);
        String currentUser = UserSpUtils.getUserNameOfSP();
        String url = SdkInfo.SERVER + SdkInfo.API_IS_BIND;

        List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("user_name", currentUser));

        String time = "" + System.currentTimeMillis();

        // The TreeMap keeps its keys sorted, so the signature input has a fixed key order. Only
        // user_name is signed, together with the timestamp.
        Map<String, String> paramsMap = new TreeMap<String, String>();
        paramsMap.put("user_name", currentUser);
        // 生成签名
        String sign = Rsa.md5Decode32(paramsMap, time);
        nameValuePairs.add(new BasicNameValuePair("sign", sign));
        // The same time string feeds both the signature and the time field, so the two must stay
        // in step.
        nameValuePairs.add(new BasicNameValuePair("time", time));

        HttpUtils2.fetchAsyncExtended(context, url, nameValuePairs, new BindQueryCallback(this, listener));
    }

    //发送短信验证码
    protected void sendVerificationCode(String phone, String module, CodeRequestListener listener) {
        if (TextUtils.isEmpty(phone)) {
            MsgUtil.toastClear(context, "手机号为空");
            return;
        }
        if (!PhoneUtil.checkPhone(phone)) {
            MsgUtil.toastClear(context, "手机号格式不对");
            return;
        }
        // Whole seconds, because the division truncates the milliseconds.
        long now = System.currentTimeMillis() / 1000;
        // 如果距离上次发送短信未超过间隔时间，不能再次发送
        if (now - lastSendTime <= intervalSeconds) {
            MsgUtil.toastClear(context, "验证码获取频繁，请稍后获取");
            return;
        }
        // 设置当前时间为上一次发送短信的时间
        lastSendTime = now;
        // 显示“正在发送”的提示
        PageSwitcher.getInstance().showMessage("发送中...");
        String url = SdkInfo.API_GET_AUTHCODE;
        com.sysaro.xutils.c.e params = new com.sysaro.xutils.c.e();
        params.a("phone", phone);
        // 发送短信请求
        RequestSender requestSender = new RequestSender();
        // SendCodeCallback4 parses the reply and reports to the listener.
        requestSender.sendRequest(context, url, c_2.a.GET, params,new SendCodeCallback4(this, listener));
    }

    //发送绑定验证码
    protected void sendBindCode(String phone, String module, CodeRequestListener listener) {
        if (TextUtils.isEmpty(phone)) {
            MsgUtil.toastClear(context, "手机号为空");
            return;
        }
        if (!PhoneUtil.checkPhone(phone)) {
            MsgUtil.toastClear(context, "手机号格式不对");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        // 如果距离上次发送短信未超过间隔时间，不能再次发送
        if (now - lastSendTime <= intervalSeconds) {
            MsgUtil.toastClear(context, "验证码获取频繁，请稍后获取");
            return;
        }
        // 设置当前时间为上一次发送短信的时间
        lastSendTime = now;
        // 显示“正在发送”的提示
        PageSwitcher.getInstance().showMessage("发送中...");
        String url = SdkInfo.API_GET_AUTHCODE;
        com.sysaro.xutils.c.e params = new com.sysaro.xutils.c.e();
        params.a("phone", phone);
        // The action=bind parameter is the only request difference from sendVerificationCode. The
        // reply goes to BindCodeCallback instead.
        params.a("action", "bind");
        // 发送短信请求
        RequestSender requestSender = new RequestSender();
        requestSender.sendRequest(context, url, c_2.a.GET, params,new BindCodeCallback(this, listener));
    }

    /**
     * For each bind query reply, BindQueryCallback calls exactly one of these methods.
     */
    public interface BindQueryListener {
        void onBound();

        void onUnbound();

        void onError(String code, String msg);
    }

    /**
     * onCodeSent is called only for reply code 0, and onCodeFailed for any other parsed code.
     * Neither is called when the request fails or the reply cannot be parsed.
     */
    public interface CodeRequestListener {
        void onCodeSent();

        void onCodeFailed();
    }

}
