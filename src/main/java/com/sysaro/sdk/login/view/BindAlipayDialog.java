/*
 * Shows a dialog, built from a layout resource, that collects a name, a zfb value and a
 * verification code, and forwards button clicks to a BindAlipayCallback. onCreate must keep its
 * order: the window feature is requested before the layout is set, initViews looks up views only
 * after setContentView, and updateTitle needs the titleView that initViews finds. The title
 * switches between its change-binding and first-binding text based on
 * DeviceInfo.isZhifubaoBound(). Cancel notifies the callback and dismisses the dialog, while
 * submit and get-code leave it open for the caller to close.
 */
package com.sysaro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.DeviceInfo;

public final class BindAlipayDialog extends Dialog implements View.OnClickListener {
    /**
     * Resource ids looked up by name in initViews; onClick tells the three buttons apart by
     * comparing the clicked view's id with these.
     */
    private int nameInputId;
    private int zfbInputId;
    private int codeInputId;
    private int getCodeButtonId;
    private int okButtonId;
    private int cancelButtonId;
    private TextView titleView;
    private EditText nameField;
    private EditText zfbField;
    private EditText codeField;
    private ViewSendCodeButton codeButton;
    private Button submitButton;
    private Button cancelButton;
    /**
     * onClick reads this without a null check, so setCallback must be called before any button can
     * be clicked.
     */
    BindAlipayCallback callback;

    public interface BindAlipayCallback {
        void onGetCode();

        void onSubmit(String name, String zfb, String code);

        void onCancel();
    }

    public BindAlipayDialog(Context context) {
        super(context);
    }

    private void initViews() {
        this.nameInputId = Res.getId("redpacket_input_name");
        this.zfbInputId = Res.getId("redpacket_input_zfb");
        this.codeInputId = Res.getId("redpacket_input_code");
        this.getCodeButtonId = Res.getId("redpacket_but_getcode");
        this.okButtonId = Res.getId("redpacket_but_ok");
        this.cancelButtonId = Res.getId("redpacket_but_cancel");


        this.nameField = (EditText) this.findViewById(this.nameInputId);
        this.zfbField = (EditText) this.findViewById(this.zfbInputId);
        this.codeField = (EditText) this.findViewById(this.codeInputId);
        // The layout's get-code view must be a ViewSendCodeButton, or this cast fails.
        this.codeButton = (ViewSendCodeButton) this.findViewById(this.getCodeButtonId);
        this.submitButton = (Button) this.findViewById(this.okButtonId);
        this.cancelButton = (Button) this.findViewById(this.cancelButtonId);


        this.codeButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);


        this.titleView = (TextView) this.findViewById(Res.getId("redpacket_title"));
    }

    private void updateTitle() {
        if (DeviceInfo.isZhifubaoBound()) {
            titleView.setText("更改绑定的支付宝");
        } else {
            titleView.setText("绑定支付宝");
        }
    }

    public void setCallback(BindAlipayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == this.getCodeButtonId) {
            DebugLog.debug("RGetCode=" + this.getCodeButtonId, true);
            this.callback.onGetCode();
        } else if (v.getId() == this.okButtonId) {
            DebugLog.debug("ROk=" + this.okButtonId, true);
            String name = this.nameField.getText().toString();
            String zfb = this.zfbField.getText().toString();
            String code = this.codeField.getText().toString();

            // The field text is passed exactly as typed, with no trimming or validation, and the
            // dialog stays open.
            this.callback.onSubmit(name, zfb, code);
        } else if (v.getId() == this.cancelButtonId) {
            DebugLog.debug("RCancel=" + this.cancelButtonId, true);
            this.callback.onCancel();
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither outside touches nor the back key close the dialog, so it closes only through its
        // buttons or a dismiss from the caller, and of the buttons only cancel dismisses it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        setContentView(Res.getLayout("redpacket_bindzfb_view"));
        this.initViews();
        updateTitle();
    }

    @Override
    public void show() {
        super.show();
    }
}
