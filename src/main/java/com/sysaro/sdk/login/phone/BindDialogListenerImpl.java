/*
 * Bridges the bind-phone dialog's buttons to PhoneBindManager. Cancel hides the keyboard and
 * closes the dialog, bind validates the input and submits it, and send-code asks for a new code.
 * Results of a submit reach the caller's BindDialogListener through BindResultListenerImpl, which
 * holds this object as its parent.
 */
package com.sysaro.sdk.login.phone;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.view.BindPhoneDialog2;
import com.sysaro.sdk.utils.PhoneUtil;
import com.sysaro.sdk.utils.UserSpUtils;

class BindDialogListenerImpl implements BindPhoneDialog2.BindCallback {

    final PhoneBindManager manager;
    final PhoneBindManager.BindDialogListener listener;

    BindDialogListenerImpl(PhoneBindManager manager,
                           PhoneBindManager.BindDialogListener callback) {
        this.manager = manager;
        this.listener = callback;
    }

    @Override
    public void onCancel() {

        DebugLog.info("isNeedShowRealName=" + LoginController.enabled, true);

        // 隐藏键盘
        PhoneLoginManager.hideKeyboard(FTYXSDK.getInstance().getActivity(), BindPhoneDialog2.getCodeInput());
        // The caller is told before the dialog is dismissed; with a null listener only the dismiss
        // happens.
        if (listener != null) {
            listener.onDismiss();
        }
        manager.bindDialog.dismiss();
    }

    @Override
    public void onBind(String phone, String code) {
        // The account comes from the saved user name, not from anything typed into the dialog.
        String userName = UserSpUtils.getUserNameOfSP();

        // 验证手机号验证码登录输入
        if (!PhoneUtil.CheckVerificationCode(FTYXSDK.getInstance().getActivity(), phone, userName, code)) {
            // Invalid phone or code input stops here, and no request is sent.
            return;
        }

        PhoneLoginManager.hideKeyboard(FTYXSDK.getInstance().getActivity(), BindPhoneDialog2.getCodeInput());
        manager.submitBind(manager.bindDialog, phone, userName, code, new BindResultListenerImpl(this));
    }

    @Override
    public void onSendCode(String phone, String userId, boolean isSending) {
        // 发送验证码
        if (!isSending) {
            // Only a call with isSending false sends, and the 30 s interval check in
            // sendVerificationCode can still refuse it.
            manager.sendVerificationCode(phone, userId);
        }
    }
}
