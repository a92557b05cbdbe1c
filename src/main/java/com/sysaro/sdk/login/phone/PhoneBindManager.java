/*
 * Drives phone binding for the current account. showBindDialog opens a BindPhoneDialog2 wired to
 * BindDialogListenerImpl. sendVerificationCode checks the phone and a 30 s interval before
 * requesting a code; the reply goes to SendCodeCallback, which starts VerifyCountdownTimer.
 * submitBind posts the phone, the code and a signed timestamp, and BindPhoneCallback handles the
 * answer. appContext and bindDialog are shared with these helper classes, and showBindDialog sets
 * both before the dialog can trigger anything.
 */
package com.sysaro.sdk.login.phone;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.login.view.BindPhoneDialog2;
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

public class PhoneBindManager {

    private static PhoneBindManager instance;

    /**
     * Static and package-visible: BindPhoneCallback shows its toasts with it, and showBindDialog
     * replaces it.
     */
    static Context appContext;

    /**
     * Read by the helper classes to dismiss the dialog and by VerifyCountdownTimer to update the
     * send button.
     */
    BindPhoneDialog2 bindDialog;

    // 上次发送时间戳（秒）
    private long lastSendTime = 0;

    // 发送间隔时间（秒）
    private int sendIntervalSeconds = 30;

    private PhoneBindManager() {
    }

    public static PhoneBindManager getInstance() {
        if (instance == null) {
            synchronized (PhoneBindManager.class) {
                if (instance == null) {
                    instance = new PhoneBindManager();
                }
            }
        }
        return instance;
    }

    /**
     * duration is in milliseconds, and each call starts a new timer that ticks once a second;
     * 60000 counts down one minute.
     */
    final void startCountdown(int duration) {
        long futureDate = duration;

        // time elapsed for each interval
        long interval = 1000;

        CountDownTimer countDownTimer = new VerifyCountdownTimer(this, futureDate, interval);
        countDownTimer.start();
    }

    final void submitBind(final BindPhoneDialog2 dialog, final String phone, String userName, String code, final BindResultListener callback) {
        String url = SdkInfo.SERVER + SdkInfo.API_BIND_PHONE;
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("user_name", userName));
        list.add(new BasicNameValuePair("phone", phone));
        list.add(new BasicNameValuePair("code", code));

        // One millisecond timestamp feeds both the sign and the time field.
        String strTime = System.currentTimeMillis() + "";
        // TreeMap keeps the keys sorted as phone, then user_name, so the signed order does not
        // depend on insertion; the code is not part of the sign.
        Map<String, String> map = new TreeMap<>();
        map.put("phone", phone);
        map.put("user_name", userName);
        String key = Rsa.md5Decode32(map, strTime + "");

        list.add(new BasicNameValuePair("sign", key));
        list.add(new BasicNameValuePair("time", strTime));
        // Asynchronous; every outcome arrives in BindPhoneCallback.
        HttpUtils2.fetchAsyncExtended(appContext, url, list, new BindPhoneCallback(this, dialog, phone, callback));
    }

    public void showBindDialog(final BindDialogListener callback, Context context) {
        // The given context is reused for toasts, requests and the dialog. The dialog is kept
        // while the context stays the same.
        boolean sameContext = appContext == context;
        // Compared before this assignment, because after it the check would always find the same
        // context.
        appContext = context;
        PhoneLoginManager.getInstance().setAppContext(context);
        if (bindDialog == null || !sameContext) {
            bindDialog = new BindPhoneDialog2(appContext);
        }

        // Each call sets a new listener, so results go to the latest caller.
        bindDialog.setCallback(new BindDialogListenerImpl(this, callback));

        // The input fields are cleared right after show, even on a reused dialog.
        bindDialog.show();
        // 清空上次输入
        bindDialog.phoneSection.input.setText("");
        bindDialog.codeSection.input.setText("");
    }

    /**
     * 发送验证码
     *
     * @param phone    手机号
     * @param userName 用户ID
     */
    protected void sendVerificationCode(String phone, String userName) {

        if (TextUtils.isEmpty(phone)) {
            MsgUtil.toastClear(appContext, "手机号为空");
            return;
        }

        if (!PhoneUtil.checkPhone(phone)) {
            MsgUtil.toastClear(appContext, "手机号格式不对");
            return;
        }

        // 验证发送频率
        long currentTime = System.currentTimeMillis() / 1000;
        // Refuses unless more than 30 s have passed: a send at second 100 blocks seconds 101 to
        // 130 and allows 131. The initial 0 lets the first call through, and the time is stored
        // before the request, so a failed request still starts the wait.
        if (currentTime - lastSendTime <= sendIntervalSeconds) {
            // 请求过于频繁
            MsgUtil.toastClear(appContext, "验证码获取频繁，请稍后获取");
            return;
        }
        // 记录此次发送时间戳
        lastSendTime = currentTime;

        PageSwitcher.getInstance().showMessage("发送中...");
        String url = SdkInfo.API_GET_AUTHCODE;
        com.sysaro.xutils.c.e params = new com.sysaro.xutils.c.e();
        params.a("phone", phone);
        params.a("action", "bind");
        // The reply goes to SendCodeCallback, which starts the countdown on success.
        new RequestSender().sendRequest(appContext, url, c_2.a.GET, params, new SendCodeCallback(this));

    }

    /**
     * The caller's view of the dialog outcome: onSkip after a successful bind, onSubmit with the
     * error code and message, onConfirm when the account was already bound, and onDismiss on
     * cancel.
     */
    public interface BindDialogListener {
        void onSkip();

        void onSubmit(String phone, String code);

        void onConfirm();

        void onDismiss();
    }

    /**
     * Outcome of one submitBind, reported by BindPhoneCallback.
     */
    public interface BindResultListener {
        void onSuccess();

        void onError(String code, String message);

        void onCancel();
    }
}
