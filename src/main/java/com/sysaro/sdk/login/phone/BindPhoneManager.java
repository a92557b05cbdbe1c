/*
 * Builds one AccountLoginView in register mode the first time show is called and hands it to
 * PageSwitcher on that call and on every later one, so the same view is reused. Back clicks on its
 * root go to LoginPresenter, and form events go to LoginFlowController's register listener.
 */
package com.sysaro.sdk.login.phone;

import android.view.View;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.view.AccountLoginView;
import com.sysaro.sdk.login.view.LoginFormView;

public class BindPhoneManager {

    private static BindPhoneManager instance;

    private AccountLoginView dialog = null;

    private BindPhoneManager() {

    }

    public static BindPhoneManager getInstance() {
        if (instance == null)
            synchronized (BindPhoneManager.class) {
                if (instance == null) {
                    instance = new BindPhoneManager();
                }
            }
        return instance;
    }

    public void show() {
        if (dialog == null) {
            dialog = new AccountLoginView(FTYXSDK.getInstance().getActivity());
            dialog.rootView.setOnClickListener(LoginPresenter.getInstance().backClickListener);
            dialog.rootView.setTag(Integer.valueOf(4));
            dialog.setCallback(LoginFlowController.getInstance().registerViewListener);
            dialog.setMode(LoginFormView.MODE_REGISTER);
            dialog.rootView.setVisibility(View.VISIBLE);

        }
        // PageSwitcher drops this call while a switch animation runs, so the view is then not
        // shown.
        PageSwitcher.getInstance().showPage(dialog);
    }

}
