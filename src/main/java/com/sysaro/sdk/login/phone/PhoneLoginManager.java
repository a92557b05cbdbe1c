/*
 * Sends login verification codes and hides the soft keyboard. sendVerificationCode checks the
 * phone and applies its own 30 s interval, which is separate from PhoneBindManager's. It then
 * shows a sending message and requests a code with action phone_login. The reply goes through
 * SendCodeListenerImpl to the caller's SendCodeListener.
 */
package com.sysaro.sdk.login.phone;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.RequestSender;
import com.sysaro.sdk.utils.PhoneUtil;
import com.sysaro.xutils.c.b.c_2;

public class PhoneLoginManager {

    private static PhoneLoginManager instance;

    // 上次发送时间戳（秒）
    private long lastSendTime = 0;

    // 发送间隔时间（秒）
    private int sendIntervalSeconds = 30;

    /**
     * Static, so every setAppContext call, including the one from PhoneBindManager.showBindDialog,
     * changes the context used here for toasts and requests.
     */
    private static Context appContext;

    private PhoneLoginManager() {
    }

    public static PhoneLoginManager getInstance() {
        if (instance == null) {
            synchronized (PhoneLoginManager.class) {
                if (instance == null) {
                    instance = new PhoneLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Needs a non-null context; a missing input method service or a null editText makes it do
     * nothing.
     */
    public static void hideKeyboard(Context activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * 发送手机号登录验证码
     *
     * @param phone    手机号
     * @param callback 回调
     */
    protected void sendVerificationCode(String phone, String type, SendCodeListener callback) {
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
        // Same rule as the bind flow: more than 30 s must have passed since the last stored send,
        // and the time is stored before the request goes out, so failures count as sends.
        if (currentTime - lastSendTime <= sendIntervalSeconds) {
            // 请求过于频繁
            MsgUtil.toastClear(appContext, "验证码获取频繁，请稍后获取");
            return;
        }
        // 记录此次发送时间戳
        lastSendTime = currentTime;

        // Shown before the request starts.
        PageSwitcher.getInstance().showMessage("发送中...");
        String url = SdkInfo.API_GET_AUTHCODE;
        com.sysaro.xutils.c.e params = new com.sysaro.xutils.c.e();
        params.a("phone", phone);
        params.a("action", "phone_login");
        new RequestSender().sendRequest(appContext, url, c_2.a.GET, params, new SendCodeListenerImpl(this, callback));
    }

    public interface SendCodeListener {
        void onSuccess();

        void onFailure();
    }
}
