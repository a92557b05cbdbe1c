/*
 * Shows a modal phone-binding dialog with a phone field, an SMS code field with its send button,
 * and confirm and abandon buttons, all built in code in onCreate. Its size follows the SDK
 * activity's screen orientation, and the font sizes, row heights and spacings are derived from
 * that size, so those static fields are rewritten on each onCreate. User actions go to an
 * OnClickBottomListener attached with setOnClickBottomListener: the send button passes the cleaned
 * phone number and UserUtil's stored user name, confirm passes the cleaned phone and code, and
 * abandon passes nothing. A static reference to the code field, kept up to date by onCreate,
 * onStart and onStop, lets other code reach the showing dialog's code input.
 */
package com.sysaro.sdk.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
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

public final class ViewBindPhoneDialog extends Dialog{


    //电话输入
    private InputBarPhone inputBarPhone;
    //验证码输入
    private InputBarPhone inputBarCode;
    //上下文
    private Context dContext;

    //验证码输入框
    private static EditText BarCodeEdtInputView;

    //颜色设置
    private static final String dialog_tone = "#FF6100";// 提醒按键点击
    private static final String dialog_word_title = "#FF6100";// 标题
    private static final String dialog_word_content = "#000000";// 内容
    private static final String dialog_word_but = "#FFFFFF";// 按键
    private static final String dialog_word_but_down = "#FF4122";// 按键点击

    private static final String dialog_background = "#FFFFFF";// 窗口背景

    private static int dialog_word_size_title;// 标题字体大小
    private static int dialog_word_size_content;// 内容字体大小
    private static int dialog_word_size_ID;// 输入区字体大小
    private static int dialog_word_size_but;// 按键字体大小

    private static int dialog_width;// 窗口总宽度
    private static int dialog_height;// 窗口总高度
    /**
     * One eleventh of the dialog width, converted to pixels.
     */
    private static int dialog_width_tithe;// 窗口横向分比
    /**
     * One eleventh of the dialog height, converted to pixels; row heights and stripe thicknesses
     * are fractions or multiples of it.
     */
    private static int dialog_height_tithe;// 窗口纵向分比
    private static int line_height;// 输入区行高
    private static int spacing;// 区块间隔

    /**
     * The _s pair is used in portrait and the _h pair in landscape, both in dp.
     */
    private static int dialog_width_s = 350;// 窗口总宽度
    private static int dialog_height_s = 250;// 窗口总高度
    private static int dialog_width_h = 400;// 窗口总宽度
    private static int dialog_height_h = 250;// 窗口总高度
    //使用的监听
    public ViewBindPhoneDialog.OnClickBottomListener onClickBottomListener;

    public ViewBindPhoneDialog(Context context)
    {

        super(context);
        this.dContext = context;
    }

    //按键点击事件
    private View.OnClickListener onClick =new View.OnClickListener(){
        // Only the code bar's send button is handled; the phone number is cleaned with
        // CheckFormatUtil.cleanStringTAB before it is passed on together with the user name read
        // from UserUtil.getUserNameOfSP and the code bar's isSendSmsType flag.
        public void onClick(View v) {
            if (v == inputBarCode.btnSend) {
                String myphone = CheckFormatUtil.cleanStringTAB(inputBarPhone.edtInput.getText().toString());
                String openId = UserUtil.getUserNameOfSP();
                onClickBottomListener.onSendCodeClick(myphone, openId, inputBarCode.isSendSmsType()); // 发送验证码
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not dismiss the dialog.
        setCanceledOnTouchOutside(false);
        //SDK的Activity
        Activity sdkActivity =  FTYXSDK.getInstance().getActivity();

        //当前屏幕方向
        int screen_dir = sdkActivity.getResources().getConfiguration().orientation;
        //窗口设置
        AppDataUtil.getWindowWidth(FTYXSDK.getInstance().getActivity());
        AppDataUtil.getWindowHeigh(FTYXSDK.getInstance().getActivity());
        // Example in landscape: width 400 and height 250 dp; in any other orientation the 350 by
        // 250 pair is used.
        if(screen_dir == Configuration.ORIENTATION_LANDSCAPE){
            dialog_width=dialog_width_h;
            dialog_height=dialog_height_h;
        }else{
            dialog_width=dialog_width_s;
            dialog_height=dialog_height_s;
        }
        LinearLayout fatherL = new LinearLayout(dContext);
        fatherL.setOrientation(LinearLayout.VERTICAL);
        fatherL.setBackgroundColor(Color.parseColor(dialog_background));//设置背景色
        LinearLayout.LayoutParams swp = new LinearLayout.LayoutParams(Config.dpiToPx(dialog_width),
                Config.dpiToPx(dialog_height));
        swp.gravity = Gravity.CENTER;

        // Integer division happens before scaling: 400/11 gives 36 and 250/11 gives 22, so the
        // tenths are dpiToPx(36) and dpiToPx(22).
        dialog_width_tithe = Config.dpiToPx(dialog_width/11);
        dialog_height_tithe = Config.dpiToPx(dialog_height/11);
        // The division is integer first: 250/10 is 25, so the title is 25 sp, the content
        // (int)(25*0.5) = 12, the input text (int)(25*0.6) = 15 and the buttons (int)(25*0.55) =
        // 13, since setTextSize(float) uses sp units.
        dialog_word_size_title = dialog_height/10;
        dialog_word_size_content = (int) (dialog_height/10*0.5);
        dialog_word_size_ID = (int) (dialog_height/10*0.6);
        dialog_word_size_but = (int) (dialog_height/10*0.55);
        // Row height is 1.3 times the vertical tenth and spacing is 0.3 times the horizontal
        // tenth, both in pixels, truncated to int.
        line_height = (int) (dialog_height_tithe*1.3);
        spacing = (int) (dialog_width_tithe*0.3);

        // Thin top stripe, one fifth of the vertical tenth high, in the accent color.
        View vt = new View(dContext);
        vt.setBackgroundColor(Color.parseColor(dialog_tone));
        LinearLayout.LayoutParams sp_t = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dialog_height_tithe/5);
        fatherL.addView(vt, sp_t);

        TextView tv_title = new TextView(dContext);
        tv_title.setText("绑定手机");
        tv_title.setTextColor(Color.parseColor(dialog_word_title));
        tv_title.setTextSize(dialog_word_size_title);
        tv_title.setGravity(Gravity.CENTER);
        // The title row is 1.5 vertical tenths high.
        LinearLayout.LayoutParams sp_mt = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (dialog_height_tithe*1.5));
        fatherL.addView(tv_title, sp_mt);

        // A thinner stripe, one tenth of the vertical tenth, separates the title from the inputs.
        View vmt = new View(dContext);
        vmt.setBackgroundColor(Color.parseColor(dialog_tone));
        LinearLayout.LayoutParams sp_mts = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dialog_height_tithe/10);
        fatherL.addView(vmt, sp_mts);

        //输入框
        LinearLayout layoutCenter = new LinearLayout(dContext);
        LinearLayout.LayoutParams swp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        swp2.topMargin = Config.dpiToPx(10);
        // setMargins sets all four sides, so the effective margins are 80, 50, 80 and 0 raw
        // pixels, not scaled by Config.
        swp2.setMargins(80, 50, 80, 0);
        layoutCenter.setLayoutParams(swp2);

        layoutCenter.setOrientation(LinearLayout.VERTICAL);
        layoutCenter.setGravity(Gravity.CENTER);

        {
            // Both gradient stops are 0, which is fully transparent, so only the 1 dp outline in
            // InputBar.COLOR_LINE with 3 dp corners is drawn around the two input rows.
            GradientDrawable bg2 = new GradientDrawable(
                    Orientation.TOP_BOTTOM,
                    new int[] { 0, 0 }
            );
            bg2.setCornerRadius(Config.dpiToPx(3));
            bg2.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);

            layoutCenter.setBackgroundDrawable(bg2);
            fatherL.addView(layoutCenter);
        }
        inputBarPhone = new InputBarPhone(dContext);
        inputBarPhone.edtInput.setHint("请输入手机号");//设置默认文本
        //设置最大长度(11位)
        inputBarPhone.edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        inputBarPhone.btnSend.setOnClickListener(onClick); //发送验证码
        // The phone row's send button is hidden, so the code row's button is the only way to
        // request a code.
        inputBarPhone.btnSend.setVisibility(View.GONE);

        layoutCenter.addView(inputBarPhone.layoutTop);
        {
            // A 1 dp line in the outline color divides the phone row from the code row.
            View v = new View(dContext);
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(1)));
            v.setBackgroundColor(InputBar.COLOR_LINE);

            layoutCenter.addView(v);
        }
        inputBarCode = new InputBarPhone(dContext);
        inputBarCode.edtInput.setHint("请输入短信验证码");//设置默认文本
        // The code row reuses InputBarPhone but shows the SMS icon in place of its default one.
        inputBarCode.ivIcon.setImageDrawable(Config.getDrawable("base_login_icon_sms.png"));
        inputBarCode.btnSend.setOnClickListener(onClick); //发送验证码
        //设置输入类型为数字
        inputBarCode.edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        layoutCenter.addView(inputBarCode.layoutTop);

        // Static, so it holds the code field of the most recently created dialog until it stops.
        BarCodeEdtInputView = inputBarCode.edtInput;

        // The button row is added last, below the bordered input block.
        but_assembly(fatherL,"确认","放弃");
        // The layout params give the content its fixed dp width and height, centered.
        this.setContentView(fatherL, swp);
    }
    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarting the dialog points the shared reference back at this dialog's code field.
        BarCodeEdtInputView = inputBarCode.edtInput;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The reference is cleared only if it still belongs to this dialog, so stopping an older
        // dialog does not wipe the field of a newer one.
        if (BarCodeEdtInputView == inputBarCode.edtInput) {
            BarCodeEdtInputView = null;
        }
    }

// 修饰方法

    //输入框样式
    private void edit_assembly(LinearLayout father_l, EditText editText,
                               String name, String prompt_info){
        // 获取模块
        LinearLayout son_l = new LinearLayout(dContext);
        son_l.setOrientation(LinearLayout.HORIZONTAL); // 文字横向放置
        // Row height is 1.2 times line_height; the label and the field then split its width 1 to 3
        // by weight.
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (line_height*1.2)); // 高度为line_height
        sp.setMargins(spacing*2, spacing	, spacing*2, 0); //上下边距
        TextView tv = new TextView(dContext);
        tv.setText(name);
        tv.setTextColor(Color.parseColor(dialog_word_content));
        tv.setTextSize(dialog_word_size_ID);
        tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams sp_word = new LinearLayout.LayoutParams
                (0, LayoutParams.MATCH_PARENT, 1);//占比1
        son_l.addView(tv, sp_word);
        // 获取输入框
        editText.setHint("  "+prompt_info);
        LinearLayout.LayoutParams sp_et = new LinearLayout.LayoutParams
                (0, LayoutParams.MATCH_PARENT, 3);//占比3
        editText.setGravity(Gravity.CENTER);
        son_l.addView(editText, sp_et);
        father_l.addView(son_l, sp);
    }
    // 按键群
    private void but_assembly(LinearLayout father_l, String str0, String str1){

        // 获取模块
        LinearLayout son_l = new LinearLayout(dContext);
        son_l.setOrientation(LinearLayout.HORIZONTAL); // 文字横向放置
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (line_height*1.3)); // 高度为line_height
        sp.setMargins(spacing*2, spacing*2, spacing*2, 0); // 上左右下边距
        // 按键 0
        Button bt0 = new Button(dContext);
        butStyleOne (bt0,str0,new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Confirm does nothing until a listener is attached; both inputs are cleaned with
                // CheckFormatUtil.cleanStringTAB before being passed on.
                if (onClickBottomListener != null){
                    String strPhone=inputBarPhone.edtInput.getText().toString();
                    String strCode=inputBarCode.edtInput.getText().toString();
                    String myphone = CheckFormatUtil.cleanStringTAB(strPhone);
                    String mycode = CheckFormatUtil.cleanStringTAB(strCode);
                    onClickBottomListener.onPositiveClick(myphone, mycode);
                }
            }
        });

        LinearLayout.LayoutParams sp_b0 = new LinearLayout.LayoutParams
                (0,LayoutParams.MATCH_PARENT, 1); // 占比1
        sp_b0.setMargins(spacing, 0, spacing, 0);
        son_l.addView(bt0, sp_b0);

        // 按键 1
        Button bt1 = new Button(dContext);
        butStyleOne(bt1, str1,new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (onClickBottomListener != null){
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        LinearLayout.LayoutParams sp_b1 = new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.MATCH_PARENT, 1); // 占比1
        sp_b1.setMargins(spacing, 0, spacing, 0);
        son_l.addView(bt1, sp_b1);

        father_l.addView(son_l, sp);
    }
    /**
     * Applies the shared accent style and the click handler; the touch listener swaps the
     * background to the pressed color on ACTION_DOWN and back to the accent on ACTION_UP.
     */
    private void butStyleOne(final Button bt, String str, View.OnClickListener click){
        bt.setText(str);
        bt.setBackgroundColor(Color.parseColor(dialog_tone));
        bt.setTextColor(Color.parseColor(dialog_word_but));
        bt.setTextSize(dialog_word_size_but);
        bt.setGravity(Gravity.CENTER);
        bt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_UP){
                    bt.setBackgroundColor(Color.parseColor(dialog_tone));
                }
                if (arg1.getAction() == MotionEvent.ACTION_DOWN){
                    bt.setBackgroundColor(Color.parseColor(dialog_word_but_down));
                }
                // Returning false leaves the event unconsumed, so the normal click handling still
                // runs and the click listener fires.
                return false;// 为false表示监听继续传递
            }
        });

        bt.setOnClickListener(click);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ViewBindPhoneDialog setOnClickBottomListener(
            ViewBindPhoneDialog.OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }
    public interface OnClickBottomListener {

        void onPositiveClick(String phone,String code);//确定登陆
        void onSendCodeClick(String phone,String sequencing,boolean isSendSmsType);//发送验证码
        void onNegtiveClick();//取消
    }

    /**
     * Sets the code bar's state to resend-waiting before checkState, so the check acts on the new
     * state; it needs onCreate to have run, since inputBarCode is only created there.
     */
    public void showVerificationCodeCountdown() {
            inputBarCode.setState(InputBarPhone.STATE_RESEND_WAITING);
                        inputBarCode.checkState();
    }

    /**
     * Null until a dialog has gone through onCreate, and again once that dialog stops.
     */
    public static EditText getBarCodeEditText(){
       return BarCodeEdtInputView;
    }
}
