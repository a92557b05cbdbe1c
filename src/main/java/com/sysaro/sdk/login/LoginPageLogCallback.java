/*
 * Response handler for the request that logs the login page opening; it only writes debug logs on
 * failure or code "300" and changes no state.
 */
package com.sysaro.sdk.login;

import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.HttpUtils2;

import org.json.JSONException;
import org.json.JSONObject;

class LoginPageLogCallback implements HttpUtils2.ExtendedResultCallback {

    final LoginController loginPage;
    LoginPageLogCallback(LoginController loginController) {
        this.loginPage = loginController;
    }

    @Override
    public void onFailure(String code, String message) {
        DebugLog.error("打开登录页面日志=Fail" + message + "code=" + code, true);

    }

    @Override
    public void onCodeError(String code, String message, String data) {


    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // A missing code field throws JSONException, which is caught and printed.
            String code = response.getString("code");
            if (code.equals("300")) {
                DebugLog.error("打开登录页面日志=" + code, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
