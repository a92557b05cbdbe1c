/*
 * Shows a real-name verification dialog with a name field, an ID-number field, a close icon and a
 * submit button, all built in code inside onCreate. Its size comes from static fields chosen by
 * the host activity's orientation. The unit sizes derived from them are also static, so each
 * onCreate overwrites values that all instances share. Clicks reach the caller through the public
 * listener field: CloseClickListener and RealNameCancelListener call onClose, and
 * RealNameSubmitListener calls onSubmit with the two field values. The listener must be set before
 * a click for anything to happen, because each of those listeners does nothing while it is null.
 */
package com.sysaro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.ui.UiUtils;
import com.sysaro.sdk.utils.DeviceInfo;

/**
 * 实名认证弹窗 — 支持横屏/竖屏自适应
 * <p>
 * 包含：标题栏、关闭按钮、姓名输入框、身份证号输入框、提交按钮、下次提示按钮
 * 使用回调接口 {@link RealNameCallback} 返回认证结果
 * </p>
 */
public final class RealNameDialog extends Dialog {

    /**
     * Landscape and portrait both use 300 by 280, so the orientation branch in onCreate gives the
     * same dialog size either way.
     */
    private static int landscapeWidth = 300;
    private static int landscapeHeight = 280;
    private static int portraitWidth = 300;
    private static int portraitHeight = 280;

    /** 当前窗口宽度 */
    private static int dialogWidth;
    /** 当前窗口高度 */
    private static int dialogHeight;
    private static int sizeUnit;
    private static int margin;
    private static int spacing;
    private static int rowSpacing;
    private static int widthUnit;
    private static int heightUnit;
    private static int fieldHeight;
    private static int padding;
    /**
     * Public, and read directly by the three click listeners; while it is null, every button click
     * is a no-op.
     */
    public RealNameCallback listener;
    /**
     * CloseClickListener compares clicked views against this field, so it must be the view that
     * the listener is attached to.
     */
    ImageView closeButton;
    /** 输入行布局 */
    SmsCodeInputView nameField;
    SmsCodeInputView idField;
    /**
     * Also attached to both hidden send buttons, where it does nothing because CloseClickListener
     * reacts only to closeButton.
     */
    private View.OnClickListener clickListener = new CloseClickListener(this);
    /**
     * Used to build child views; onCreate reads orientation from the SDK activity instead.
     */
    private Context context;
    private GradientDrawable buttonBackground;

    public RealNameDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Applies the label, colours, centring, the press-feedback touch listener and the click
     * listener; a background drawable set afterwards replaces the colour set here.
     */
    private void styleButton(Button btn, String text, View.OnClickListener listener) {
        btn.setText(text);
        btn.setBackgroundColor(Color.parseColor("#FF6100"));
        btn.setBackgroundColor(-15368968);
        btn.setTextColor(Color.parseColor("#FFFFFF"));
        btn.setGravity(Gravity.CENTER);
        btn.setOnTouchListener(new ButtonTouchListener(this, btn));
        btn.setOnClickListener(listener);
    }

    /**
     * Builds the bottom row with a visible submit button and a hidden second button wired to
     * onClose; with the second button GONE, the submit button alone takes the row's weighted width
     * inside its 55dp side margins.
     */
    private void addButtonRow(LinearLayout root, String msg1, String msg2) {
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(30));
        rowParams.setMargins(UiUtils.dp(35), UiUtils.dp(25), UiUtils.dp(35), 0);

        Button yesBtn = new Button(context);
        styleButton(yesBtn, msg1, new RealNameSubmitListener(this));
        LinearLayout.LayoutParams yesParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        yesParams.setMargins(UiUtils.dp(55), 0, UiUtils.dp(55), 0);
        yesParams.gravity = Gravity.CENTER;
        buttonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        buttonBackground.setCornerRadius(UiUtils.dp(30));
        buttonBackground.setColor(-15368968);
        Drawable submitDrawable = UiUtils.createStateDrawable("new_base_btn_do_reall_name.png", "new_base_btn_do_reall_name.png", android.R.attr.state_checked);
        // Set after styleButton so that this drawable, not the plain colour, becomes the submit
        // button's background.
        yesBtn.setBackgroundDrawable(submitDrawable);
        rowLayout.addView(yesBtn, yesParams);

        Button noBtn = new Button(context);
        noBtn.setVisibility(View.GONE);
        styleButton(noBtn, msg2, new RealNameCancelListener(this));
        LinearLayout.LayoutParams noParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // padding is a static value computed in onCreate, so this row must be built after that
        // computation or it reads a stale or zero value.
        noParams.setMargins(padding, 0, padding, 0);
        rowLayout.addView(noBtn, noParams);

        root.addView(rowLayout, rowParams);
    }

    /**
     * 设置实名认证回调
     */
    public RealNameDialog setListener(RealNameCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(window.getAttributes());

        // Orientation is read from the activity held by FTYXSDK, not from this dialog's context.
        int screenOrientation = FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation;
        DeviceInfo.getScreenWidth(FTYXSDK.getInstance().getActivity());
        DeviceInfo.getScreenHeight(FTYXSDK.getInstance().getActivity());

        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogWidth = landscapeWidth;
            dialogHeight = landscapeHeight;
        } else {
            dialogWidth = portraitWidth;
            dialogHeight = portraitHeight;
        }

        LinearLayout dialogLayout = new LinearLayout(context);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // The content is sized in dp from the chosen width and height and centred in the window.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtils.dp(dialogWidth), UiUtils.dp(dialogHeight));
        params.gravity = Gravity.CENTER;

        // Integer division happens before dp conversion: with 300 by 280, widthUnit is dp(27) and
        // heightUnit is dp(25).
        widthUnit = UiUtils.dp(dialogWidth / 11);
        heightUnit = UiUtils.dp(dialogHeight / 11);
        sizeUnit = dialogHeight / 10;
        margin = (int) ((dialogHeight / 10) * 0.5);
        spacing = (int) ((dialogHeight / 10) * 0.6);
        rowSpacing = (int) ((dialogHeight / 10) * 0.55);
        fieldHeight = (int) (heightUnit * 1.3);
        // If widthUnit is 27, padding is (int) 8.1, which truncates to 8.
        padding = (int) (widthUnit * 0.3);

        // A white rounded shape replaces the plain background colour set a few lines above.
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        shape.setCornerRadius(UiUtils.dp(10));
        shape.setColor(Color.parseColor("#FFFFFF"));
        dialogLayout.setBackgroundDrawable(shape);

        RelativeLayout headerLayout = new RelativeLayout(context);
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).addRule(RelativeLayout.CENTER_VERTICAL);

        // Sits at the left of the header over the centred title and closes the dialog through
        // CloseClickListener.
        closeButton = new ImageView(context);
        Drawable closeDrawable = UiUtils.loadDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png");
        closeButton.setImageDrawable(closeDrawable);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.height = UiUtils.dp(24);
        closeParams.width = UiUtils.dp(24);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.topMargin = UiUtils.dp(18);
        closeParams.leftMargin = UiUtils.dp(25);
        closeButton.setLayoutParams(closeParams);
        closeButton.setOnClickListener(clickListener);
        headerLayout.addView(closeButton);

        TextView headerText = new TextView(context);
        headerText.setText("实名认证");
        headerText.setTextColor(-8027517);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(16));
        headerText.setGravity(17);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (heightUnit * 1.5));
        headerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headerLayout.addView(headerText, headerParams);
        dialogLayout.addView(headerLayout);

        LinearLayout formLayout = new LinearLayout(context);
        LinearLayout.LayoutParams formParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        formParams.topMargin = UiUtils.dp(10);
        // setMargins overwrites the 10dp top margin set on the line above with 8dp.
        formParams.setMargins(UiUtils.dp(30), UiUtils.dp(8), UiUtils.dp(30), 0);
        formLayout.setLayoutParams(formParams);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        formLayout.setGravity(17);
        dialogLayout.addView(formLayout);

        LinearLayout nameRow = new LinearLayout(context);
        nameField = new SmsCodeInputView(context);
        nameField.inputField.setHint("请输入您的姓名");
        nameField.inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(12));
        nameField.iconView.setImageDrawable(UiUtils.loadDrawable("base_realname_icon_user.png"));
        nameField.sendButton.setOnClickListener(clickListener);
        nameField.dividerView.setVisibility(View.VISIBLE);
        nameField.sendButton.setVisibility(View.GONE);
        // 16 is Gravity.CENTER_VERTICAL, which keeps the text vertically centred beside the icon.
        nameField.inputField.setGravity(16);
        nameField.inputField.setTextColor(-16777216);
        nameField.inputField.setHintTextColor(Color.LTGRAY);
        nameField.inputField.getPaint().setFakeBoldText(false);
        // Plain text input accepts any characters; whitespace is removed only in
        // RealNameSubmitListener.
        nameField.inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        nameRow.addView(nameField.rootView);
        formLayout.addView(nameRow);

        LinearLayout idRow = new LinearLayout(context);
        idField = new SmsCodeInputView(context);
        idField.inputField.setHint("请输入您的身份证号");
        idField.iconView.setImageDrawable(UiUtils.loadDrawable("base_realname_icon_identityid.png"));
        idField.sendButton.setOnClickListener(clickListener);
        idField.dividerView.setVisibility(View.VISIBLE);
        idField.sendButton.setVisibility(View.GONE);
        idField.inputField.setGravity(16);
        idField.inputField.setTextColor(-16777216);
        idField.inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(12));
        idField.inputField.setHintTextColor(Color.LTGRAY);
        idField.inputField.getPaint().setFakeBoldText(false);
        // The ID number also uses plain text input, not a numeric keyboard, so letters can be
        // typed.
        idField.inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        idRow.addView(idField.rootView);
        LinearLayout.LayoutParams idRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        idRowParams.setMargins(0, 8, 0, 0);
        idRow.setLayoutParams(idRowParams);
        formLayout.addView(idRow);

        // The submit button gets an empty label; the hidden button gets the second text.
        String confirmText = "";
        String cancelText = "下次提示";
        addButtonRow(dialogLayout, confirmText, cancelText);
        // setContentView runs last, so the fully built tree, sized by params, becomes the window
        // content.
        setContentView(dialogLayout, params);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 实名认证回调接口
     */
    public interface RealNameCallback {
        /** 提交认证信息 */
        void onSubmit(String idNumber, String name);

        /** 关闭弹窗 */
        void onClose();
    }
}
