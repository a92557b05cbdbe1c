/*
 * Static helpers for the phone unbinding flow. showDialog creates or reuses one UnbindDialog per
 * context and attaches a listener that calls back into sendSmsCode and submitVerifyCode.
 * sendSmsCode rate-limits requests and asks for an SMS code with action unbind. submitVerifyCode
 * posts the user name, phone and code along with an MD5 sign and a time. State is shared through
 * static fields, so values set by setAccount appear the next time a dialog is shown.
 */
package com.sysaro.sdk.login.phone;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.login.view.UnbindDialog;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.HttpUtils2;
import com.sysaro.sdk.utils.RequestSender;
import com.sysaro.sdk.utils.PhoneUtil;
import com.sysaro.xutils.c.b.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhoneVerifyHelper {

    /**
     * Package-visible so the listener can dismiss it. It is replaced when showDialog receives a
     * different context.
     */
    static UnbindDialog dialog = null;
    private static Context dialogContext = null;

    /**
     * Epoch seconds of the last accepted send. It starts at zero, so the first request passes the
     * interval check.
     */
    private static long lastSendTime;
    private static int intervalSeconds =30;

    private static String account = "";
    private static String accountType = "0";

    public static void showDialog(Context context) {

        // Registers the context with PhoneLoginManager before any dialog work.
        PhoneLoginManager.getInstance().setAppContext(context);

        // This compares references: the same context instance reuses the dialog, and any other
        // instance rebuilds it.
        if (dialog == null || dialogContext != context) {
            dialog = new UnbindDialog(context);
            dialogContext = context;
        }

        // A fresh listener is attached on every show, so callbacks use the current context.
        dialog.setCallback(new PhoneVerifyDialogListener(context));

        dialog.show();
        // The account text and the cleared code input are applied after show() each time.
        dialog.setAccountInfo("账号：" + account, accountType);
        dialog.codeSection.input.setText("");
    }

    public static void setAccount(String _account, String _accountType) {
        account = _account;
        accountType = _accountType;
    }

    protected static void sendSmsCode(String phone, String countryCode, Context context) {

        if (TextUtils.isEmpty(phone)) {
            MsgUtil.toastClear(context, "手机号为空");
            return;
        }

        boolean isValidPhone = PhoneUtil.checkPhone(phone);
        if (!isValidPhone) {
            MsgUtil.toastClear(context, "手机号格式不对");
            return;
        }

        // 限制获取验证码的请求间隔（秒）
        long now = System.currentTimeMillis() / 1000;

        // With an interval of 30, a send at t=100 blocks retries through t=130 and allows one at
        // t=131. The time is recorded only after validation passes.
        if (now - lastSendTime <= intervalSeconds) {
            MsgUtil.toastClear(context, "验证码获取频繁，请稍后获取");
            return;
        }

        lastSendTime = now;

        PageSwitcher.getInstance().showMessage("发送中...");

        String path = SdkInfo.API_GET_AUTHCODE;

        com.sysaro.xutils.c.e params = new com.sysaro.xutils.c.e();
        String mobile = phone;
        params.a("phone", mobile);

        params.a("action", "unbind");

        RequestSender sender = new RequestSender();
        // Sends a GET with phone and action=unbind; SendCodeCallback3 handles the reply.
        sender.sendRequest(context, path, c_2.a.GET, params, new SendCodeCallback3());
    }

    static void startCountDown(int maxSeconds){
        VerifyCodeCountDownTimer timer = new VerifyCodeCountDownTimer(maxSeconds, 1000L);
        timer.start();
    }

    static void submitVerifyCode(Context context, UnbindDialog dialog, String phone, String userName, String code) {

        String url = SdkInfo.SERVER + SdkInfo.API_UNBIND_PHONE;

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("user_name", userName));
        pairs.add(new BasicNameValuePair("phone", phone));
        pairs.add(new BasicNameValuePair("code", code));

        // Millisecond timestamp, sent as time and also fed into the sign.
        String time = "" + System.currentTimeMillis();

        // The sign covers only phone and user_name, in TreeMap key order, plus the time. The code
        // is sent but not signed.
        Map<String, String> params = new TreeMap<>();
        params.put("phone", phone);
        params.put("user_name", userName);
        String sign = Rsa.md5Decode32(params, time);

        pairs.add(new BasicNameValuePair("sign", sign));
        pairs.add(new BasicNameValuePair("time", time));

        HttpUtils2.fetchAsyncExtended(context, url, pairs, new UnbindPhoneCallback(context, phone, dialog));
    }
}
