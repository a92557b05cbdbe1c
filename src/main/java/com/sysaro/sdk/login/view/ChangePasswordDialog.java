/*
 * Builds a change-password dialog entirely in code: a header with a back button and a title, a
 * read-only account row filled with the stored user name, a verification-code row with a send-code
 * link, a new-password row with a show/hide toggle, and an image submit button. The row views are
 * published through static fields that the package's listeners read: onCreate sets them, onStart
 * republishes this instance's rows, and onStop clears them if they still belong to this instance.
 * Send-code leads through submitAccount to onSubmitAccount, submit leads to onSubmitAll, and back
 * leads to onGiveUp, each only when a callback is set.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.ui.UiUtils;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.UserSpUtils;

public final class ChangePasswordDialog extends Dialog {

    /**
     * Static alias of the new-password EditText, kept in step with the public static rows by
     * onCreate, onStart and onStop.
     */
    private static EditText passwordEdit;
    /**
     * The listeners read these rows through static fields, so they always see the most recently
     * shown dialog's views, and are null once that dialog is dismissed.
     */
    public static SmsCodeInputView accountInput;
    public static PasswordLoginView codeInput;
    public static PasswordLoginView newPasswordInput;
    /**
     * This instance's own row references. onStart copies them back into the static fields and
     * onStop compares against them, so the statics track whichever dialog was started last.
     */
    private EditText ownPasswordEdit;
    private SmsCodeInputView ownAccountInput;
    private PasswordLoginView ownCodeInput;
    private PasswordLoginView ownNewPasswordInput;
    /**
     * Context used for every view built in onCreate and for the empty-account toast.
     */
    private Context context;

    public interface ChangePasswordCallback {
        /**
         * From submitAccount, uid is always the empty string and account is the account row's text
         * without whitespace stripping.
         */
        void onSubmitAccount(String uid, String account);
        /**
         * Receives all three row values after ChangePasswordSubmitListener strips their
         * whitespace.
         */
        void onSubmitAll(String account, String code, String newPassword);

        void onGiveUp();
    }

    /**
     * Public and mutable; every path that calls it checks for null first and drops the event when
     * it is unset.
     */
    public ChangePasswordCallback callback;

    public ChangePasswordDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Reads the account row through the static field, so it must run while this dialog is started,
     * because onStop nulls that field. An empty account shows a short toast asking for one instead
     * of calling back, and without a callback nothing happens at all.
     */
    final void submitAccount() {
        if (callback != null) {
            String uid = "";
            String account = accountInput.input.getText().toString();
            if (!account.equals("")) {
                callback.onSubmitAccount(uid, account);
            } else {
                Toast.makeText(this.context, "请输入账号", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Created during construction, before onCreate attaches them to the back button, the send-code
     * view and the two editable rows.
     */
    private View.OnClickListener clickListener = new ChangePasswordClickListener(this);
    private TextView.OnEditorActionListener editorListener = new DoneActionListener(this);

    /**
     * The layout metrics are static, so all instances share them, and each onCreate recomputes
     * them from the chosen dialog size.
     */
    private static int dialogWidth, dialogHeight;
    /**
     * Sizes are in dp before dip2px. Landscape and portrait are both 300 by 280 as set here, so
     * orientation picks equal values.
     */
    private static int landscapeWidth = 300;
    private static int landscapeHeight = 280;
    private static int portraitWidth = 300;
    private static int portraitHeight = 280;
    private static int unitSize;
    ImageView backButton;
    private static int marginSize;
    private static int rowHeight;
    private static int titleRowHeight;
    private static int innerMargin;
    private static int smallTextSize;
    private static int mediumTextSize;
    private static int buttonTextSize;

    private GradientDrawable buttonBackground;

    /**
     * Gives a button its text, a blue background, centred white text sized in sp, and a
     * ChangeButtonTouchListener that swaps in the state drawable on each touch. Callers must run
     * after the size calculations in onCreate, because buttonTextSize is read here.
     */
    private void styleButton(Button button, String text,
                             View.OnClickListener listener) {
        button.setText(text);
        button.setBackgroundColor(0xFF157CF8);
        button.setTextColor(Color.parseColor("#FFFFFF"));
        button.setTextSize(buttonTextSize);
        button.setGravity(Gravity.CENTER);
        button.setOnTouchListener(new ChangeButtonTouchListener(this, button));
        button.setOnClickListener(listener);
    }

    /**
     * Adds a 30dp-high button row with 35dp side margins and a 25dp top margin. Both buttons get
     * zero width and weight 1, but the give-up button is GONE, so the submit button takes the full
     * row minus its own 55dp margins on each side.
     */
    private void addButtons(LinearLayout layout, String positive,
                            String negative) {
        LinearLayout buttonLayout = new LinearLayout(this.context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams bLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        UiUtils.dip2px(30));
        bLayoutParams.setMargins(UiUtils.dip2px(35), UiUtils.dip2px(25), UiUtils.dip2px(35), 0);

        Button posBtn = new Button(this.context);

        styleButton(posBtn, positive, new ChangePasswordSubmitListener(this));
        LinearLayout.LayoutParams posBP =
                new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
        posBP.setMargins(UiUtils.dip2px(55), 0, UiUtils.dip2px(55), 0);
        posBP.gravity = Gravity.CENTER;
        buttonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        buttonBackground.setCornerRadius(UiUtils.dip2px(30));
        buttonBackground.setColor(0xFF157CF8);
        Drawable normalDrawable = UiUtils.getStateDrawable("new_base_btn_do_change_password.png",
                "new_base_btn_do_change_password.png", android.R.attr.state_checked);
        // Replaces the colour from styleButton with the image drawable; because the positive text
        // is empty, this image is all the user sees.
        posBtn.setBackgroundDrawable(normalDrawable);

        buttonLayout.addView(posBtn, posBP);

        Button negBtn = new Button(this.context);
        // Hidden before styling. GONE views take no space, so the weights leave all the width to
        // the submit button.
        negBtn.setVisibility(View.GONE);

        styleButton(negBtn, negative, new ChangePasswordGiveUpListener(this));

        LinearLayout.LayoutParams negBP =
                new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
        negBP.setMargins(innerMargin, 0, innerMargin, 0);

        buttonLayout.addView(negBtn, negBP);

        layout.addView(buttonLayout, bLayoutParams);
    }

    public ChangePasswordDialog setCallback(ChangePasswordCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView at the end of onCreate, because Android rejects window
        // features requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches don't close the dialog, but it stays cancelable, so the back key can
        // still dismiss it without calling onGiveUp.
        this.setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        // Orientation comes from the SDK's current activity, not from this dialog's context, so
        // that activity must be available when the dialog is created.
        int orientation = FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation;
        DeviceInfo.getScreenWidth(FTYXSDK.getInstance().getActivity());
        DeviceInfo.getScreenHeight(FTYXSDK.getInstance().getActivity());
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogWidth = landscapeWidth;
            dialogHeight = landscapeHeight;
        } else {
            dialogWidth = portraitWidth;
            dialogHeight = portraitHeight;
        }

        LinearLayout layout = new LinearLayout(this.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        LinearLayout.LayoutParams layoutP =
                new LinearLayout.LayoutParams(UiUtils.dip2px(dialogWidth),
                        UiUtils.dip2px(dialogHeight));
        layoutP.gravity = Gravity.CENTER;

        // Worked values for 300 by 280: 300/11 is 27 in integer math, so marginSize is dip2px(27);
        // rowHeight is dip2px(280/11) = dip2px(25); unitSize is 28.
        marginSize = UiUtils.dip2px(dialogWidth / 11);
        rowHeight = UiUtils.dip2px(dialogHeight / 11);
        unitSize = dialogHeight / 10;
        // 280/10 is 28 before the double multiply, which gives text sizes (int)14.0 = 14,
        // (int)16.8 = 16 and (int)15.4 = 15.
        smallTextSize = (int) (dialogHeight / 10 * 0.5);
        mediumTextSize = (int) (dialogHeight / 10 * 0.6);
        buttonTextSize = (int) (dialogHeight / 10 * 0.55);
        // These two scale values that are already in pixels, so no further dip2px is applied.
        titleRowHeight = (int) (rowHeight * 1.3);
        innerMargin = (int) (marginSize * 0.3);
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        gd.setCornerRadius(UiUtils.dip2px(10));
        gd.setColor(Color.parseColor("#FFFFFF"));

        // The rounded 10dp white drawable replaces the plain white colour set above.
        layout.setBackgroundDrawable(gd);

        RelativeLayout header = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams hlParams =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        hlParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // Back button
        backButton = new ImageView(this.context);
        // Uses normal and pressed images, so the back button needs no touch listener of its own; a
        // click goes to clickListener and then to onGiveUp.
        Drawable backDrawable = UiUtils.getPressedDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png");
        backButton.setImageDrawable(backDrawable);

        RelativeLayout.LayoutParams clLP =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        clLP.height = UiUtils.dip2px(24);
        clLP.width = UiUtils.dip2px(24);
        clLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        clLP.addRule(RelativeLayout.CENTER_VERTICAL);
        clLP.topMargin = UiUtils.dip2px(18);
        clLP.leftMargin = UiUtils.dip2px(25);
        backButton.setLayoutParams(clLP);
        backButton.setOnClickListener(clickListener);

        header.addView(backButton);

        TextView blTitle = new TextView(this.context);
        blTitle.setText("修改密码");
        blTitle.setTextColor(0xFF858283);
        blTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dip2px(16));
        blTitle.setGravity(Gravity.CENTER);

        // The title spans the full header width with centred text, so it stays centred while the
        // back button sits over its left edge.
        RelativeLayout.LayoutParams blTitleP =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        (int) (rowHeight * 1.5));
        blTitleP.addRule(RelativeLayout.CENTER_VERTICAL);
        header.addView(blTitle, blTitleP);

        layout.addView(header);              //Add header

        LinearLayout formLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams formLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        formLayoutParams.topMargin = UiUtils.dip2px(10);
        formLayoutParams.setMargins(UiUtils.dip2px(30), UiUtils.dip2px(10), UiUtils.dip2px(30), UiUtils.dip2px(0));
        formLayout.setLayoutParams(formLayoutParams);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        formLayout.setGravity(Gravity.CENTER);

        layout.addView(formLayout);
        // Stored user name for the read-only account row; an empty stored name makes submitAccount
        // show its toast.
        String curName = UserSpUtils.getUserNameOfSP();

        LinearLayout accountView = new LinearLayout(this.context);
        accountInput = new SmsCodeInputView(this.context);
        accountInput.input.setHint("请输入账号");
        accountInput.input.setText(curName);
        accountInput.icon.setImageDrawable(UiUtils.getAssetDrawable("base_login_icon_user.png"));
        // Wired up, but the send button is hidden just below, so this listener never receives its
        // clicks.
        accountInput.sendButton.setOnClickListener(clickListener);
        accountInput.iconDivider.setVisibility(View.VISIBLE);
        accountInput.sendButton.setVisibility(View.GONE);
        accountInput.input.setGravity(16);
        accountInput.input.setTextColor(0xFF000000);
        accountInput.input.setHintTextColor(0xFFCCCCCC);
        accountInput.input.getPaint().setFakeBoldText(false);
        // The account field is shown read-only
        accountInput.input.setInputType(InputType.TYPE_CLASS_TEXT);
        accountInput.input.setFocusableInTouchMode(false);
        accountInput.input.setKeyListener(null);
        accountInput.input.setClickable(false);
        accountInput.input.setFocusable(false);
        accountInput.accessoryView.setVisibility(View.GONE);
        accountView.addView(accountInput.layout);

        formLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        formLayoutParams.setMargins(0, UiUtils.dip2px(10), 0, UiUtils.dip2px(10));
        accountView.setLayoutParams(formLayoutParams);
        formLayout.addView(accountView);

        codeInput = new PasswordLoginView(this.context);
        codeInput.input.setHint("请输入验证码");
        codeInput.input.setGravity(Gravity.CENTER_VERTICAL);
        // Caps the code at six characters; the visible-password input type below shows them
        // unmasked.
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        codeInput.input.setFilters(filters);
        codeInput.input.setTextColor(0xFF000000);
        codeInput.input.setHintTextColor(0xFFCCCCCC);
        codeInput.input.getPaint().setFakeBoldText(false);
        codeInput.icon.setVisibility(View.VISIBLE);
        codeInput.icon.setImageDrawable(UiUtils.getAssetDrawable("base_bind_icon_code.png"));
        codeInput.input.setOnEditorActionListener(editorListener);
        codeInput.iconDivider.setVisibility(View.GONE);
        codeInput.input.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        codeInput.forgotPasswordView.setVisibility(View.GONE);
        codeInput.firstDivider.setVisibility(View.GONE);
        codeInput.iconDivider.setVisibility(View.VISIBLE);
        codeInput.secondDivider.setVisibility(View.VISIBLE);
        codeInput.sendCodeView.setVisibility(View.VISIBLE);
        codeInput.sendCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dip2px(12));
        // Tapping send-code goes through ChangePasswordClickListener to submitAccount and then to
        // onSubmitAccount.
        codeInput.sendCodeView.setOnClickListener(clickListener);
        codeInput.sendCodeView.setGravity(16);
        codeInput.passwordToggle.setVisibility(View.GONE);
        formLayout.addView(codeInput.layout);

        LinearLayout pswView = new LinearLayout(this.context);
        newPasswordInput = new PasswordLoginView(this.context);
        // Only the hint states the 6-20 range; this row gets no length filter, so input of any
        // length reaches onSubmitAll.
        newPasswordInput.input.setHint("请输入6-20位的新密码");
        newPasswordInput.icon.setImageDrawable(UiUtils.getAssetDrawable("base_change_password_icon.png"));
        newPasswordInput.iconDivider.setVisibility(View.VISIBLE);
        newPasswordInput.input.setGravity(Gravity.CENTER_VERTICAL);
        newPasswordInput.input.setTextColor(0xFF000000);
        newPasswordInput.input.setHintTextColor(0xFFCCCCCC);
        newPasswordInput.input.getPaint().setFakeBoldText(false);
        newPasswordInput.icon.setVisibility(View.VISIBLE);
        newPasswordInput.input.setOnEditorActionListener(editorListener);
        newPasswordInput.forgotPasswordView.setVisibility(View.GONE);
        newPasswordInput.firstDivider.setVisibility(View.GONE);
        newPasswordInput.secondDivider.setVisibility(View.VISIBLE);
        // A state_checked drawable with the hide and show images, sized to an 18dp square with
        // small side margins.
        Drawable normalDrawable = UiUtils.getStateDrawable("base_change_btn_psw_hide.png",
                "base_change_btn_psw_show.png", android.R.attr.state_checked);
        LinearLayout.LayoutParams params = UiUtils.createLayoutParams(normalDrawable, -1);
        params.width = UiUtils.dip2px(18);
        params.height = UiUtils.dip2px(18);
        params.leftMargin = UiUtils.dip2px(2);
        params.rightMargin = UiUtils.dip2px(1);
        newPasswordInput.passwordToggle.setLayoutParams(params);
        newPasswordInput.passwordToggle.setBackgroundDrawable(normalDrawable);
        pswView.addView(newPasswordInput.layout);

        formLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        formLayoutParams.setMargins(0, UiUtils.dip2px(10), 0, 0);
        pswView.setLayoutParams(formLayoutParams);
        formLayout.addView(pswView);

        // Publishes this instance's rows to the static fields and keeps its own copies, which
        // onStart and onStop use to restore or clear them.
        passwordEdit = newPasswordInput.input;
        ownPasswordEdit = passwordEdit;
        ownAccountInput = accountInput;
        ownCodeInput = codeInput;
        ownNewPasswordInput = newPasswordInput;

        // The submit text is empty, so that button shows only its drawable; the give-up text goes
        // to a button that is hidden.
        addButtons(layout, "", "放弃");

        // layoutP fixes the content at dip2px(300) by dip2px(280) and centres it.
        this.setContentView(layout, layoutP);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Republishes this instance's rows once onCreate has filled them, so the listeners act on this
     * dialog even if a later ChangePasswordDialog overwrote the statics. Example: A is created,
     * then B; B stops and clears the statics; when A starts again, A's rows are restored.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (ownAccountInput != null) {
            passwordEdit = ownPasswordEdit;
            accountInput = ownAccountInput;
            codeInput = ownCodeInput;
            newPasswordInput = ownNewPasswordInput;
        }
    }

    /**
     * Clears the statics only while they still hold this instance's rows, so stopping an older
     * dialog doesn't wipe a newer one's; after this, the listeners' static reads return null.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (accountInput == ownAccountInput) {
            passwordEdit = null;
            accountInput = null;
            codeInput = null;
            newPasswordInput = null;
        }
    }

}
