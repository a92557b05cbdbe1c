/*
 * Connects the unbind dialog to PhoneVerifyHelper. Cancel hides the keyboard and dismisses the
 * shared dialog. Unbind checks the code against the stored user name and submits it. Bind requests
 * an SMS code unless the request is manual. All of this relies on PhoneVerifyHelper.dialog having
 * been set by showDialog.
 */
package com.sysaro.sdk.login.phone;

import android.content.Context;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.view.UnbindDialog;
import com.sysaro.sdk.utils.PhoneUtil;
import com.sysaro.sdk.utils.UserSpUtils;

final class PhoneVerifyDialogListener implements UnbindDialog.UnbindCallback {
    
    final Context context;
    
    PhoneVerifyDialogListener(Context c){
        super();
        context = c;
    }
    
    @Override
    public void onCancel() {

        PhoneLoginManager.hideKeyboard(FTYXSDK.getInstance().getActivity(), UnbindDialog.getCodeInput());
        PhoneVerifyHelper.dialog.dismiss();

    }

    
    @Override
    public void onUnbind(String phone,String code) {
        String account = UserSpUtils.getUserNameOfSP();
        // Submission goes ahead only if PhoneUtil accepts the phone, account and code; otherwise
        // nothing more happens here.
        boolean validBean = PhoneUtil.CheckVerificationCode(context, phone, account, code);

        if (validBean) {
            PhoneLoginManager.hideKeyboard(FTYXSDK.getInstance().getActivity(), UnbindDialog.getCodeInput());
            PhoneVerifyHelper.submitVerifyCode(context, PhoneVerifyHelper.dialog, phone, account, code);
        }
    }

    
    @Override
    public void onBind(String phone,String countryCode,boolean isManual) {
        boolean manual = isManual;
        // Manual requests send nothing from here.
        if (!manual) {
            PhoneVerifyHelper.sendSmsCode(phone, countryCode, context);
        }
    }
}
