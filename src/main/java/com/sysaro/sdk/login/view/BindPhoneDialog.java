/*
 * Builds a phone-binding dialog entirely in code: an orange header, a phone row with its send
 * button hidden, an SMS code row, and a confirm/cancel button row. Layout sizes are static fields
 * that each onCreate recomputes from the activity's orientation, so styleButton and addButtonRow
 * must run after that step. Send-button clicks go to one shared BindSubmitListener, and the
 * confirm and cancel buttons get LoginSubmitListener and LoginCancelListener. A static codeInput
 * exposes the code field of the dialog that started last; onCreate and onStart set it, and onStop
 * clears it.
 */
package com.sysaro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.ui.UiUtils;
import com.sysaro.sdk.utils.DeviceInfo;

/**
 * Dialog for binding phone number.
 */
public final class BindPhoneDialog extends Dialog {

    /**
     * Dialog size in dp, taken in onCreate from the landscape or portrait pair below.
     */
    private static int dialogWidth;
    private static int dialogHeight;
    private static int landscapeWidth = 400;
    private static int landscapeHeight = 250;
    private static int portraitWidth = 350;
    private static int portraitHeight = 250;
    /**
     * Text sizes in scaled pixels, derived from dialogHeight in onCreate.
     */
    private static int titleTextSize;
    private static int smallTextSize;
    private static int hintTextSize;
    private static int buttonTextSize;
    /**
     * Pixel spacing derived from the dialog size; styleButton and addButtonRow read these values.
     */
    private static int gapWidth;
    private static int gapHeight;
    private static int inputHeight;
    private static int marginPx;
    /**
     * Code field of the most recently started dialog. It is null before the first onCreate and
     * again after that dialog stops.
     */
    private static EditText codeInput;
    public BindCallback callback;
    VerifyCodeInput phoneRow;
    VerifyCodeInput codeRow;
    private Context context;
    private View.OnClickListener clickListener = new BindSubmitListener(this);

    public BindPhoneDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Applies the orange button look. Text size comes from the static buttonTextSize, so this must
     * run after onCreate computes it. ButtonTouchListener3 handles touches and the listener
     * argument handles clicks.
     */
    private void styleButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setBackgroundColor(Color.parseColor("#FF6100"));
        button.setTextColor(Color.parseColor("#FFFFFF"));
        button.setTextSize(buttonTextSize);
        button.setGravity(Gravity.CENTER);
        button.setOnTouchListener(new ButtonTouchListener3(this, button));
        button.setOnClickListener(listener);
    }

    private void addButtonRow(LinearLayout layout, String confirmText, String cancelText) {
        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);

        // The row fills the width and is 1.3 × inputHeight tall, with marginPx × 2 on the left,
        // top and right.
        LinearLayout.LayoutParams buttonRowSP = new LinearLayout.LayoutParams(-1, (int) ((double) inputHeight * 1.3));
        buttonRowSP.setMargins(marginPx * 2, marginPx * 2, marginPx * 2, 0);
        // Confirm button
        Button confirmButton = new Button(context);
        styleButton(confirmButton, confirmText, new LoginSubmitListener(this));
        // Width 0 with weight 1 on both buttons makes them split the row equally.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, -1, 1);
        buttonParams.setMargins(marginPx, 0, marginPx, 0);
        buttonRow.addView(confirmButton, buttonParams);

        // Cancel button
        Button cancelButton = new Button(context);
        styleButton(cancelButton, cancelText, new LoginCancelListener(this));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, -1, 1);
        cancelParams.setMargins(marginPx, 0, marginPx, 0);
        buttonRow.addView(cancelButton, cancelParams);
        layout.addView(buttonRow, buttonRowSP);
    }

    /**
     * Static accessor for codeInput; it returns null while no dialog is started.
     */
    public static EditText getCodeInput() {
        return codeInput;
    }

    /**
     * Returns this dialog so calls can be chained after the constructor.
     */
    public BindPhoneDialog setCallback(BindCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Puts the code row into its countdown state and refreshes its countdown. It needs onCreate to
     * have created codeRow first.
     */
    public void resetCode() {
        codeRow.setState(VerifyCodeInput.STATE_COUNTDOWN);
        codeRow.refreshCountdown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // Orientation is read from the SDK's activity rather than this dialog's context; 2 is
        // Configuration.ORIENTATION_LANDSCAPE.
        int orientation = FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation;
        DeviceInfo.getScreenWidth(FTYXSDK.getInstance().getActivity());
        DeviceInfo.getScreenHeight(FTYXSDK.getInstance().getActivity());
        if (orientation == 2) {
            dialogWidth = landscapeWidth;
            dialogHeight = landscapeHeight;
        } else {
            dialogWidth = portraitWidth;
            dialogHeight = portraitHeight;
        }

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(UiUtils.dp(dialogWidth), UiUtils.dp(dialogHeight));
        rootParams.gravity = Gravity.CENTER;
        // Integer division runs before the dp conversion. Landscape gives gapWidth = dp(400 / 11)
        // = dp(36) and gapHeight = dp(250 / 11) = dp(22).
        gapWidth = UiUtils.dp(dialogWidth / 11);
        gapHeight = UiUtils.dp(dialogHeight / 11);
        // Both orientations use height 250, so 250 / 10 = 25 gives title 25, small 12, hint 15 and
        // button 13 (13.75 truncated).
        titleTextSize = dialogHeight / 10;
        smallTextSize = (int) ((double) (dialogHeight / 10) * 0.5);
        hintTextSize = (int) ((double) (dialogHeight / 10) * 0.6);
        buttonTextSize = (int) ((double) (dialogHeight / 10) * 0.55);
        inputHeight = (int) ((double) gapHeight * 1.3);
        marginPx = (int) ((double) gapWidth * 0.3);

        // Header divider line
        View headerDivider = new View(context);
        headerDivider.setBackgroundColor(Color.parseColor("#FF6100"));
        // The top bar is one fifth of gapHeight thick.
        rootLayout.addView(headerDivider, new LinearLayout.LayoutParams(-1, gapHeight / 5));

        // Title "绑定手机"
        TextView titleText = new TextView(context);
        titleText.setText("绑定手机");
        titleText.setTextColor(Color.parseColor("#FF6100"));
        titleText.setTextSize(titleTextSize);
        titleText.setGravity(Gravity.CENTER);
        // The title row is 1.5 × gapHeight tall. setTextSize with an int is in sp.
        rootLayout.addView(titleText, new LinearLayout.LayoutParams(-1, (int) ((double) gapHeight * 1.5)));

        // Divider line
        View titleDivider = new View(context);
        titleDivider.setBackgroundColor(Color.parseColor("#FF6100"));
        rootLayout.addView(titleDivider, new LinearLayout.LayoutParams(-1, gapHeight / 10));

        // Input fields container
        LinearLayout inputContainer = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        // setMargins on the next line overrides this topMargin, leaving a raw 50 px top margin.
        linearLayoutParams.topMargin = UiUtils.dp(10);
        linearLayoutParams.setMargins(80, 50, 80, 0);  // 80px from the left and right edges.
        inputContainer.setLayoutParams(linearLayoutParams);
        inputContainer.setOrientation(LinearLayout.VERTICAL);
        inputContainer.setGravity(Gravity.CENTER);

        // A transparent fill with a 1 dp border in InputBar.COLOR_LINE outlines both input rows as
        // one box.
        GradientDrawable containerBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        containerBg.setCornerRadius(UiUtils.dp(3));
        containerBg.setStroke(UiUtils.dp(1), InputBar.COLOR_LINE);
        inputContainer.setBackgroundDrawable(containerBg);
        rootLayout.addView(inputContainer);

        // Phone number input
        phoneRow = new VerifyCodeInput(context);
        phoneRow.input.setHint("请输入手机号");
        // Limits the phone field to 11 characters.
        phoneRow.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneRow.sendButton.setOnClickListener(clickListener);
        // The phone row's send button stays hidden, so only the code row's send button reaches the
        // shared clickListener.
        phoneRow.sendButton.setVisibility(View.GONE);
        inputContainer.addView(phoneRow.row);

        // Input divider
        View inputDivider = new View(context);
        inputDivider.setLayoutParams(new LinearLayout.LayoutParams(-1, UiUtils.dp(1)));
        inputDivider.setBackgroundColor(InputBar.COLOR_LINE);
        inputContainer.addView(inputDivider);

        // Verification code input
        codeRow = new VerifyCodeInput(context);
        codeRow.input.setHint("请输入短信验证码");
        codeRow.icon.setImageDrawable(UiUtils.drawable("base_login_icon_sms.png"));
        codeRow.sendButton.setOnClickListener(clickListener);
        codeRow.input.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputContainer.addView(codeRow.row);
        // Publishes this dialog's code field through getCodeInput.
        codeInput = codeRow.input;

        // Button row
        addButtonRow(rootLayout, "确认", "放弃");

        // The root params carry the computed pixel size and centering into the dialog window.
        setContentView(rootLayout, rootParams);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Publishes the field again on every start, so a dialog shown again after a stop becomes
        // the one getCodeInput returns.
        codeInput = codeRow.input;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the static only if it still points at this dialog's field, so stopping an older
        // dialog does not erase a newer one's.
        if (codeInput == codeRow.input) {
            codeInput = null;
        }
    }

    /**
     * Implemented by the caller and stored through setCallback.
     */
    public interface BindCallback {
        void onBind(String phoneNumber, String profileId, boolean isSending);
        void onConfirm(String phoneNumber, String profileId);
        void onCancel();
    }
}
