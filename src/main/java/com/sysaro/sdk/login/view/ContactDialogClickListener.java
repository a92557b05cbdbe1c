/*
 * Handles taps for ContactDialog by comparing the tapped view with the dialog's fields. The back
 * button hides the keyboard for the dialog's shared input field and then dismisses the dialog. The
 * service link opens customer service through LoginController, and the VIP row opens the VIP
 * dialog.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.phone.PhoneLoginManager;
import com.sysaro.sdk.suspendbox.VipManager;

/**
 * 联系我们弹窗的点击处理
 */
class ContactDialogClickListener implements View.OnClickListener {
    final ContactDialog dialog;

    ContactDialogClickListener(ContactDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Identity checks, so only the exact instances stored on the dialog match; any other view
        // is ignored.
        if (view == dialog.backButton) {
            PhoneLoginManager.hideKeyboard(FTYXSDK.getInstance().getActivity(), ContactDialog.getInputField());
            dialog.dismiss();
        } else if (view == dialog.serviceLink) {
            LoginController.getInstance().openCustomerService();
        } else if(view == dialog.vipLayout) {
            VipManager.showVipDialog(true);
        }
    }
}
