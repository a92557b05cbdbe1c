package com.sysaro.sdk.login.phone;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.ui.dialog.BaseDialog;

/**
 * Wait dialog shown when the server asks for a retry later. Confirm repeats the login, and cancel
 * abandons it.
 */
class LoginProgressDialog extends BaseDialog {

    final String platformTag;
    final UserInfo loginInfo;
    final boolean autoLogin;
    final LoginManager3 owner;

    LoginProgressDialog(LoginManager3 manager, Context context, int waitSeconds, String reason, UserInfo info, boolean isAuto) {
        super(context, waitSeconds);
        this.owner = manager;
        // The reason is kept as platformTag. If it contains "bgp", the retry goes through
        // BgpLoginHandler instead of LoginManager3.
        this.platformTag = reason;
        this.loginInfo = info;
        this.autoLogin = isAuto;
    }

    @Override
    protected void onConfirm() {
        // Dismiss before retrying, because the retry may open a new dialog.
        if (LoginController.getInstance().floatingDialog != null) {
            LoginController.getInstance().floatingDialog.dismiss();
        }

        if (!TextUtils.isEmpty(platformTag) && platformTag.contains("bgp")) {
            BgpLoginHandler.getInstance().login(platformTag, loginInfo, autoLogin);
        } else {
            LoginManager3.getInstance().login(loginInfo, autoLogin);
        }
    }

    @Override
    protected void onCancel() {
        // The request is cancelled even if the dialog is hidden. Only a visible dialog in auto
        // login returns to the login flow, and the field is always cleared.
        if (LoginController.getInstance().floatingDialog != null) {
            LoginController.getInstance().floatingDialog.cancelRequest();
            if (LoginController.getInstance().floatingDialog.isShowing()) {
                if (autoLogin) {
                    LoginFlowController.getInstance().show2();
                }
                LoginController.getInstance().floatingDialog.dismiss();
            }
            LoginController.getInstance().floatingDialog = null;
        }
    }
}
