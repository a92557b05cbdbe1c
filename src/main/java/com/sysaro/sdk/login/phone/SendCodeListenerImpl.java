package com.sysaro.sdk.login.phone;

/**
 * Reply to the phone-login code request: the reply handling of SendCodeCallback4, whose two
 * outcomes reach the login page's SendCodeListener.
 */
class SendCodeListenerImpl extends SendCodeCallback4 {

    SendCodeListenerImpl(PhoneLoginManager manager, final PhoneLoginManager.SendCodeListener listener) {
        super(null, new PhoneCodeManager.CodeRequestListener() {
            @Override
            public void onCodeSent() {
                listener.onSuccess();
            }

            @Override
            public void onCodeFailed() {
                listener.onFailure();
            }
        });
    }
}
