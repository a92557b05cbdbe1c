/*
 * Sends the phone-binding requests and opens the bind dialog. verifyPhone and requestUserInfo
 * build form parameters, then add a sign computed by Rsa.md5Decode32 from a sorted map of chosen
 * fields and the current time in milliseconds. They send the parameters asynchronously with
 * HttpUtils2 and hand the reply to a callback object that also receives this manager. appContext
 * must be set through setContext first, since every request and the dialog use it.
 */
package com.sysaro.sdk.login.phone;

import android.content.Context;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.login.view.BindPhoneDialog;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.HttpUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

public class PhoneAuthManager {

    private static PhoneAuthManager instance;

    static Context appContext;

    private PhoneAuthManager() {
    }

    public static PhoneAuthManager getInstance() {
        if (instance == null) {
            synchronized (PhoneAuthManager.class) {
                if (instance == null) {
                    instance = new PhoneAuthManager();
                }
            }
        }
        return instance;
    }

    public void setContext(Context ctx) {
        appContext = ctx;
    }

    /**
     * The verification code is sent but not signed; only phone and user_name go into the sign. The
     * same timestamp string is used for both sign and time, so the two values agree.
     */
    final void verifyPhone(BindPhoneDialog dialog, String phone, String userName,
                           String code, VerifyCodeCallback callback) {
        String url = SdkInfo.SERVER + SdkInfo.API_BIND_PHONE;

        List params = new ArrayList<>();
        params.add(new BasicNameValuePair("user_name", userName));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("code", code));

        String timestamp = System.currentTimeMillis() + "";
        // A TreeMap keeps the keys sorted, so the signed fields reach md5Decode32 in a fixed order
        // whatever the insertion order.
        Map signParams = new TreeMap<>();
        signParams.put("phone", phone);
        signParams.put("user_name", userName);
        String sign = Rsa.md5Decode32(signParams, timestamp);

        params.add(new BasicNameValuePair("sign", sign));
        params.add(new BasicNameValuePair("time", timestamp));

        HttpUtils2.fetchAsync(appContext, url, params,
            new VerifyPhoneResultCallback(this, dialog, phone, callback));
    }

    public void requestUserInfo(UserInfoCallback callback) {
        String userName = DeviceInfo.getUserName();
        String url = SdkInfo.SERVER + SdkInfo.API_IS_BIND;

        List params = new ArrayList<>();
        params.add(new BasicNameValuePair("user_name", userName));

        String timestamp = System.currentTimeMillis() + "";
        Map signParams = new TreeMap<>();
        signParams.put("user_name", userName);
        String sign = Rsa.md5Decode32(signParams, timestamp);

        params.add(new BasicNameValuePair("sign", sign));
        params.add(new BasicNameValuePair("time", timestamp));

        HttpUtils2.fetchAsync(appContext, url, params,
            new UserInfoRequestCallback(this, callback));
    }

    /**
     * PhoneCodeManager is given this manager's context before the dialog is built. The dialog's
     * callback wraps the caller's callback together with this manager and the dialog.
     */
    public void showBindDialog(BindPhoneCallback callback) {
        PhoneCodeManager.getInstance().setContext(appContext);
        BindPhoneDialog dialog = new BindPhoneDialog(appContext);
        dialog.setCallback(new BindDialogCallback(this, dialog, callback));
        dialog.show();
    }

    public interface BindPhoneCallback {
        void onStart();

        void onSuccess();

        void onError(String errorCode, String errorMsg);

        void onFinish();
    }

    public interface VerifyCodeCallback {
        void onStart();

        void onError(String errorCode, String errorMsg);

        void onFinish();
    }

    public interface UserInfoCallback {
        void onStatus(boolean hasBound);

        void onResult(String phone, String authToken);
    }
}
