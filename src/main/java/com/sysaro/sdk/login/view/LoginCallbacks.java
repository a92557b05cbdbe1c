package com.sysaro.sdk.login.view;

import android.content.Context;
import android.widget.ImageButton;

/**
 * The renamed copy's SMS-code page: the page of {@link ViewRegPhoneInputCode}, built by it and shown
 * in this view's container, whose parts and events that copy reaches under its own names.
 */
public class LoginCallbacks extends BaseView {

    /** Events of the page: resend asks for a new code, submit sends phone, password and code. */
    public interface LoginCallback {
        void onSmsSent(LoginCallbacks view, String phone, String to, String content, boolean isSendSms);

        void onFormClear(LoginCallbacks view, String phone, String password, String code);
    }

    private final ViewRegPhoneInputCode page;
    /** The code row (ViewRegPhoneInputCode.inputBarCode). */
    public final InputBarPhone codeInput, codeView;
    /** The password row (ViewRegPhoneInputCode.inputBarPsw). */
    public final InputBarPsw passwordView;
    /** The back button (ViewFrame.btnBack). */
    public final ImageButton rootView;

    public LoginCallbacks(Context context, final LoginCallback callback) {
        super(context);
        page = new ViewRegPhoneInputCode(context, new ViewRegPhoneInputCode.OnViewRegPhoneInputCodeListener() {
            @Override
            public void onClickSend(ViewRegPhoneInputCode view, String phoneNum, String to, String content, boolean isSendSms) {
                callback.onSmsSent(LoginCallbacks.this, phoneNum, to, content, isSendSms);
            }

            @Override
            public void onClickSubmit(ViewRegPhoneInputCode view, String phoneNum, String password, String code) {
                callback.onFormClear(LoginCallbacks.this, phoneNum, password, code);
            }
        });
        container.addView(page.getView());
        codeInput = codeView = page.inputBarCode;
        passwordView = page.inputBarPsw;
        rootView = page.btnBack;
    }

    public void setPhone(String phone) {
        page.setPhoneNum(phone);
    }

    public String getPhone() {
        return page.getPhoneNum();
    }

    /** ViewRegPhoneInputCode.TYPE_SEND_SMS or TYPE_GET_CODE. */
    public void setStep(int type) {
        page.show(type);
    }

    public void showMessage(CharSequence text) {
        page.setMsg(text);
    }
}
