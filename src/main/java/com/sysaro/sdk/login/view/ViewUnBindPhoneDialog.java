/*
 * Builds an unbind-phone dialog in code: a bordered box with a phone input bar and an SMS code
 * bar, then a confirm button and a cancel button. onCreate chooses the dialog size from the
 * orientation of the SDK's activity and derives every font size, row height and spacing from it
 * into static fields, so the last dialog built sets them for all instances. User actions go to
 * OnClickBottomListener: the code bar's send button passes the phone, saved user name and send
 * type, confirm passes the cleaned phone and code, and cancel calls onNegtiveClick. The code field
 * is also published through a static reference for outside callers. The listener must be set
 * before the send button is tapped, and showVerificationCodeCountdown needs onCreate to have run.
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.CheckFormatUtil;
import com.sysaro.sdk.utils.UserUtil;

public final class ViewUnBindPhoneDialog extends Dialog {

    /**
     * Colours are kept as hex strings and parsed with Color.parseColor wherever they are used;
     * dialog_word_but_down is the pressed background of the buttons.
     */
    private static final String dialog_background = "#FFFFFF";
    private static final String dialog_tone = "#FF6100";
    private static final String dialog_word_title = "#FF6100";
    private static final String dialog_word_content = "#000000";
    private static final String dialog_word_but = "#FFFFFF";
    private static final String dialog_word_but_down = "#FF4122";
    /******** UI对话框大小调整 ********/
    private static int dialog_width_h = 400;    // 横屏状态下 对话框宽度
    private static int dialog_height_h = 250;   // 横屏状态下 对话框高度
    private static int dialog_width_s = 350;      // 竖屏状态下 对话框宽度
    private static int dialog_height_s = 250;     // 竖屏状态下 对话框高度
    private static int dialog_width_tithe;      // 对话框宽度分成11份 单份宽度
    private static int dialog_height_tithe;     // 对话框高度分成11份 单份高度
    /**
     * Kept in dp: onCreate copies the landscape or portrait value here and converts it with
     * Config.dpiToPx only when sizing.
     */
    private static int dialog_width;          // 对话框的宽度
    private static int dialog_height;         // 对话框的高度
    /**
     * These sizes go to setTextSize as plain numbers derived from the dp height, e.g. height 250
     * gives a title size of 250/10 = 25.
     */
    private static int dialog_word_size_title;    // 标题的字体大小
    private static int dialog_word_size_content;  // 内容的字体大小
    private static int dialog_word_size_ID;       // 标题后的内容字体大小
    /**
     * Button text size, e.g. (int)(25 * 0.55) = 13 for a height of 250.
     */
    private static int dialog_word_size_but;
    /**
     * Row height and margin unit in px, derived from the one-eleventh slices in onCreate.
     */
    private static int line_height;
    private static int spacing;

    /**
     * Both rows use InputBarPhone; the phone bar's send button is hidden, so only the code bar can
     * request a code.
     */
    private InputBarPhone inputBarPhone;
    private InputBarPhone inputBarCode;

    private Context dContext;
    /**
     * Public and also set through setOnClickBottomListener; the confirm and cancel handlers check
     * it for null, the send-code handler does not.
     */
    public OnClickBottomListener onClickBottomListener;

    /**
     * Shared by both bars' send buttons, but it only acts on the code bar's button.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == inputBarCode.btnSend) {
                // The phone number is passed through CheckFormatUtil.cleanStringTAB before use,
                // and the user name comes from UserUtil.getUserNameOfSP rather than from any field
                // in this dialog.
                String userPhone = CheckFormatUtil.cleanStringTAB(inputBarPhone.edtInput.getText().toString());
                String userName = UserUtil.getUserNameOfSP();
                // Called without a null check, so the listener has to be set before the user can
                // tap send.
                onClickBottomListener.onSendCodeClick(userPhone, userName, inputBarCode.isSendSmsType());
            }
        }
    };

    public ViewUnBindPhoneDialog(Context context) {
        super(context);
        this.dContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView at the end of this method, because Android rejects
        // window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog do not close it; only the buttons drive the flow.
        setCanceledOnTouchOutside(false);

        // Orientation is taken from the SDK's current activity, not from the dialog's own context.
        int deviceDirection = FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation;
        // The return values of these two calls are not used here.
        AppDataUtil.getWindowWidth(FTYXSDK.getInstance().getActivity());
        AppDataUtil.getWindowHeigh(FTYXSDK.getInstance().getActivity());
        // Landscape gives 400 x 250 dp, portrait 350 x 250 dp.
        if (deviceDirection == Configuration.ORIENTATION_LANDSCAPE) {   // 横屏
            dialog_width = dialog_width_h;
            dialog_height = dialog_height_h;
        } else {                  // 竖屏
            dialog_width = dialog_width_s;
            dialog_height = dialog_height_s;
        }
        LinearLayout lin_main = new LinearLayout(dContext);
        lin_main.setOrientation(LinearLayout.VERTICAL);
        lin_main.setBackgroundColor(Color.parseColor("#FFFFFF"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Config.dpiToPx(dialog_width), Config.dpiToPx(dialog_height));
        params.gravity = Gravity.CENTER;
        // The division is integer and happens before conversion: 400 / 11 = 36 dp and 250 / 11 =
        // 22 dp, each then turned into px.
        dialog_width_tithe = Config.dpiToPx(dialog_width / 11);
        dialog_height_tithe = Config.dpiToPx(dialog_height / 11);
        // With height 250: title 25, content 250/10/2 = 12, ID text (int)(25 * 0.6) = 15.
        dialog_word_size_title = dialog_height / 10;
        dialog_word_size_content = dialog_height / 10 / 2;
        dialog_word_size_ID = (int) (dialog_height / 10 * 0.6);
        dialog_word_size_but = (int) (dialog_height / 10 * 0.55);
        // Rows are 1.3 height slices tall and the spacing unit is 0.3 of a width slice, both
        // truncated to whole px.
        line_height = (int) (dialog_height_tithe * 1.3);
        spacing = (int) (dialog_width_tithe * 0.3);
        View v_titol = new View(dContext);
        v_titol.setBackgroundColor(Color.parseColor(dialog_tone));
        // Coloured top stripe one fifth of a height slice tall.
        lin_main.addView(v_titol, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, dialog_height_tithe / 5));
        TextView tv_title = new TextView(dContext);
        tv_title.setText("解绑手机");
        tv_title.setTextColor(Color.parseColor(dialog_word_title));
        tv_title.setTextSize(dialog_word_size_title);
        tv_title.setGravity(Gravity.CENTER);
        lin_main.addView(tv_title, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (dialog_height_tithe * 1.5)));
        View v_bottom = new View(dContext);
        v_bottom.setBackgroundColor(Color.parseColor(dialog_tone));
        // Divider under the title, one tenth of a slice; with a slice under 10 px it rounds down
        // to 0 and is not visible.
        lin_main.addView(v_bottom, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, dialog_height_tithe / 10));

        LinearLayout lin_input = new LinearLayout(dContext);
        LinearLayout.LayoutParams layoutParamsBar = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParamsBar.topMargin = Config.dpiToPx(10.0F);
        // These margins are raw pixels, not passed through dpiToPx, so their visual size varies
        // with screen density.
        layoutParamsBar.setMargins(80, 50, 80, 0);
        lin_input.setLayoutParams(layoutParamsBar);
        lin_input.setOrientation(LinearLayout.VERTICAL);
        lin_input.setGravity(Gravity.CENTER);
        // Both gradient colours are 0 (transparent), so only the rounded corners and the stroke
        // draw the box around the inputs.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        gradientDrawable.setCornerRadius(Config.dpiToPx(3.0F));
        gradientDrawable.setStroke(Config.dpiToPx(1.0F), InputBar.COLOR_LINE);
        lin_input.setBackgroundDrawable(gradientDrawable);
        lin_main.addView(lin_input);

        inputBarPhone = new InputBarPhone(dContext);
        inputBarPhone.edtInput.setHint("请输入手机号");
        // Limits the phone field to 11 characters as typed.
        inputBarPhone.edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        inputBarPhone.btnSend.setOnClickListener(onClick);
        // Hidden so that only the code bar shows a send button.
        inputBarPhone.btnSend.setVisibility(View.GONE);
        lin_input.addView(inputBarPhone.layoutTop);

        // 1 dp separator between the phone row and the code row, in the same colour as the box
        // border.
        View view = new View(dContext);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(1.0F)));
        view.setBackgroundColor(InputBar.COLOR_LINE);
        lin_input.addView(view);

        inputBarCode = new InputBarPhone(dContext);
        inputBarCode.edtInput.setHint("请输入短信验证码");
        // Same bar type as the phone row, with the icon swapped for the SMS icon.
        inputBarCode.ivIcon.setImageDrawable(Config.getDrawable("base_login_icon_sms.png"));
        inputBarCode.btnSend.setOnClickListener(onClick);
        // Opens a numeric keyboard for the code.
        inputBarCode.edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        lin_input.addView(inputBarCode.layoutTop);
        // Stored statically so getBarCodeEditText can reach the code field. It refers to the
        // most recently shown dialog and is cleared when that dialog stops.
        BarCodeEdtInputView = inputBarCode.edtInput;

        // The button row is added after the input box, so it sits below it.
        but_assembly(lin_main, "确认", "放弃");
        // The params made from the chosen dp size give the content its width and height in px.
        setContentView(lin_main, params);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Republishes the code field when a dialog that was stopped is shown again; the null check
     * covers a start with no views built.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (inputBarCode != null) {
            BarCodeEdtInputView = inputBarCode.edtInput;
        }
    }

    @Override
    protected void onStop() {
        // Clears the static reference only if it still points to this dialog's field, so a newer
        // dialog's field is not dropped.
        if (inputBarCode != null && BarCodeEdtInputView == inputBarCode.edtInput) {
            BarCodeEdtInputView = null;
        }
        super.onStop();
    }

    /**
     * Lays out a label and an edit field in one row with weights 1 and 3, so the label takes a
     * quarter of the width; the row is line_height * 1.2 px tall.
     */
    private void edit_assembly(LinearLayout linearLayout, EditText editText, String name, String hint) {
        LinearLayout lin_edt = new LinearLayout(dContext);
        lin_edt.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (line_height * 1.2));
        params.setMargins(spacing * 2, spacing, spacing * 2, 0);

        TextView tv_name = new TextView(dContext);
        tv_name.setText(name);
        tv_name.setTextColor(Color.parseColor(dialog_word_content));
        tv_name.setTextSize(dialog_word_size_ID);
        tv_name.setGravity(Gravity.CENTER);
        lin_edt.addView(tv_name, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));

        // The hint is prefixed with two spaces to push it away from the centred edge.
        editText.setHint("  " + hint);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 3);
        editText.setGravity(Gravity.CENTER);
        lin_edt.addView(editText, layoutParams);

        linearLayout.addView(lin_edt, params);
    }

    /**
     * Adds one row of two buttons with equal weight: the first confirms, the second cancels.
     */
    private void but_assembly(LinearLayout linearLayout, String name_one, String name_two) {
        LinearLayout lin_button = new LinearLayout(dContext);
        lin_button.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (line_height * 1.3));
        params.setMargins(spacing * 2, spacing * 2, spacing * 2, 0);

        Button button = new Button(dContext);
        butStyleOne(button, name_one, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    // Reads both fields at tap time and passes them through cleanStringTAB; no
                    // format check is done here, so the listener receives whatever was typed.
                    String userPhone = inputBarPhone.edtInput.getText().toString();
                    String verifyCode = inputBarCode.edtInput.getText().toString();

                    userPhone = CheckFormatUtil.cleanStringTAB(userPhone);
                    verifyCode = CheckFormatUtil.cleanStringTAB(verifyCode);

                    onClickBottomListener.onPositiveClick(userPhone, verifyCode);
                }
            }
        });

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1);
        param.setMargins(spacing, 0, spacing, 0);
        lin_button.addView(button, param);

        button = new Button(dContext);
        butStyleOne(button, name_two, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    // Cancel does nothing itself; closing the dialog is left to the listener.
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        param = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1);
        param.setMargins(spacing, 0, spacing, 0);
        lin_button.addView(button, param);

        linearLayout.addView(lin_button, params);
    }

    /**
     * Applies the shared button style and simulates a pressed state by swapping the background on
     * touch down and up.
     */
    private void butStyleOne(final Button button, String name, View.OnClickListener onClick) {
        button.setText(name);

        button.setBackgroundColor(Color.parseColor(dialog_tone));
        button.setTextColor(Color.parseColor(dialog_word_but));
        button.setTextSize(dialog_word_size_but);
        button.setGravity(Gravity.CENTER);
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    button.setBackgroundColor(Color.parseColor(dialog_tone));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    button.setBackgroundColor(Color.parseColor(dialog_word_but_down));
                }
                // Returning false leaves the event unconsumed, so the click listener set below
                // still fires.
                return false;
            }
        });
        button.setOnClickListener(onClick);
    }

    /**
     * Returns this so creation, listener setup and show can be chained.
     */
    public ViewUnBindPhoneDialog setOnClickBottomListener(ViewUnBindPhoneDialog.OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Sets the code bar to STATE_RESEND_WAITING and then calls checkState on it; inputBarCode
     * exists only after onCreate, so call this after the dialog has been shown.
     */
    public void showVerificationCodeCountdown() {
        inputBarCode.setState(InputBarPhone.STATE_RESEND_WAITING);
        inputBarCode.checkState();
    }

    public interface OnClickBottomListener {
        void onPositiveClick(String userPhone, String verifyCode);

        /**
         * sendSmsType is read from inputBarCode.isSendSmsType() when send is tapped.
         */
        void onSendCodeClick(String userPhone, String userName, boolean sendSmsType);

        void onNegtiveClick();
    }

    /**
     * Static, so it is shared by every instance and refers to whichever dialog last set it.
     */
    private static EditText BarCodeEdtInputView;

    /**
     * Null until some dialog's onCreate has run. It is cleared when that dialog is dismissed.
     */
    public static EditText getBarCodeEditText() {
        // Callers should check for null, since onStop may clear the reference.
        return BarCodeEdtInputView;
    }

}
