/*
 * Builds in code a dialog under an unbind title that collects a phone number and an SMS code, with
 * a confirm button and a cancel button. onCreate picks layout sizes from the activity's
 * orientation and stores them in static fields. styleButton and addButtonRow read those fields
 * afterwards, so they depend on onCreate having run first. Small listener classes read the rows
 * and call the UnbindCallback given to setCallback, and the code field stays reachable through
 * getCodeInput while the dialog is started.
 */
package com.sysaro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.ui.UiUtils;
import com.sysaro.sdk.utils.DeviceInfo;

public final class UnbindDialog2 extends Dialog{
    private Context context;
    private static int dialogHeight;
    private static int dialogWidth;
    /**
     * Base dialog sizes per orientation; the width and height are converted with UiUtils.toPixels
     * when the layout is built.
     */
    private static int portraitWidth = 350;
    private static int landscapeWidth = 400;
    private static int portraitHeight = 250;
    private static int landscapeHeight = 250;
    /**
     * Text sizes, spacing units and button height are computed in onCreate; as statics they are
     * shared by every instance and overwritten by each onCreate.
     */
    private static int titleTextSize;
    private static int smallTextSize;
    private static int mediumTextSize;
    private static int buttonTextSize;
    private static int sizeUnitX;
    private static int sizeUnitY;
    private static int buttonHeight;
    private static int marginUnit;
    private static EditText codeInput;
    /**
     * Set through setCallback; the confirm and cancel listeners do nothing while it is null.
     */
    public UnbindDialog2.UnbindCallback callback;
    /**
     * One listener serves the send buttons of both rows, but it reacts only to the code row's
     * button.
     */
    private View.OnClickListener clickListener = new SendSmsClickListener(this);
    VerifyCodeInput phoneRow;
    VerifyCodeInput codeRow;

    public UnbindDialog2(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Gives a button the #FF6100 background, #FFFFFF text and buttonTextSize, then attaches the
     * press-color and click listeners; onCreate must have set buttonTextSize already.
     */
    private void styleButton(Button btn, String text, View.OnClickListener listener) {
        btn.setText(text);
        btn.setBackgroundColor(Color.parseColor("#FF6100"));
        btn.setTextColor(Color.parseColor("#FFFFFF"));
        btn.setTextSize(buttonTextSize);
        btn.setGravity(17);
        btn.setOnTouchListener(new ButtonTouchListener5(this, btn));
        btn.setOnClickListener(listener);
    }

    /**
     * Adds an equally weighted confirm button and cancel button, each with marginUnit on both
     * sides. The row is buttonHeight times 1.3 tall, so a buttonHeight of 85 gives 110, with 2 *
     * marginUnit above and at the sides.
     */
    private void addButtonRow(LinearLayout parent, String leftText, String rightText) {
        LinearLayout row = new LinearLayout(this.context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, (int)(buttonHeight * 1.3D));
        rowParams.setMargins(marginUnit * 2, marginUnit * 2, marginUnit * 2, 0);
        Button leftBtn = new Button(this.context);
        this.styleButton(leftBtn, leftText, new ConfirmClickListener(this));
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
        leftParams.setMargins(marginUnit, 0, marginUnit, 0);
        row.addView(leftBtn, leftParams);
        Button rightBtn = new Button(this.context);
        this.styleButton(rightBtn, rightText, new CancelClickListener(this));
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
        rightParams.setMargins(marginUnit, 0, marginUnit, 0);
        row.addView(rightBtn, rightParams);
        parent.addView(row, rowParams);
    }

    /**
     * Returns the code field of the most recently started dialog while it is showing, or null
     * otherwise.
     */
    public static EditText getCodeInput() {
        return codeInput;
    }

    public UnbindDialog2 setCallback(UnbindDialog2.UnbindCallback cb) {
        this.callback = cb;
        return this;
    }

    /**
     * Puts the code row into its countdown state and has it refresh the countdown; call it only
     * after onCreate, once codeRow exists.
     */
    public void resetSmsButton() {
        this.codeRow.setState(VerifyCodeInput.STATE_COUNTDOWN);
        this.codeRow.refreshCountdown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        // Orientation comes from the SDK's current activity, not from this dialog's context.
        int orientation = FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation;
        DeviceInfo.getScreenWidth(FTYXSDK.getInstance().getActivity());
        DeviceInfo.getScreenHeight(FTYXSDK.getInstance().getActivity());
        // Any other value uses the portrait size.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogWidth = landscapeWidth;
            dialogHeight = landscapeHeight;
        } else {
            dialogWidth = portraitWidth;
            dialogHeight = portraitHeight;
        }

        LinearLayout mainContainer = new LinearLayout(this.context);
        mainContainer.setOrientation(LinearLayout.VERTICAL);
        mainContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(UiUtils.toPixels(dialogWidth), UiUtils.toPixels(dialogHeight));
        containerParams.gravity = 17;
        // Layout metrics are derived from an 11th of the dialog size
        sizeUnitX = UiUtils.toPixels(dialogWidth / 11);
        sizeUnitY = UiUtils.toPixels(dialogHeight / 11);
        // Portrait example: integer division gives 350/11 = 31 and 250/11 = 22 before conversion.
        // titleTextSize is 250/10 = 25, and truncating 12.5, 15.0 and 13.75 gives 12, 15 and 13.
        // In landscape only sizeUnitX changes, to 400/11 = 36.
        titleTextSize = dialogHeight / 10;
        smallTextSize = (int)((dialogHeight / 10) * 0.5D);
        mediumTextSize = (int)((dialogHeight / 10) * 0.6D);
        buttonTextSize = (int)((dialogHeight / 10) * 0.55D);
        // These scale already converted units, so they are pixels; for example, a sizeUnitY of 66
        // gives a buttonHeight of 85.
        buttonHeight = (int)(sizeUnitY * 1.3D);
        marginUnit = (int)(sizeUnitX * 0.3D);
        View topLine = new View(this.context);
        topLine.setBackgroundColor(Color.parseColor("#FF6100"));
        mainContainer.addView(topLine, new LinearLayout.LayoutParams(-1, sizeUnitY / 5));
        TextView title = new TextView(this.context);
        title.setText("解绑手机");
        title.setTextColor(Color.parseColor("#FF6100"));
        // setTextSize(float) reads the value as scaled pixels, so text sizes are in sp, unlike the
        // pixel-based row metrics.
        title.setTextSize(titleTextSize);
        title.setGravity(17);
        mainContainer.addView(title, new LinearLayout.LayoutParams(-1, (int)(sizeUnitY * 1.5D)));
        View divider = new View(this.context);
        divider.setBackgroundColor(Color.parseColor("#FF6100"));
        mainContainer.addView(divider, new LinearLayout.LayoutParams(-1, sizeUnitY / 10));
        LinearLayout formContainer = new LinearLayout(this.context);
        LinearLayout.LayoutParams formParams = new LinearLayout.LayoutParams(-1, -2);
        formParams.topMargin = UiUtils.toPixels(10.0F);
        formParams.setMargins(80, 50, 80, 0);
        formContainer.setLayoutParams(formParams);
        formContainer.setOrientation(LinearLayout.VERTICAL);
        formContainer.setGravity(17);
        GradientDrawable borderDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        borderDrawable.setCornerRadius(UiUtils.toPixels(3.0F));
        borderDrawable.setStroke(UiUtils.toPixels(1.0F), InputBar.COLOR_LINE);
        formContainer.setBackgroundDrawable(borderDrawable);
        mainContainer.addView(formContainer);
        // The phone row reuses the verification row but hides its send button and accepts at most
        // 11 characters.
        this.phoneRow = new VerifyCodeInput(this.context);
        this.phoneRow.input.setHint("请输入手机号");
        this.phoneRow.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        this.phoneRow.sendButton.setOnClickListener(this.clickListener);
        this.phoneRow.sendButton.setVisibility(View.GONE);
        formContainer.addView(this.phoneRow.container);
        View phoneDivider = new View(this.context);
        phoneDivider.setLayoutParams(new LinearLayout.LayoutParams(-1, UiUtils.toPixels(1.0F)));
        phoneDivider.setBackgroundColor(InputBar.COLOR_LINE);
        formContainer.addView(phoneDivider);
        // The code row keeps its send button visible, takes digits only and gets an SMS icon.
        this.codeRow = new VerifyCodeInput(this.context);
        this.codeRow.input.setHint("请输入短信验证码");
        this.codeRow.icon.setImageDrawable(UiUtils.loadDrawable("base_login_icon_sms.png"));
        this.codeRow.sendButton.setOnClickListener(this.clickListener);
        this.codeRow.input.setInputType(InputType.TYPE_CLASS_NUMBER);
        formContainer.addView(this.codeRow.container);
        codeInput = this.codeRow.input;
        this.addButtonRow(mainContainer, "确认", "放弃");
        this.setContentView(mainContainer, containerParams);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Points the static reference at this dialog's code field each time the dialog starts;
        // codeRow exists because onCreate runs before onStart.
        codeInput = this.codeRow.input;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared only if no other dialog has taken the reference since, so stopping an older
        // dialog does not wipe a newer one's field.
        if (codeInput == this.codeRow.input) {
            codeInput = null;
        }
    }

    /**
     * Receives the whitespace-stripped phone and code on confirm, the cancel tap, and send-code
     * requests with the stored user name and the code row's sending flag.
     */
    public interface UnbindCallback {
        void onConfirm(String phone, String code);

        void onCancel();

        void onSendCode(String phone, String userName, boolean sending);
    }
}
