/*
 * Turns the bind-phone dialog's buttons into a real-name follow-up. When the device requires
 * real-name and LoginState shows it unverified, confirming or dismissing posts a what-code 5
 * message to the login handler, and skipping opens the real-name screen on the SDK's current
 * activity. Otherwise each action does nothing.
 */
package com.sysaro.sdk.login;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.phone.PhoneBindManager;
import com.sysaro.sdk.login.phone.RealNameAuthHelper;
import com.sysaro.sdk.utils.MessageUtils;
import com.sysaro.sdk.utils.DeviceInfo;

final class BindPhonePrompt implements PhoneBindManager.BindDialogListener {
    BindPhonePrompt() {
    }

    @Override
    public void onSubmit(String str, String str2) {
    }

    @Override
    public void onConfirm() {
        if (DeviceInfo.isRealNameRequired() && !LoginState.realNameVerified) {
            MessageUtils.sendToLoginHandler(5, 0, 0, null);
        }
    }

    @Override
    public void onSkip() {
        if (DeviceInfo.isRealNameRequired() && !LoginState.realNameVerified) {
            RealNameAuthHelper.show(FTYXSDK.getInstance().getActivity());
        }
    }

    @Override
    public void onDismiss() {
        if (DeviceInfo.isRealNameRequired() && !LoginState.realNameVerified) {
            MessageUtils.sendToLoginHandler(5, 0, 0, null);
        }
    }
}
