/*
 * Connects the bind-phone dialog's send, confirm and cancel buttons to PhoneCodeManager and
 * PhoneAuthManager. It relays verification progress to an optional BindPhoneCallback. Confirm
 * checks the input locally before calling manager.verifyPhone, then forwards its start, error and
 * finish events unchanged. Cancel hides the keyboard, reports finish and dismisses the dialog.
 */
package com.sysaro.sdk.login.phone;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.view.BindPhoneDialog;
import com.sysaro.sdk.utils.PhoneUtil;
import com.sysaro.sdk.utils.UserSpUtils;

/**
 * Buttons of the bind dialog opened by PhoneAuthManager.showBindDialog, handled as
 * BindDialogListenerImpl handles the other bind dialog: send a bind code, check and submit phone
 * and code, or close.
 */
class BindDialogCallback implements BindPhoneDialog.BindCallback {

    final PhoneAuthManager manager;
    final BindPhoneDialog dialog;
    final PhoneAuthManager.BindPhoneCallback callback;

    BindDialogCallback(PhoneAuthManager manager, BindPhoneDialog dialog, PhoneAuthManager.BindPhoneCallback callback) {
        this.manager = manager;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onBind(String phone, String userName, boolean isSending) {
        // A code is asked for only while none is being sent; a sent code starts the countdown.
        if (!isSending) {
            // A failed send is ignored, and the dialog's code state is reset only when a code was
            // actually sent.
            PhoneCodeManager.getInstance().sendBindCode(phone, userName, new PhoneCodeManager.CodeRequestListener() {
                @Override
                public void onCodeSent() {
                    dialog.resetCode();
                }

                @Override
                public void onCodeFailed() {
                }
            });
        }
    }

    @Override
    public void onConfirm(String phone, String code) {
        // The user name comes from shared preferences, not from the dialog.
        String userName = UserSpUtils.getUserNameOfSP();
        // When the local check fails nothing is forwarded, not even onStart, so the caller sees no
        // event for that tap.
        if (!PhoneUtil.CheckVerificationCode(FTYXSDK.getInstance().getActivity(), phone, userName, code)) {
            return;
        }
        PhoneLoginManager.hideKeyboard(FTYXSDK.getInstance().getActivity(), BindPhoneDialog.getCodeInput());
        manager.verifyPhone(dialog, phone, userName, code, new PhoneAuthManager.VerifyCodeCallback() {
            @Override
            public void onStart() {
                // The caller's callback may be null, so every forward checks it.
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    @Override
    public void onCancel() {
        PhoneLoginManager.hideKeyboard(FTYXSDK.getInstance().getActivity(), BindPhoneDialog.getCodeInput());
        // Closing is reported as onFinish, not onError, so the caller treats it as the normal end
        // of the flow.
        if (callback != null) {
            callback.onFinish();
        }
        dialog.dismiss();
    }
}
