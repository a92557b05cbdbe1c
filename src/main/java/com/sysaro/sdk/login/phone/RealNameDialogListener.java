/*
 * Handles the real-name dialog's callbacks. Close dismisses the shared dialog. A submit that
 * passes validation uploads state 1, stores the verified flag, sends message 7 with 已认证 to the
 * login handler, and dismisses the dialog. Invalid input leaves the dialog open.
 */
package com.sysaro.sdk.login.phone;

import android.content.Context;

import com.sysaro.sdk.login.view.RealNameDialog;
import com.sysaro.sdk.utils.MessageUtils;
import com.sysaro.sdk.utils.UserSpUtils;

final class RealNameDialogListener implements RealNameDialog.RealNameCallback {

    final Context context;
    
    RealNameDialogListener(Context c){
        super();
        context = c;
    }
    
    @Override
    public void onClose() {
        RealNameAuthHelper.realNameDialog.dismiss();
    }

    @Override
    public void onSubmit(String code,String userName) {
        boolean validBean = RealNameAuthHelper.validateRealName(context, RealNameAuthHelper.realNameDialog, code, userName);
        if (validBean) {
            // The local flag and the handler message are set without waiting for the upload
            // result.
            RealNameAuthHelper.submitVerifyState(context, 1);

            UserSpUtils.setRealNameOfSP(context, true);
            MessageUtils.sendToLoginHandler(7, 0, 0, "已认证");
            RealNameAuthHelper.realNameDialog.dismiss();
        }
    }
}
