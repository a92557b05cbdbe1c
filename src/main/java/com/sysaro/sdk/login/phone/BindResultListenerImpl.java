/*
 * Maps bind outcomes onto the caller's BindDialogListener: success becomes onSkip, errors become
 * onSubmit with the code and message, and an already bound account becomes onConfirm. With a null
 * listener nothing happens here, but BindPhoneCallback has already closed the dialog on success
 * and on 4011.
 */
package com.sysaro.sdk.login.phone;

class BindResultListenerImpl implements PhoneBindManager.BindResultListener {

    final BindDialogListenerImpl parent;

    BindResultListenerImpl(BindDialogListenerImpl parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {
        if (parent.listener != null) {
            parent.listener.onSkip();
            parent.manager.bindDialog.dismiss();
        }
    }

    @Override
    public void onError(String code, String message) {
        if (parent.listener != null) {
            parent.listener.onSubmit(code, message);
        }
    }

    @Override
    public void onCancel() {
        if (parent.listener != null) {
            parent.listener.onConfirm();
            parent.manager.bindDialog.dismiss();
        }
    }
}
