package com.sysaro.sdk.login.phone;

import android.content.Context;

import com.sysaro.sdk.login.view.ChangePasswordDialog;

/**
 * State of the renamed copy's change-password flow, shared by its reply handlers
 * (LoginBindCallback, SendPhoneSmsCallback) and its resend countdown (CodeCountdownTimer). The
 * flow itself is login.means.ChangePasswordMean's; these fields are the ones it keeps for the
 * same replies (bindphones, mPhone, mUser, its bound and waiting flags).
 */
class AddressManager {

    static Context context;
    /** The phone bound to the account, as the is_bind reply gives it. */
    static String boundPhone = "";
    /** Phone and user name the last code was sent for. */
    static String phone = "";
    static String sessionId = "";

    ChangePasswordDialog changePasswordDialog;
    boolean phoneBound = false;
    boolean bindConfirmed = false;

    /** Counts the resend button of the change-password dialog down for the given time. */
    void sendValidCodeByPhone(int millis) {
        new CodeCountdownTimer(this, millis, 1000).start();
    }
}
