/*
 * Receives the result of uploading the real-name state. It sets LoginState.realNameVerified on
 * success, or when the server answers with key 4017. Any other key only logs an error with the key
 * and description.
 */
package com.sysaro.sdk.login.phone;

import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.login.LoginState;
import com.sysaro.sdk.utils.HttpUtils2;

import org.json.JSONObject;

final class VerifyStateCallback implements HttpUtils2.ExtendedResultCallback {
    
    @Override
    public void onSuccess(JSONObject json) {
        DebugLog.info("Success", false);
        LoginState.realNameVerified = true;
    }

    
    @Override
    public void onFailure(String key,String desc) {

        // Key 4017 means the account is already verified, so it sets the flag just as a success
        // does.
        switch(key){
            case "4017":
                LoginState.realNameVerified = true;
                DebugLog.info("当前账号已实名认证", true);
                break;
            default:
                DebugLog.error("上传实名认证错误，code=" + key + "     ,msg="+desc, true);
                break;
        }


    }

    
    @Override
    public void onCodeError(String key,String desc,String codeMessage) {

        // Handled the same way as onFailure; codeMessage is not used.
        switch(key){
            case "4017":
                LoginState.realNameVerified = true;
                DebugLog.info("当前账号已实名认证", true);
                break;
            default:
                DebugLog.error("上传实名认证错误，code=" + key + "     ,msg="+desc, true);
                break;
        }
    }


}
