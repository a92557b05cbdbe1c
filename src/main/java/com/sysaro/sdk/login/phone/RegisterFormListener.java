/*
 * Handles the registration form. onFormClear checks the phone, SMS code and password, builds an
 * AccountInfo, asks the controller to log in by code, and shows a registering message. onSmsSent
 * either opens the device's SMS sending for a manual request or asks the controller to send a
 * code. Validation stops at the first failure and shows a toast.
 */
package com.sysaro.sdk.login.phone;

import android.text.TextUtils;

import com.sysaro.sdk.login.view.LoginCallbacks;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.PhoneUtil;

class RegisterFormListener implements LoginCallbacks.LoginCallback {

    final PhoneLoginController presenter;
    RegisterFormListener(PhoneLoginController p){
        super();
        presenter = p;
    }
    @Override
    public void onFormClear(LoginCallbacks v, String phone, String password, String code) {
        // The order is phone empty, phone format, code empty, code format, password empty,
        // password format. Code and password failures refocus their inputs.
        if (TextUtils.isEmpty(phone)) {
            MsgUtil.toastClear(PhoneLoginController.context, "手机号为空");
            return;
        }

        if (!presenter.isPhoneNumberValid(phone)) {
            MsgUtil.toastClear(PhoneLoginController.context, "手机号格式不对");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            MsgUtil.toastClear(PhoneLoginController.context, "请输入短信验证码");
            v.codeView.edtInput.requestFocus();
            return;
        }

        if (!presenter.isCodeValid(code)) {
            MsgUtil.toastClear(PhoneLoginController.context, "短信验证码格式不对");
            v.codeView.edtInput.requestFocus();
            return;
        }


        if (TextUtils.isEmpty(password)) {
            MsgUtil.toastClear(PhoneLoginController.context, "请输入密码");
            v.passwordView.edtInput.requestFocus();
            return;
        }

        if (!presenter.isPasswordValid(password)) {
            MsgUtil.toastClear(PhoneLoginController.context, "密码格式不对");
            v.passwordView.edtInput.requestFocus();
            return;
        }

        // token 密码
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.code = 6;
        accountInfo.userName = phone;
        accountInfo.nickname = phone;
        accountInfo.token = password;
        accountInfo.phone = code;

        presenter.loginByCode(accountInfo);

        // The registering message is shown after the request has been started.
        PageSwitcher.getInstance().showMessage("注册中...");
    }

    @Override
    public void onSmsSent(LoginCallbacks v, String phone, String countryCode, String smsPhone, boolean isAuto) {

        //手动要短信，前往指定号码发送短信
        if(isAuto){
            // If the country code or target number is missing, or the SMS screen cannot be opened,
            // the user is asked to send the message manually. Nothing is shown when the context is
            // null.
            if(TextUtils.isEmpty(countryCode)
                    || TextUtils.isEmpty(smsPhone)){
                if(PhoneLoginController.context!=null){
                    MsgUtil.toastClear(PhoneLoginController.context,"请手动发送短信");
                }
            }
            else if(PhoneLoginController.context!=null){
                boolean successToSend = PhoneUtil.sendSMSByCallView(PhoneLoginController.context, countryCode, smsPhone);
                if(!successToSend){
                    MsgUtil.toastClear(PhoneLoginController.context,"请手动发送短信");
                }
            }

        }//请求服务器发送短信验证码
        else{
            // Server-side sending goes through the controller with only the phone number.
            presenter.sendVerificationCode(phone);
        }
    }
}
