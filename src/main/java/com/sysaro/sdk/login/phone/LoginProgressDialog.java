/*
 * Provides the countdown dialog that LoginManager3.handleRetry opens when the server asks the
 * client to wait. When the countdown ends, the dialog dismisses itself and retries: through
 * AutoBgpLoginMean when the stored reason contains "bgp", otherwise through LoginManager3.login.
 * Pressing back stops the countdown, reopens the login flow for auto-login, and clears
 * LoginController.floatingDialog.
 */
package com.sysaro.sdk.login.phone;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.ui.dialog.SdkDialogCountDown;
import com.sysaro.sdk.login.means.AutoBgpLoginMean;

class LoginProgressDialog extends SdkDialogCountDown {

    final String platformTag;
    final UserInfo loginInfo;
    final boolean autoLogin;
    final LoginManager3 owner;

    LoginProgressDialog(LoginManager3 manager, Context context, int waitSeconds, String reason, UserInfo info, boolean isAuto) {
        super(context, waitSeconds);
        this.owner = manager;
        // The reason is kept as platformTag. If it contains "bgp", the retry goes through
        // AutoBgpLoginMean instead of LoginManager3.
        this.platformTag = reason;
        this.loginInfo = info;
        this.autoLogin = isAuto;
    }

    @Override
    protected void onTickFinish() {
        // Dismisses the dialog LoginController holds, which handleRetry set to this one; the field
        // itself stays set.
        if (LoginController.getInstance().floatingDialog != null) {
            LoginController.getInstance().floatingDialog.dismiss();
        }

        if (!TextUtils.isEmpty(platformTag) && platformTag.contains("bgp")) {
            AutoBgpLoginMean.getInstance().startAutoBgp(platformTag, loginInfo, autoLogin);
        } else {
            // Goes through the singleton; with a private constructor and getInstance as the only
            // creator, this is the same object as owner.
            LoginManager3.getInstance().login(loginInfo, autoLogin);
        }
    }

    @Override
    protected void onBackPressed() {
        if (LoginController.getInstance().floatingDialog != null) {
            LoginController.getInstance().floatingDialog.cancelCountDown();
            if (LoginController.getInstance().floatingDialog.isShowing()) {
                if (autoLogin) {
                    LoginFlowController.getInstance().show2();
                }
                LoginController.getInstance().floatingDialog.dismiss();
            }
            // Cleared even when the dialog had already closed, so handleRetry finds no dialog to
            // cancel next time.
            LoginController.getInstance().floatingDialog = null;
        }
    }
}
