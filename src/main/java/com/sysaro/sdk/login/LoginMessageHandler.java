/*
 * Handler callback that dispatches login UI messages by their what code: 2 toasts msg.obj, 4
 * clears LoginController.enabled and may run the real-name check, 5 may show real-name auth, 6
 * shows the login view, and 7 and 8 set personal-center titles from msg.obj.
 */
package com.sysaro.sdk.login;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.means.PersonalCenterMean;
import com.sysaro.sdk.login.phone.LoginFlowController;
import com.sysaro.sdk.login.phone.RealNameAuthHelper;
import com.sysaro.sdk.login.means.RealNameMean;
import com.sysaro.sdk.utils.DeviceInfo;

class LoginMessageHandler implements Handler.Callback {

    final LoginController loginPage;
    LoginMessageHandler(LoginController loginController) {
        this.loginPage = loginController;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // Cases 2, 7 and 8 call msg.obj.toString(), so their senders must set obj or this
                // throws.
                Toast.makeText(loginPage.applicationContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                break;
            case 4:
                LoginController.enabled = false;
                if (LoginState.gameNeedVerify) {
                    RealNameMean.checkAndActionRealName(LoginController.appContext, true);
                }
                break;
            case 5:
                // Auth is shown only when real name is required and not yet verified.
                if (DeviceInfo.isRealNameRequired() && !LoginState.realNameVerified) {
                    RealNameAuthHelper.show(FTYXSDK.getInstance().getActivity());
                }

                Log.e("TODO---测试", "注册弹窗绑定号码");
                break;
            case 6:
                LoginFlowController.getInstance().showLoginView();
                break;
            case 7:
                PersonalCenterMean.setRealNameTitle(msg.obj.toString());
                break;
            case 8:
                PersonalCenterMean.setBindUnPhoneTitle(msg.obj.toString());
                break;
        }
        // Returning false lets the owning Handler's own handleMessage run as well; other codes
        // fall through untouched.
        return false;
    }
}
