/*
 * Builds an unbind-phone dialog entirely in code, without XML layouts. It has a header row with
 * back and help icons around the title, an account label, a read-only phone row with a send-code
 * button, a six-character code field, and one image action button. Taps are forwarded to an
 * OnClickBottomListener. The send-code button passes the cleaned phone number, the stored user
 * name and the code row's SMS flag. The action button passes the cleaned phone number and code,
 * and the back icon calls onNegtiveClick. Static size fields are recomputed in each onCreate, and
 * a static handle to the code field is published between onStart and onStop for
 * getBarCodeEditText.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.CheckFormatUtil;
import com.sysaro.sdk.utils.UserUtil;

/**
 *  手机解绑弹窗
 */
public final class NewViewUnBindPhoneDialog extends Dialog {

    private static final String dialog_background = "#FFFFFF";  //对话框整体背景颜色
    private static final String dialog_word_title = "#FF6100";  //对话框标题文字颜色
    private static final String dialog_word_content = "#000000";//对话框说明文字颜色
    private static final String dialog_word_but_down = "#157CF8";//对话框按钮按下颜色
    private static final String dialog_word_but = "#FFFFFF";//对话框按钮文字字体颜色
    private static final String dialog_tone = "#FF6100";//对话框正常状态色调

    private static int dialog_width_h = 300;//横屏宽度
    private static int dialog_height_h = 280;//横屏高度

    private static int dialog_width_s = 300;//竖屏宽度
    private static int dialog_height_s = 280;//竖屏高度

    /**
     * Set in onCreate as one eleventh of the dialog size converted to px; for example, a width of
     * 300 gives 300 / 11 = 27 dp before conversion.
     */
    private static int dialog_width_tithe;//对话框宽度十一分之一
    private static int dialog_height_tithe;//对话框高度十一分之一

    private static int dialog_width;//对话框宽度
    private static int dialog_height;//对话框高度

    /**
     * Derived from the dialog height in dp and used as sp sizes; with a height of 280 these are
     * title 28, content 14, ID 16 (from 16.8) and button 15 (from 15.4).
     */
    private static int dialog_word_size_title;//对话框标题字号
    private static int dialog_word_size_content;//对话框内容字号
    private static int dialog_word_size_ID;//对话框信息与输入框介绍字号
    private static int dialog_word_size_but;//按钮字号

    //行高与间距
    private static int line_height;
    /**
     * line_height is 1.3 times the height tithe and spacing is 0.3 times the width tithe, both in
     * px; edit_assembly and the hidden second button use them.
     */
    private static int spacing;


    /**
     * The phone row is a NewInputBarPsw with its password widgets hidden, and the code row is a
     * NewInputBarPhone; both are null until onCreate has run.
     */
    public NewInputBarPsw inputBarPhone;
    public NewInputBarPhone inputBarCode;

    private GradientDrawable gd;
    private Context dContext;
    public OnClickBottomListener onClickBottomListener;

    private TextView mAccount;
    private ImageView mImgBack;
    private ImageView mImgKeFu;

    /**
     * One listener is shared by several views and dispatches by identity. inputBarCode.btnSend is
     * also wired to it but matches no branch, so a tap on it does nothing here.
     */
    private View.OnClickListener  onClick=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(v==inputBarPhone.btnForPwd1){
                // The user name comes from stored preferences on every tap, not from the mAccount
                // label, so setUserNameDialog does not change the name that is sent.
                String mInputPhone = CheckFormatUtil.cleanStringTAB(inputBarPhone.edtInput.getText().toString());
                String userName = UserUtil.getUserNameOfSP();
                // onClickBottomListener must be set before the send-code button is tapped, because
                // this branch calls it directly.
                onClickBottomListener.onSendCodeClick(mInputPhone, userName,inputBarCode.isSendSmsType());
            }else if(v==mImgBack){
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }else if(v==mImgKeFu){
                LoginManager.getInstance().kefu();
            }

        }
    };

    /**
     * The field is static and so shared by every instance; it points at the code field of
     * whichever dialog was started last, and it is null otherwise.
     */
    private static EditText BarCodeEdtInputView;

    /**
     * Views are built in onCreate, which runs when the dialog is first shown or created, so
     * methods that touch views must wait until then.
     */
    public NewViewUnBindPhoneDialog(Context context) {

        super(context);
        dContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题
        setCanceledOnTouchOutside(false);//点击外部对话框不关闭

        // Clearing the decor padding lets the rounded content fill the window; the attributes are
        // read and written back unchanged.
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = win.getAttributes();
        win.setAttributes(lp);

        //控件整体（标题、输入框、按钮）
        int screenOrientation = FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation;
        AppDataUtil.getWindowWidth(FTYXSDK.getInstance().getActivity());
        AppDataUtil.getWindowHeigh(FTYXSDK.getInstance().getActivity());
        // Both size pairs hold 300 x 280 here, so either branch gives the same dialog size.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog_width = dialog_width_h;
            dialog_height = dialog_height_h;
        } else {
            dialog_width = dialog_width_s;
            dialog_height = dialog_height_s;
        }
        LinearLayout dLay = new LinearLayout(dContext);
        dLay.setOrientation(LinearLayout.VERTICAL);
        dLay.setBackgroundColor(Color.parseColor(dialog_background));
        // These px sizes become the content size through setContentView at the end of onCreate.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams
                (Config.dpiToPx(dialog_width), Config.dpiToPx(dialog_height));
        param.gravity = Gravity.CENTER;
        //计算对话框控件大小
        dialog_width_tithe = Config.dpiToPx((int) (dialog_width / 11));
        // The height is divided as a double and then truncated: 280 / 11 ≈ 25.45 becomes 25 dp.
        dialog_height_tithe = Config.dpiToPx((int) ((double) dialog_height / 11));
        dialog_word_size_title = dialog_height / 10;
        dialog_word_size_content = (int) ((dialog_height / 10) * 0.5);
        dialog_word_size_ID = (int) ((dialog_height / 10) * 0.6);
        dialog_word_size_but = (int) ((dialog_height / 10) * 0.55);
        line_height = (int) (dialog_height_tithe * 1.3);
        spacing = (int) (dialog_width_tithe * 0.3);
        //对话框整体背景设置
        GradientDrawable dialogBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        dialogBg.setCornerRadius(Config.dpiToPx(10F));
        dialogBg.setColor(Color.parseColor(dialog_background));
        dLay.setBackgroundDrawable(dialogBg);

        RelativeLayout relativeLayout = new RelativeLayout(dContext);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        //返回按钮
        mImgBack = new ImageView(dContext);
        Drawable backStateDrawable = Config.getDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png");
        mImgBack.setImageDrawable(backStateDrawable);
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        backLp.height = Config.dpiToPx(24F);
        backLp.width = Config.dpiToPx(24F);
        backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLp.addRule(RelativeLayout.CENTER_VERTICAL);
        backLp.topMargin = Config.dpiToPx(18F);
        backLp.leftMargin = Config.dpiToPx(25F);
        mImgBack.setLayoutParams(backLp);
        mImgBack.setOnClickListener(onClick);
        relativeLayout.addView(mImgBack);

        //标题
        TextView titleText = new TextView(dContext);
        titleText.setText("解绑手机");
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16F));
        titleText.setTextColor(0xFF858283);
        titleText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , (int) (dialog_height_tithe * 1.5));
        titleParam.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(titleText, titleParam);
        //客服按钮
        mImgKeFu = new ImageView(dContext);
        Drawable kefuBackground = Config.getDrawable("base_login_icon_kefu.png", "base_login_icon_kefu.png");
        mImgKeFu.setImageDrawable(kefuBackground);
        RelativeLayout.LayoutParams kefuLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        kefuLp.height = Config.dpiToPx(24F);
        kefuLp.width = Config.dpiToPx(24F);
        kefuLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        kefuLp.addRule(RelativeLayout.CENTER_VERTICAL);
        kefuLp.topMargin = Config.dpiToPx(18F);
        kefuLp.rightMargin = Config.dpiToPx(25F);
        mImgKeFu.setLayoutParams(kefuLp);
        mImgKeFu.setOnClickListener(onClick);
        relativeLayout.addView(mImgKeFu);

        dLay.addView(relativeLayout);

        // The label shows the stored name with a prefix; setUserNameDialog later replaces it with
        // the bare name.
        String userName = UserUtil.getUserNameOfSP();
        TextView accountTv = new TextView(dContext);
        accountTv.setText("账号："+userName);
        accountTv.setTextColor(0xFF858283);
        accountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14F));
        accountTv.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        accountParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        accountTv.setLayoutParams(accountParams);
        mAccount = accountTv;
        dLay.addView(accountTv);

        LinearLayout layout =new LinearLayout(dContext);
        LinearLayout.LayoutParams paramss=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins on the next line overwrites this value, so the top margin ends up as 8 dp.
        paramss.topMargin=Config.dpiToPx(10F);
        paramss.setMargins( Config.dpiToPx(30F), Config.dpiToPx(8F),Config.dpiToPx(30F),0);
        layout.setLayoutParams(paramss);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        dLay.addView(layout);

        // The phone row is prefilled from ControlManager.BindPhoneNum and limited to 11
        // characters. With no key listener and no focus the user cannot edit it, so the number
        // sent is the prefill or the one passed to setUserNameDialog.
        inputBarPhone = new NewInputBarPsw(dContext);
        inputBarPhone.edtInput.setHint("请输入手机号");
        inputBarPhone.edtInput.setText(ControlManager.BindPhoneNum);
        inputBarPhone.edtInput.setGravity(Gravity.CENTER_VERTICAL);
        inputBarPhone.edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        inputBarPhone.edtInput.setTextColor(0xFF000000);
        inputBarPhone.edtInput.setHintTextColor(0xFFCCCCCC);
        inputBarPhone.edtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(12F));
        inputBarPhone.edtInput.getPaint().setFakeBoldText(false);
        inputBarPhone.ivIcon.setVisibility(View.VISIBLE);
        inputBarPhone.ivIcon.setImageDrawable(Config.getDrawable("base_bind_icon_phone.png"));
        inputBarPhone.edtInput.setOnEditorActionListener(onEditorActionListener);
        inputBarPhone.lineImg.setVisibility(View.VISIBLE);
        inputBarPhone.edtInput.setInputType(InputType.TYPE_CLASS_PHONE);
        inputBarPhone.edtInput.setKeyListener(null);
        inputBarPhone.edtInput.setClickable(false);
        inputBarPhone.edtInput.setFocusable(false);
        inputBarPhone.btnClear.setVisibility(View.GONE);
        // btnForPwd is hidden and btnForPwd1 is shown in its place as the send-code trigger, with
        // btnLine1 as its divider.
        inputBarPhone.btnForPwd.setVisibility(View.GONE);
        inputBarPhone.btnLine1.setVisibility(View.VISIBLE);
        inputBarPhone.btnForPwd1.setVisibility(View.VISIBLE);
        inputBarPhone.btnForPwd1.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(11F));
        inputBarPhone.btnForPwd1.setOnClickListener(onClick);
        inputBarPhone.btnForPwd1.setGravity(Gravity.CENTER_VERTICAL);
        inputBarPhone.tgbPsw.setVisibility(View.GONE);
        layout.addView(inputBarPhone.layoutTop);

        //验证码
        LinearLayout codeLayout = new LinearLayout(dContext);
        // The code row's own send button is hidden, so codes are only requested through the phone
        // row's btnForPwd1; input is capped at six characters.
        inputBarCode = new NewInputBarPhone(dContext);
        inputBarCode.edtInput.setHint("请输入验证码");
        inputBarCode.ivIcon.setImageDrawable(Config.getDrawable("base_bind_icon_code.png"));
        inputBarCode.btnSend.setOnClickListener(onClick);
        inputBarCode.lineImg.setVisibility(View.VISIBLE);
        inputBarCode.btnSend.setVisibility(View.GONE);
        inputBarCode.edtInput.setGravity(Gravity.CENTER_VERTICAL);
        inputBarCode.edtInput.setTextColor(0xFF000000);
        inputBarCode.edtInput.setHintTextColor(0xFFCCCCCC);
        inputBarCode.edtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(12F));
        inputBarCode.edtInput.getPaint().setFakeBoldText(false);
        inputBarCode.edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        codeLayout.addView(inputBarCode.layoutTop);
        LinearLayout.LayoutParams codeparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw px and are not passed through dpiToPx.
        codeparam.setMargins(0,8,0,0);
        codeLayout.setLayoutParams(codeparam);
        layout.addView(codeLayout);
        // Static, so getBarCodeEditText returns the code field of the most recently shown
        // dialog while that dialog is showing.
        BarCodeEdtInputView = inputBarCode.edtInput;

        //按钮
        but_assembly(dLay, "", "放弃");

        // requestWindowFeature was called earlier in this method, which it must be, because it has
        // to come before setContentView.
        setContentView(dLay, param);
    }

    @Override
    public void show() {

        super.show();

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (inputBarCode != null) {
            BarCodeEdtInputView = inputBarCode.edtInput;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The handle is cleared only if it still points at this dialog's field, so another dialog
        // started later keeps its own handle.
        if (inputBarCode != null && BarCodeEdtInputView == inputBarCode.edtInput) {
            BarCodeEdtInputView = null;
        }
    }

    //输入框及其提示信息的组装
    private void edit_assembly(LinearLayout dLay, EditText dEdt, String dialog_word_ID, String dialog_word_edit_def) {

        LinearLayout l_lay = new LinearLayout(dContext);
        l_lay.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams l_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (line_height * 1.2));
        l_param.setMargins(spacing * 2, spacing, spacing * 2, 0);

        TextView edt_ID = new TextView(dContext);
        edt_ID.setText(dialog_word_ID);
        edt_ID.setTextColor(Color.parseColor(dialog_word_content));
        edt_ID.setTextSize(dialog_word_size_ID);
        edt_ID.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams id_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        l_lay.addView(edt_ID, id_param);

        dEdt.setHint("  " + dialog_word_edit_def);

        LinearLayout.LayoutParams edt_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3f);
        dEdt.setGravity(Gravity.CENTER);
        l_lay.addView(dEdt, edt_param);
        dLay.addView(l_lay, l_param);

    }

    //按键的组装
    private void but_assembly(LinearLayout dLay, String bul_str, String bu2_str) {

        LinearLayout l_lay = new LinearLayout(dContext);
        l_lay.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams l_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(30F));
        l_param.setMargins(Config.dpiToPx(35F), Config.dpiToPx(25F), Config.dpiToPx(35F), 0);


        Button but_but = new Button(dContext);
        butStyleOne(but_but, bul_str, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, the tap does nothing. Otherwise both fields are cleaned
                // and sent as (phone, code), and then the background is reset to the unbind image.
                if (onClickBottomListener != null) {
                    String rawPhone = inputBarPhone.edtInput.getText().toString();
                    String rawCode = inputBarCode.edtInput.getText().toString();
                    String phone = CheckFormatUtil.cleanStringTAB(rawPhone);
                    String code = CheckFormatUtil.cleanStringTAB(rawCode);

                    onClickBottomListener.onPositiveClick(phone, code);
                    Drawable drawable = Config.getDrawable("new_base_btn_do_unbind.png", "new_base_btn_do_unbind.png");
                    but_but.setBackgroundDrawable(drawable);
                }
            }
        });
        LinearLayout.LayoutParams but_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        but_param.setMargins(Config.dpiToPx(55F), 0, Config.dpiToPx(55F), 0);
        but_param.gravity=Gravity.CENTER;

        gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        gd.setCornerRadius(Config.dpiToPx(30F));
        gd.setColor(-15368968);

        // The same image name is given for both states, together with state_checked.
        Drawable drawable = Config.getDrawable("new_base_btn_do_unbind.png", "new_base_btn_do_unbind.png", android.R.attr.state_checked);
        but_but.setBackgroundDrawable(drawable);
        but_but.setContentDescription("解绑");
        l_lay.addView(but_but, but_param);


        Button but_qx = new Button(dContext);
        but_qx.setVisibility(View.GONE);
        butStyleOne(but_qx, bu2_str, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        LinearLayout.LayoutParams qx_param = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        qx_param.setMargins(spacing, 0, spacing, 0);
        qx_param.gravity=Gravity.CENTER;
        l_lay.addView(but_qx, qx_param);

        dLay.addView(l_lay, l_param);

    }

    /**
     * The text size is given without a unit, so it is in sp. The touch listener returns false so
     * the click listener still fires. On both down and up the colour it sets is immediately
     * replaced by the image drawable.
     */
    private void butStyleOne(final Button but, String text, View.OnClickListener listener) {
        but.setText(text);
        but.setTextColor(Color.parseColor(dialog_word_but));
        but.setTextSize(dialog_word_size_but);
        but.setGravity(Gravity.CENTER);//居中
        but.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    but.setBackgroundColor(0xB3232323);//半透明灰
                    Drawable drawable = Config.getDrawable("new_base_btn_do_unbind.png", "new_base_btn_do_unbind.png", android.R.attr.state_checked);
                    but.setBackgroundDrawable(drawable);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    but.setBackgroundColor(Color.parseColor(dialog_word_but_down));
                    Drawable drawable = Config.getDrawable("new_base_btn_do_unbind.png", "new_base_btn_do_unbind.png", android.R.attr.state_checked);
                    but.setBackgroundDrawable(drawable);
                }
                return false;
            }
        });
        but.setOnClickListener(listener);
    }

    /**
     * Returns this so it can be chained, for example new
     * NewViewUnBindPhoneDialog(ctx).setOnClickBottomListener(l).show().
     */
    public NewViewUnBindPhoneDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }


    /**
     * 显示验证码倒计时
     */
    public void showVerificationCodeCountdown() {
        // Uses the state constant declared on InputBarPhone; call this only after onCreate,
        // because inputBarCode is null before then.
        inputBarCode.setState(InputBarPhone.STATE_RESEND_WAITING);
        inputBarCode.checkState();
    }

    /**
     * Returns null before any dialog has started and after the publishing dialog has stopped.
     */
    public static EditText getBarCodeEditText() {
        return BarCodeEdtInputView;
    }
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning true consumes only the IME Done action, so the keyboard's Done key has no
            // further effect; other actions get default handling.
            return actionId == EditorInfo.IME_ACTION_DONE;
        }
    };

    /**
     * Needs onCreate to have run. The label loses its prefix, and the phone text replaces the
     * prefill that later send-code and action taps read.
     */
    public void setUserNameDialog(String userName, String phone) {
        mAccount.setText(userName);
        inputBarPhone.edtInput.setText(phone);
        inputBarPhone.btnClear.setVisibility(View.GONE);
    }

    public interface OnClickBottomListener {
        public void onNegtiveClick();

        /**
         * Despite the parameter names, the first argument is the cleaned phone number and the
         * second is the cleaned verification code.
         */
        public void onPositiveClick(String Multiline, String DialogID);

        void onSendCodeClick(String phone, String userName, boolean isSms);
    }
}
