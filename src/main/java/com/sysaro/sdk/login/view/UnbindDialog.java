/*
 * Builds a phone-unbinding dialog in code: a title row with a back button, an account line, a
 * read-only phone row with a send-code link, a 6-character code row and a single image confirm
 * button. Sizes live in static fields that every onCreate rewrites, and the layout helpers read
 * them afterwards. DialogClickListener handles the back button and send-code link,
 * UnbindClickListener the confirm button and UnbindCancelListener the hidden cancel button. Each
 * calls the UnbindCallback set through setCallback. setAccountInfo works only after onCreate, and
 * the static codeInput tracks the code field of the dialog started last.
 */
package com.sysaro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.LoginState;
import com.sysaro.sdk.ui.UiUtils;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.UserSpUtils;

/**
 * Dialog for unbinding phone number
 */
public final class UnbindDialog extends Dialog {

    /**
     * Dialog size in dp. Both orientations use 300 × 280, so the orientation check in onCreate
     * yields the same size either way.
     */
    private static int dialogWidth;
    private static int dialogHeight;
    private static int landscapeWidth = 300;
    private static int landscapeHeight = 280;
    private static int portraitWidth = 300;
    private static int portraitHeight = 280;
    /**
     * Static values shared by all instances and rewritten on every onCreate. buttonTextSize and
     * sideMargin are read by styleButton and addButtonRow, so those must run after onCreate
     * computes them.
     */
    private static int titleTextSize;
    private static int smallTextSize;
    private static int hintTextSize;
    private static int buttonTextSize;
    private static int gapWidth;
    private static int gapHeight;
    private static int inputHeight;
    private static int sideMargin;
    /**
     * Code field of the most recently started dialog. It is null until the first onCreate and
     * again after that dialog stops.
     */
    private static EditText codeInput;
    /**
     * Read by DialogClickListener, UnbindClickListener and UnbindCancelListener at click time; it
     * is null until setCallback is called.
     */
    public UnbindCallback callback;
    /**
     * A PasswordLoginView row that onCreate turns into a read-only phone display with a send-code
     * link.
     */
    public PasswordLoginView phoneSection;
    public SmsCodeInputView codeSection;
    /**
     * DialogClickListener compares the clicked view with this field to tell a back click from a
     * send-code click.
     */
    ImageView backButton;
    private TextView accountText;
    private Context context;
    private GradientDrawable background;
    /**
     * One listener serves the back button, the send-code link and the code section's hidden send
     * button.
     */
    private View.OnClickListener clickListener = new DialogClickListener(this);
    private TextView.OnEditorActionListener editorListener = new EditorActionListener(this);

    public UnbindDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns the code input of whichever dialog started last, or null if none is showing.
     */
    public static EditText getCodeInput() {
        return codeInput;
    }

    /**
     * Sets no background colour, unlike BindPhoneDialog's version. ButtonTouchListener2 swaps the
     * background on press and release.
     */
    private void styleButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setTextColor(Color.parseColor("#FFFFFF"));
        button.setTextSize(buttonTextSize);
        button.setGravity(Gravity.CENTER);
        button.setOnTouchListener(new ButtonTouchListener2(this, button));
        button.setOnClickListener(listener);
    }

    private void addButtonRow(LinearLayout layout, String confirmText, String cancelText) {

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams buttonRowSP = new LinearLayout.LayoutParams(-1, UiUtils.dp(30));
        buttonRowSP.setMargins(UiUtils.dp(35), UiUtils.dp(25), UiUtils.dp(35), 0);
        // Confirm button
        Button confirmButton = new Button(context);
        styleButton(confirmButton, confirmText, new UnbindClickListener(this, confirmButton));
        // Width 0 with weight 1 lets the confirm button take the row width left after its 55 dp
        // side margins. The cancel button is GONE, so it takes no space.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, -2, 1);
        buttonParams.setMargins(UiUtils.dp(55), 0, UiUtils.dp(55), 0);
        buttonParams.gravity = Gravity.CENTER;

        background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        background.setCornerRadius((float) UiUtils.dp(30));
        background.setColor(0xFF157CF8);
        // The confirm button shows the unbind image as its background; its text is the empty
        // string passed from onCreate.
        confirmButton.setBackgroundDrawable(UiUtils.stateDrawable("new_base_btn_do_unbind.png", "new_base_btn_do_unbind.png", android.R.attr.state_checked));

        buttonRow.addView(confirmButton, buttonParams);

        // Cancel button (hidden)
        Button cancelButton = new Button(context);
        // Hidden, but still wired to UnbindCancelListener through styleButton.
        cancelButton.setVisibility(View.GONE);
        styleButton(cancelButton, cancelText, new UnbindCancelListener(this));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(-2, -1);
        cancelParams.setMargins(sideMargin, 0, sideMargin, 0);
        cancelParams.gravity = Gravity.CENTER;
        buttonRow.addView(cancelButton, cancelParams);
        layout.addView(buttonRow, buttonRowSP);
    }

    public UnbindDialog setCallback(UnbindCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Needs onCreate to have run, since accountText and phoneSection are created there. It
     * replaces the whole account line, including the label prefix, with userName alone.
     */
    public void setAccountInfo(String userName, String phoneNumber) {
        accountText.setText(userName);
        phoneSection.input.setText(phoneNumber);
        phoneSection.divider.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Zero decor padding lets the rounded root layout reach the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(window.getAttributes());
        int orientation = FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation;
        DeviceInfo.getScreenWidth(FTYXSDK.getInstance().getActivity());
        DeviceInfo.getScreenHeight(FTYXSDK.getInstance().getActivity());
        // 2 is Configuration.ORIENTATION_LANDSCAPE; both branches give 300 × 280 here.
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
        // Integer division runs first: gapWidth = dp(300 / 11) = dp(27) and gapHeight = dp(280 /
        // 11) = dp(25).
        gapWidth = UiUtils.dp(dialogWidth / 11);
        gapHeight = UiUtils.dp(dialogHeight / 11);
        // From 280 / 10 = 28: title 28, small 14, hint 16 (16.8 truncated) and button 15 (15.4
        // truncated), in scaled pixels.
        titleTextSize = dialogHeight / 10;
        smallTextSize = (int) ((double) (dialogHeight / 10) * 0.5);
        hintTextSize = (int) ((double) (dialogHeight / 10) * 0.6);
        buttonTextSize = (int) ((double) (dialogHeight / 10) * 0.55);
        inputHeight = (int) ((double) gapHeight * 1.3);
        // 30% of gapWidth, truncated; it spaces the hidden cancel button.
        sideMargin = (int) ((double) gapWidth * 0.3);

        // Replaces the flat white background set above with white and 10 dp rounded corners.
        GradientDrawable rootBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        rootBackground.setCornerRadius((float) UiUtils.dp(10));
        rootBackground.setColor(Color.parseColor("#FFFFFF"));
        rootLayout.setBackgroundDrawable(rootBackground);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootImage = new RelativeLayout.LayoutParams(-2, -2);
        rootImage.addRule(RelativeLayout.CENTER_VERTICAL);
        // A selector switches the back image to its pressed version. Clicks route to
        // DialogClickListener, which calls onCancel.
        backButton = new ImageView(context);
        Drawable selectorDrawable = UiUtils.selectorDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png");
        backButton.setImageDrawable(selectorDrawable);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(-2, -2);
        backParams.height = UiUtils.dp(24);
        backParams.width = UiUtils.dp(24);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.topMargin = UiUtils.dp(18);
        backParams.leftMargin = UiUtils.dp(25);
        backButton.setLayoutParams(backParams);
        backButton.setOnClickListener(clickListener);
        relativeLayout.addView(backButton);

        TextView titleText = new TextView(context);
        titleText.setText("解绑手机");
        // The title size is a pixel value from dp(16), so it ignores font scaling, unlike the
        // sp-based button text.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) UiUtils.dp(16));
        titleText.setTextColor(0xFF858283);
        titleText.setGravity(Gravity.CENTER);
        // The title row height is 1.5 × gapHeight, for example 1.5 × dp(25).
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-1, (int) ((double) gapHeight * 1.5));
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(titleText, titleParams);
        rootLayout.addView(relativeLayout);

        // The user name is read from shared preferences once, at creation, and shown after the
        // label prefix.
        String userName = UserSpUtils.getUserNameOfSP();
        TextView accountTextView = new TextView(context);
        accountTextView.setText("账号：" + userName);
        accountTextView.setTextColor(0xFF858283);
        accountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) UiUtils.dp(14));
        accountTextView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(-1, -2);
        accountParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        accountTextView.setLayoutParams(accountParams);
        // Kept so setAccountInfo can change the text later.
        accountText = accountTextView;
        rootLayout.addView(accountTextView);

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        linearLayoutParams.topMargin = UiUtils.dp(10);
        // setMargins overrides the topMargin set above, so the top margin is dp(8), with dp(30) on
        // each side.
        linearLayoutParams.setMargins(UiUtils.dp(30), UiUtils.dp(8), UiUtils.dp(30), 0);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        rootLayout.addView(linearLayout);
        phoneSection = new PasswordLoginView(context);
        phoneSection.input.setHint("请输入手机号");
        // Pre-filled with the bound phone from LoginState and limited to 11 characters below.
        phoneSection.input.setText(LoginState.boundPhone);
        phoneSection.input.setGravity(Gravity.CENTER_VERTICAL);
        phoneSection.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneSection.input.setTextColor(Color.parseColor("#000000"));
        phoneSection.input.setHintTextColor(Color.parseColor("#CCCCCC"));
        phoneSection.input.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) UiUtils.dp(12));
        TextPaint paint =  phoneSection.input.getPaint();
        paint.setFakeBoldText(false) ;
        phoneSection.icon.setVisibility(View.VISIBLE);
        phoneSection.icon.setImageDrawable(UiUtils.drawable("base_bind_icon_phone.png"));
        phoneSection.input.setOnEditorActionListener(editorListener);
        phoneSection.clearIcon.setVisibility(View.VISIBLE);
        phoneSection.input.setInputType(InputType.TYPE_CLASS_PHONE);
        // With no key listener and no click or focus, the phone field is display-only; the user
        // can only read the number and tap send-code.
        phoneSection.input.setKeyListener(null);
        phoneSection.input.setClickable(false);
        phoneSection.input.setFocusable(false);
        phoneSection.divider.setVisibility(View.GONE);
        phoneSection.forgotPasswordView.setVisibility(View.GONE);
        phoneSection.secondDivider.setVisibility(View.VISIBLE);
        // The send-code link in the phone row is the only shown way to request a code, because the
        // code section's own send button is hidden.
        phoneSection.sendCodeView.setVisibility(View.VISIBLE);
        phoneSection.sendCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) UiUtils.dp(11));
        phoneSection.sendCodeView.setOnClickListener(clickListener);
        phoneSection.sendCodeView.setGravity(Gravity.CENTER_VERTICAL);
        phoneSection.passwordToggle.setVisibility(View.GONE);
        linearLayout.addView(phoneSection.row);

        LinearLayout unbindLayout = new LinearLayout(context);

        codeSection = new SmsCodeInputView(context);
        codeSection.input.setHint("请输入验证码");
        codeSection.icon.setImageDrawable(UiUtils.drawable("base_bind_icon_code.png"));
        codeSection.sendButton.setOnClickListener(clickListener);
        codeSection.clearIcon.setVisibility(View.VISIBLE);
        codeSection.sendButton.setVisibility(View.GONE);
        codeSection.input.setGravity(android.view.Gravity.CENTER_VERTICAL);
        codeSection.input.setTextColor(Color.parseColor("#000000"));
        codeSection.input.setHintTextColor(Color.parseColor("#CCCCCC"));
        codeSection.input.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) UiUtils.dp(12));
        TextPaint paint2 =  codeSection.input.getPaint();
        paint2.setFakeBoldText(false) ;
        // Code entry is limited to 6 characters.
        codeSection.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        unbindLayout.addView(codeSection.row);
        LinearLayout.LayoutParams unbindParams = new LinearLayout.LayoutParams(-1, -2);
        // A top margin of 8 raw pixels, not dp.
        unbindParams.setMargins(0, 8, 0, 0);
        unbindLayout.setLayoutParams(unbindParams);
        linearLayout.addView(unbindLayout);
        // Publishes this dialog's code field through getCodeInput.
        codeInput = codeSection.input;

        // The empty confirm text leaves only the button image visible.
        addButtonRow(rootLayout, "", "放弃");

        setContentView(rootLayout, rootParams);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Publishes the field again on every start, so a dialog shown again after a stop is the
        // one getCodeInput returns.
        codeInput = codeSection.input;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the static only while it still points at this dialog's field, so a newer dialog's
        // field survives an older dialog stopping.
        if (codeInput == codeSection.input) {
            codeInput = null;
        }
    }

    /**
     * UnbindClickListener calls onUnbind. DialogClickListener's send-code branch calls onBind with
     * the code section's sending flag. The back button and the hidden cancel button call onCancel.
     */
    public interface UnbindCallback {
        void onUnbind(String phoneNumber, String code);

        void onBind(String phoneNumber, String userName, boolean isSending);

        void onCancel();
    }
}
