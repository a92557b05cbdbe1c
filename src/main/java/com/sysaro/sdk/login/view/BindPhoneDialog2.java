/*
 * Shows a modal dialog for binding a phone number. It holds a phone row with a send-code link, a
 * six-digit code row, and a bind button. Its sizes come from the activity's orientation and are
 * stored in static fields that every onCreate rewrites. Taps go through small listener classes,
 * and each one reads the public phoneSection, codeSection and callback fields. The listeners then
 * forward to BindCallback: send-code to onSendCode, bind to onBind, back and cancel to onCancel.
 * Between onStart and onStop, the code field is also published statically through getCodeInput.
 */
package com.sysaro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.ui.UiUtils;
import com.sysaro.sdk.utils.DeviceInfo;

public final class BindPhoneDialog2 extends Dialog {
    /**
     * These fields are static, so every instance shares them. A second dialog's onCreate
     * overwrites the first one's values.
     */
    private static int dialogWidth;
    private static int dialogHeight;
    /**
     * Landscape and portrait currently hold the same 300 by 280 dp, so both branches in onCreate
     * give the same size.
     */
    private static int landscapeWidth = 300;
    private static int landscapeHeight = 280;
    private static int portraitWidth = 300;
    private static int portraitHeight = 280;
    private static int unit;
    private static int smallPadding;
    private static int mediumPadding;
    private static int buttonTextSize;
    private static int horizontalMargin;
    private static int rowHeight;
    private static int buttonHeight;
    private static int buttonSpacing;
    private static EditText codeInput;
    /**
     * Created in onCreate, so these stay null until the dialog is first shown. The click listeners
     * read them.
     */
    public PasswordLoginView phoneSection;
    public SmsCodeInputView codeSection;
    /**
     * Set through setCallback before showing. Submit, back and cancel do nothing while it is null.
     */
    public BindCallback callback;
    ImageView backButton;
    private GradientDrawable buttonBackground;
    private Context context;
    private View.OnClickListener clickListener = new BindClickListener(this);
    private TextView.OnEditorActionListener editorActionListener = new DoneActionListener2(this);

    public BindPhoneDialog2(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns the code field of the dialog that most recently started, or null if none is
     * showing.
     */
    public static EditText getCodeInput() {
        return codeInput;
    }

    /**
     * Styling shared by both row buttons. The text size uses the default sp unit. The touch
     * listener swaps backgrounds on press and release, and the click listener receives the tap.
     */
    private void styleButton(Button button, String label, View.OnClickListener listener) {
        button.setText(label);
        button.setBackgroundColor(-15368968);
        button.setTextColor(Color.parseColor("#FFFFFF"));
        button.setTextSize(buttonTextSize);
        button.setGravity(17);
        button.setOnTouchListener(new ButtonTouchListener6(this, button));
        button.setOnClickListener(listener);
    }

    /**
     * Builds a horizontal row holding the bind button and a cancel button. The cancel button is
     * GONE, so although both are weighted 1.0, the bind button takes the full width inside its 55
     * dp side margins. The container is 30 dp tall, with 35 dp sides and a 20 dp top margin.
     */
    private void addButtonRow(LinearLayout parentLayout, String primaryLabel, String secondaryLabel) {
        LinearLayout buttonContainer = new LinearLayout(this.context);
        buttonContainer.setOrientation(0);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-1, UiUtils.dpToPx(30.0F));
        containerParams.setMargins(UiUtils.dpToPx(35.0F), UiUtils.dpToPx(20.0F), UiUtils.dpToPx(35.0F), 0);
        Button primaryButton = new Button(this.context);
        primaryButton.setTextSize(0, UiUtils.dpToPx(4.0F));
        // styleButton runs after the pixel size above and sets the size again, to buttonTextSize.
        styleButton(primaryButton, primaryLabel, new BindSubmitListener2(this));
        primaryButton.setLayoutParams(containerParams);
        LinearLayout.LayoutParams primaryParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
        primaryParams.setMargins(UiUtils.dpToPx(55.0F), 0, UiUtils.dpToPx(55.0F), 0);
        primaryParams.gravity = 17;
        this.buttonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        this.buttonBackground.setCornerRadius((float) UiUtils.dpToPx(30.0F));
        this.buttonBackground.setColor(-15368968);
        // This state drawable replaces the solid color that styleButton set, so the image is what
        // shows.
        primaryButton.setBackgroundDrawable(UiUtils.stateDrawable("new_base_btn_do_bind.png", "new_base_btn_do_bind.png", 16842912));
        buttonContainer.addView(primaryButton, primaryParams);
        Button secondaryButton = new Button(this.context);
        secondaryButton.setVisibility(8);
        styleButton(secondaryButton, secondaryLabel, new CancelClickListener2(this));
        LinearLayout.LayoutParams secondaryParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
        secondaryParams.setMargins(buttonSpacing, 0, buttonSpacing, 0);
        buttonContainer.addView(secondaryButton, secondaryParams);
        parentLayout.addView(buttonContainer, containerParams);
    }

    /**
     * Returns this so calls can be chained. Call it before showing so the listeners see the
     * callback.
     */
    public BindPhoneDialog2 setCallback(BindCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView,
        // which runs at the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the window don't cancel the dialog.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(window.getAttributes());
        int orientation = FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation;
        DeviceInfo.getScreenWidth(FTYXSDK.getInstance().getActivity());
        DeviceInfo.getScreenHeight(FTYXSDK.getInstance().getActivity());
        // The orientation is read from the SDK's
        // activity, not from this dialog's context.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogWidth = landscapeWidth;
            dialogHeight = landscapeHeight;
        } else {
            dialogWidth = portraitWidth;
            dialogHeight = portraitHeight;
        }
        LinearLayout mainLayout = new LinearLayout(this.context);
        mainLayout.setOrientation(1);
        mainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
                UiUtils.dpToPxInt(dialogWidth), UiUtils.dpToPxInt(dialogHeight));
        mainParams.gravity = 17;
        // Worked example with 300 by 280 dp. Integer division gives 300/11 = 27 and 280/11 = 25
        // before the dp conversion. unit is 28, smallPadding is (int) 14.0 = 14, mediumPadding is
        // (int) 16.8 = 16, and buttonTextSize is (int) 15.4 = 15.
        horizontalMargin = UiUtils.dpToPxInt(dialogWidth / 11);
        rowHeight = UiUtils.dpToPxInt(dialogHeight / 11);
        unit = dialogHeight / 10;
        smallPadding = (int) ((dialogHeight / 10) * 0.5);
        mediumPadding = (int) ((dialogHeight / 10) * 0.6);
        buttonTextSize = (int) ((dialogHeight / 10) * 0.55);
        // These build on the pixel values above and are truncated. For example, buttonSpacing is
        // 30 percent of horizontalMargin.
        buttonHeight = (int) (rowHeight * 1.3);
        buttonSpacing = (int) (horizontalMargin * 0.3);
        GradientDrawable backgroundDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        backgroundDrawable.setCornerRadius(UiUtils.dpToPx(10.0F));
        backgroundDrawable.setColor(Color.parseColor("#FFFFFF"));
        // A rounded white background with 10 dp corners replaces the plain color set above.
        mainLayout.setBackgroundDrawable(backgroundDrawable);
        RelativeLayout headerLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(-2, -2);
        headerParams.addRule(15);
        // A 24 dp back icon pinned to the header's left edge and centered vertically, with an 18
        // dp top margin and a 25 dp left margin.
        backButton = new ImageView(this.context);
        Drawable backIcon = UiUtils.pressedDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png");
        backButton.setImageDrawable(backIcon);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(-2, -2);
        backParams.height = UiUtils.dpToPx(24.0F);
        backParams.width = UiUtils.dpToPx(24.0F);
        backParams.addRule(9);
        backParams.addRule(15);
        backParams.topMargin = UiUtils.dpToPx(18.0F);
        backParams.leftMargin = UiUtils.dpToPx(25.0F);
        backButton.setLayoutParams(backParams);
        backButton.setOnClickListener(clickListener);
        headerLayout.addView(backButton);
        TextView titleView = new TextView(this.context);
        titleView.setText("绑定手机");
        titleView.setTextColor(-8027517);
        titleView.setTextSize(0, UiUtils.dpToPx(16.0F));
        titleView.setGravity(17);
        // The title spans the full header width with centered text, so the back button doesn't
        // shift it. Its height is 1.5 rows.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-1, (int) (rowHeight * 1.5));
        titleParams.addRule(15);
        headerLayout.addView(titleView, titleParams);
        mainLayout.addView(headerLayout);
        LinearLayout contentLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, -2);
        contentParams.topMargin = UiUtils.dpToPx(10.0F);
        // setMargins overrides the 10 dp top margin just set, leaving 8 dp.
        contentParams.setMargins(UiUtils.dpToPx(30.0F), UiUtils.dpToPx(8.0F), UiUtils.dpToPx(30.0F), 0);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setOrientation(1);
        contentLayout.setGravity(17);
        mainLayout.addView(contentLayout);
        // The password row is reused as the phone row. It becomes numeric, shows the phone icon
        // and the send-code link with its divider, and hides the forgot-password text and the
        // visibility toggle.
        phoneSection = new PasswordLoginView(this.context);
        phoneSection.inputField.setHint("请输入手机号");
        phoneSection.inputField.setGravity(16);
        // Caps phone entry at 11 characters. This replaces the 20-character filter the row
        // installed.
        phoneSection.inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneSection.inputField.setTextColor(-16777216);
        phoneSection.inputField.setHintTextColor(-3355444);
        phoneSection.inputField.setTextSize(0, UiUtils.dpToPx(12.0F));
        phoneSection.inputField.getPaint().setFakeBoldText(false);
        phoneSection.iconView.setVisibility(0);
        Drawable phoneIcon = UiUtils.loadDrawable("base_bind_icon_phone.png");
        phoneSection.iconView.setImageDrawable(phoneIcon);
        phoneSection.inputField.setOnEditorActionListener(editorActionListener);
        phoneSection.extraView.setVisibility(0);
        // The number type replaces the password type the row set up, so the
        // digits show as plain text.
        phoneSection.inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneSection.forgotPasswordView.setVisibility(8);
        phoneSection.secondDivider.setVisibility(0);
        phoneSection.sendCodeView.setVisibility(0);
        phoneSection.sendCodeView.setTextSize(0, UiUtils.dpToPx(11.0F));
        phoneSection.sendCodeView.setOnClickListener(clickListener);
        phoneSection.sendCodeView.setGravity(16);
        // Hiding the toggle also keeps its listener from switching the field back to a password
        // input type.
        phoneSection.passwordToggle.setVisibility(8);
        contentLayout.addView(phoneSection.rowLayout);
        LinearLayout codeLayout = new LinearLayout(this.context);
        // The code row's own send button is hidden, so codes are requested through the phone row's
        // link instead.
        codeSection = new SmsCodeInputView(this.context);
        codeSection.inputField.setHint("请输入验证码");
        Drawable codeIcon = UiUtils.loadDrawable("base_bind_icon_code.png");
        codeSection.iconView.setImageDrawable(codeIcon);
        codeSection.sendButton.setOnClickListener(clickListener);
        codeSection.extraView.setVisibility(0);
        codeSection.sendButton.setVisibility(8);
        codeSection.inputField.setGravity(16);
        codeSection.inputField.setTextColor(-16777216);
        codeSection.inputField.setHintTextColor(-3355444);
        codeSection.inputField.setTextSize(0, UiUtils.dpToPx(12.0F));
        codeSection.inputField.getPaint().setFakeBoldText(false);
        // Caps the code at 6 characters.
        codeSection.inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        codeLayout.addView(codeSection.rowLayout);
        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(-1, -2);
        // The 8 here is raw pixels, not a value converted from dp.
        codeParams.setMargins(0, 8, 0, 0);
        codeLayout.setLayoutParams(codeParams);
        contentLayout.addView(codeLayout);
        // Published through getCodeInput. onStop clears it again when the dialog closes.
        codeInput = codeSection.inputField;
        // The bind button gets an empty label, so it shows only its drawable. The cancel label
        // goes to the hidden button.
        addButtonRow(mainLayout, "", "放弃");
        // Passing mainParams gives the content its computed dp size, centered in the window.
        setContentView(mainLayout, mainParams);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Republishes the field whenever the dialog starts again after onStop cleared it.
        codeInput = codeSection.inputField;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears only if the static field still points at this dialog's code field, so a newer
        // dialog's field is kept.
        if (codeInput == codeSection.inputField) {
            codeInput = null;
        }
    }

    /**
     * The contract the host implements. onBind receives the whitespace-stripped phone and code
     * from the bind button. onSendCode receives the phone, the saved user name and the sending
     * flag from the send-code link. onCancel comes from the back arrow or the cancel button.
     */
    public interface BindCallback {
        void onBind(String phone, String code);

        void onSendCode(String phone, String userName, boolean sending);

        void onCancel();
    }
}
