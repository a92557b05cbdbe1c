/*
 * Builds, entirely in code, a real-name verification dialog with a top bar (back icon, centered
 * title, customer-service icon), a name field, an ID-number field and a submit button. onCreate
 * derives sizes from a 300 by 280 dp box, builds the view tree and passes it to setContentView.
 * The sizing results live in static fields, so each instance's onCreate overwrites values that
 * every other instance sees. User actions leave through OnClickBottomListener: submit reads both
 * fields, strips them with CheckFormatUtil.cleanStringTAB and calls onPositiveClick(id, name),
 * while the back icon calls onNegtiveClick.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.CheckFormatUtil;

/**
 * 实名认证View
 */
public final class NewViewRealNameDialog extends Dialog {
    /**
     * Context used to build every child view; set once in the constructor.
     */
    private Context dContext;
    /**
     * Active box size in dp, copied from the _h or _s pair in onCreate; static, so shared by all
     * instances and rewritten by each onCreate.
     */
    private static int dialog_width;//弹框宽
    private static int dialog_height;//弹框高
    /**
     * Both orientation pairs are 300 by 280 dp, so the orientation branch in onCreate yields the
     * same box either way.
     */
    private static int dialog_width_h = 300;//弹框宽横屏
    private static int dialog_height_h = 280;//弹框高横屏
    private static int dialog_width_s = 300;//弹框宽竖屏
    private static int dialog_height_s = 280;//弹框高竖屏

    /**
     * Integer division happens on dp before conversion: 300 / 11 = 27 dp and 280 / 11 = 25 dp,
     * which Config.dpiToPx then turns into pixels.
     */
    private static int dialog_width_tithe;//弹框宽的1/11
    private static int dialog_height_tithe;//弹框高的1/11
    /**
     * Derived from dialog_height / 10 = 28: title 28, content (int)(28 * 0.5) = 14, input label
     * (int)(28 * 0.6) = 16, button (int)(28 * 0.55) = 15.
     */
    private static int dialog_word_size_title;//弹框字体大小，标题
    private static int dialog_word_size_content;//弹框字体大小，内容
    private static int dialog_word_size_ID;//弹框字体大小，标题输入框
    private static int dialog_word_size_but;//弹框字体大小，按钮
    /**
     * Pixel values, because they scale dialog_height_tithe and dialog_width_tithe, which are
     * already converted to pixels.
     */
    private static int line_height;//弹框标题输入框的高
    private static int spacing;//按钮相隔距离

    /**
     * Hex strings go through Color.parseColor at each use, so each must stay in a format that
     * method accepts.
     */
    private final static String dialog_background="#FFFFFF";//弹框背景色
    private final static String dialog_word_but_down="#FF4122";//按钮按下的颜色
    private final static String dialog_tone= "#FF6100";//主要色调
    private final static String dialog_word_content="#000000";//弹框字体颜色，内容
    private final static String dialog_word_title="#FF6100";//弹框字体颜色，标题
    private final static String dialog_word_but= "#FFFFFF";//弹框字体颜色，按钮

    private GradientDrawable gd;
    /**
     * Only stores the context; the views are built later in onCreate, which Dialog runs when the
     * dialog is first created or shown.
     */
    public NewViewRealNameDialog(Context context) {
        super(context);
        dContext = context;
    }

    private EditText editTextID;
    private EditText editTextName;
    /**
     * Each bar exposes edtInput, ivIcon, btnSend, lineImg and layoutTop; the submit handler reads
     * the two edtInput texts.
     */
    private NewInputBarPhone inputBarUserName,inputBarIdentityCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside the box does not dismiss it, so the user has to use the back icon or
        // submit.
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams WindowManager = window.getAttributes();
        window.setAttributes(WindowManager);
        // Orientation is read from the SDK's current activity rather than dContext, so FTYXSDK
        // must hold an activity by the time the dialog is created.
        int orientation = FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation;
        AppDataUtil.getWindowWidth(FTYXSDK.getInstance().getActivity());
        AppDataUtil.getWindowHeigh(FTYXSDK.getInstance().getActivity());


        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            dialog_width = dialog_width_h;
            dialog_height = dialog_height_h;
        } else {
            dialog_width = dialog_width_s;
            dialog_height = dialog_height_s;
        }
        LinearLayout layout = new LinearLayout(dContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor(dialog_background));
        // The root is sized in pixels from the dp box and centered; setContentView receives this
        // params object at the end.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Config
                .dpiToPx(dialog_width),
                Config.dpiToPx(dialog_height));
        params.gravity = Gravity.CENTER;

        dialog_width_tithe = Config.dpiToPx(dialog_width / 11);
        dialog_height_tithe = Config.dpiToPx(dialog_height / 11);
        dialog_word_size_title = dialog_height / 10;//弹框字体大小，标题
        dialog_word_size_content = (int) (dialog_height / 10 * 0.5);//弹框字体大小，内容
        dialog_word_size_ID = (int) (dialog_height / 10 * 0.6);//弹框字体大小，标题输入框
        dialog_word_size_but = (int) (dialog_height / 10 * 0.55);//弹框字体大小，按钮
        // For example, if dpiToPx returns 50 for the 25 dp height tithe, line_height is (int)(50 *
        // 1.3) = 65 px; spacing scales the width tithe by 0.3 the same way.
        line_height = (int) (dialog_height_tithe * 1.3);
        spacing = (int) (dialog_width_tithe * 0.3);

        //背景
        GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0,0});
        // A 10 dp corner radius with a white fill; setColor overrides the empty gradient colors,
        // and this drawable replaces the plain background color set just above.
        bgDrawable.setCornerRadius(Config.dpiToPx(10.0F));
        bgDrawable.setColor(Color.parseColor(dialog_background));
        layout.setBackgroundDrawable(bgDrawable);


        // RelativeLayout lets the back icon pin left, the kefu icon pin right, and the full-width
        // title center its text between them.
        RelativeLayout layoutTop=new RelativeLayout(dContext);
        RelativeLayout.LayoutParams layoutTopParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutTopParams.addRule(RelativeLayout.CENTER_VERTICAL);


        //返回图标
        mImgBack=new ImageView(dContext);
        Drawable backD=Config.getDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png");
        mImgBack.setImageDrawable(backD);
        RelativeLayout.LayoutParams backParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        backParams.height=Config.dpiToPx(24.0F);
        backParams.width=Config.dpiToPx(24.0F);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.topMargin=Config.dpiToPx(18.0F);
        backParams.leftMargin=Config.dpiToPx(25.0F);
        mImgBack.setLayoutParams(backParams);
        // The shared onClick maps this view to onNegtiveClick.
        mImgBack.setOnClickListener(onClick);
        layoutTop.addView(mImgBack);


        //弹窗
        TextView tvProgress = new TextView(dContext);//标题
        tvProgress.setText("实名认证");
        tvProgress.setTextColor(Color.parseColor("#858283"));
        tvProgress.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(16.0F));
        tvProgress.setGravity(Gravity.CENTER);
        // Height is 1.5 times the height tithe in pixels; full width (-1) lets Gravity.CENTER
        // center the text across the whole bar.
        RelativeLayout.LayoutParams titleParams=new RelativeLayout.LayoutParams(-1,(int) (dialog_height_tithe * 1.5));
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutTop.addView(tvProgress,titleParams);

        //标题客服
        mImgKeFu=new ImageView(dContext);
        Drawable keFuD=Config.getDrawable("base_login_icon_kefu.png","base_login_icon_kefu.png");
        mImgKeFu.setImageDrawable(keFuD);
        RelativeLayout.LayoutParams kefuParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        kefuParams.height=Config.dpiToPx(24.0F);
        kefuParams.width=Config.dpiToPx(24.0F);
        kefuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        kefuParams.addRule(RelativeLayout.CENTER_VERTICAL);
        kefuParams.topMargin=Config.dpiToPx(18.0F);
        kefuParams.rightMargin=Config.dpiToPx(25.0F);
        mImgKeFu.setLayoutParams(kefuParams);
        // The shared onClick maps this view to LoginManager.kefu().
        mImgKeFu.setOnClickListener(onClick);
        layoutTop.addView(mImgKeFu);


        layout.addView(layoutTop);
        LinearLayout editLayout = new LinearLayout(dContext);
        LinearLayout.LayoutParams paramsEdit = new LinearLayout.LayoutParams(-1,-2);
        paramsEdit.topMargin=Config.dpiToPx(10.0F);
        // setMargins runs after the topMargin assignment, so the top margin in effect is 8 dp,
        // with 30 dp on each side.
        paramsEdit.setMargins(Config.dpiToPx(30.0F),Config.dpiToPx(8.0F),Config.dpiToPx(30.0F),0);
        editLayout.setLayoutParams(paramsEdit);
        editLayout.setOrientation(LinearLayout.VERTICAL);
        editLayout.setGravity(Gravity.CENTER);

        layout.addView(editLayout);


        LinearLayout barEmailLayout = new LinearLayout(dContext);
        inputBarUserName=new NewInputBarPhone(dContext);
        inputBarUserName.edtInput.setHint("请输入您的姓名");
        inputBarUserName.edtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(12.0F));
        inputBarUserName.ivIcon.setImageDrawable(Config.getDrawable("base_realname_icon_user.png"));
        // btnSend is hidden just below, and onClick matches neither bar's btnSend, so a click on
        // it would do nothing.
        inputBarUserName.btnSend.setOnClickListener(onClick);
        inputBarUserName.lineImg.setVisibility(View.VISIBLE);
        inputBarUserName.btnSend.setVisibility(View.GONE);
        inputBarUserName.edtInput.setGravity(Gravity.CENTER_VERTICAL);
        inputBarUserName.edtInput.setTextColor(Color.BLACK);
        inputBarUserName.edtInput.setHintTextColor(Color.LTGRAY);
        inputBarUserName.edtInput.getPaint().setFakeBoldText(false);
        // Plain text input; the only cleanup applied to this value is cleanStringTAB on submit.
        inputBarUserName.edtInput.setInputType(InputType.TYPE_CLASS_TEXT);

        barEmailLayout.addView(inputBarUserName.layoutTop);
        editLayout.addView(barEmailLayout);



        LinearLayout barPswLayout = new LinearLayout(dContext);
        inputBarIdentityCode=new NewInputBarPhone(dContext);
        inputBarIdentityCode.edtInput.setHint("请输入您的身份证号");
        inputBarIdentityCode.ivIcon.setImageDrawable(Config.getDrawable("base_realname_icon_identityid.png"));

        inputBarIdentityCode.btnSend.setOnClickListener(onClick);
        inputBarIdentityCode.lineImg.setVisibility(View.VISIBLE);
        inputBarIdentityCode.btnSend.setVisibility(View.GONE);
        inputBarIdentityCode.edtInput.setGravity(Gravity.CENTER_VERTICAL);
        inputBarIdentityCode.edtInput.setTextColor(Color.BLACK);
        inputBarIdentityCode.edtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(12.0F));
        inputBarIdentityCode.edtInput.setHintTextColor(Color.LTGRAY);
        inputBarIdentityCode.edtInput.getPaint().setFakeBoldText(false);
        // Also plain text, so the ID field accepts any characters; no length or format check
        // happens in this class.
        inputBarIdentityCode.edtInput.setInputType(InputType.TYPE_CLASS_TEXT);
        barPswLayout.addView(inputBarIdentityCode.layoutTop);
        //设置编辑区高度
        LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp like the rest of the layout.
        LayoutParams.setMargins(0,8,0,0);
        barPswLayout.setLayoutParams(LayoutParams);
        editLayout.addView(barPswLayout);

        // The positive label is empty and butOK's contentDescription gives its accessible name;
        // the negative button labelled 下次提示 is built but hidden.
        but_assembly(layout, "", "下次提示");//按钮组建
        setContentView(layout, params);
    }
    @Override
    public void show() {
        // Adds nothing beyond Dialog.show(); the first call triggers onCreate and the layout
        // build.
        super.show();
    }
    /**
     * 用户名输入框组合
     *
     * @param layout
     * @param editT
     * @param programName
     * @param toast
     */
    private void edit_assembly(LinearLayout layout,
                               EditText editT, String programName, String toast) {
        LinearLayout layoutEdit = new LinearLayout(dContext);
        layoutEdit.setOrientation(LinearLayout.HORIZONTAL);
        // Row height is 1.2 times line_height; the label and the field split the width 1:3 through
        // their weights.
        LinearLayout.LayoutParams paramsEdit = new LinearLayout.LayoutParams(
                -1, (int) (line_height * 1.2));

        paramsEdit.setMargins(spacing * 2, spacing, spacing * 2, 0);

        TextView tvProgramName = new TextView(dContext);//输入框名称
        tvProgramName.setText(programName);
        tvProgramName.setTextColor(Color.parseColor(dialog_word_content));
        // setTextSize with one argument treats 16 as sp, unlike the pixel sizes used elsewhere.
        tvProgramName.setTextSize(dialog_word_size_ID);
        tvProgramName.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams paramsProgramName = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutEdit.addView(tvProgramName, paramsProgramName);

        // Two leading spaces pad the hint text; the field is then made single-line and centered.
        editT.setHint("  " + toast);//输入框
        LinearLayout.LayoutParams paramsA = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 3);
        editT.setGravity(Gravity.CENTER);
        editT.setSingleLine();
        layoutEdit.addView(editT, paramsA);


        layout.addView(layoutEdit, paramsEdit);

    }

    private ImageView mImgBack,mImgKeFu;


    /**
     * Shared by the back icon, the kefu icon and both btnSend buttons; it compares views by
     * identity, so any other view falls through with no effect.
     */
    private View.OnClickListener onClick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view==mImgBack){
                // With no listener set, the back icon does nothing.
                if (onClickBottomListener != null)
                    onClickBottomListener.onNegtiveClick();
            }else if(view==mImgKeFu){
                LoginManager.getInstance().kefu();
            }
        }
    };


    /**
     * 按钮组建
     *
     * @param layout
     * @param mPositive
     * @param mNegative
     */
    private void but_assembly(LinearLayout layout, String mPositive,
                              String mNegative) {
        LinearLayout layoutBut = new LinearLayout(dContext);
        layoutBut.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramsBut = new LinearLayout.LayoutParams(
                -1, Config.dpiToPx(30.0F));
        // Button row is 30 dp tall with 35 dp side margins and 25 dp above it.
        paramsBut.setMargins(Config.dpiToPx(35.0F), Config.dpiToPx(25.0F), Config.dpiToPx(35.0F), 0);

        //正面按钮
        Button butOK = new Button(dContext);
        butStyleOne(butOK, mPositive, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are read only when a listener exists and only at click time, so the
                // latest text is sent.
                if (onClickBottomListener != null){

                    String ids=inputBarIdentityCode.edtInput.getText().toString();

                    String useName= CheckFormatUtil.cleanStringTAB(
                            inputBarUserName.edtInput.getText().toString());
                    String useIds=CheckFormatUtil.cleanStringTAB(ids);
                    // Argument order is ID first, then name, matching the interface.
                    onClickBottomListener.onPositiveClick(useIds,useName);
                }
            }
        });
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // Weight 1 with 55 dp side margins; the cancel button is GONE and takes no space, so this
        // button gets the row width minus those margins.
        ll.setMargins(Config.dpiToPx(55.0F), 0, Config.dpiToPx(55.0F), 0);
        ll.gravity= Gravity.CENTER;
        gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0,0});
        gd.setCornerRadius(Config.dpiToPx(30.0F));
        gd. setColor(0xff157cf8);
        // This runs after butStyleOne, so the image drawable replaces the background color set
        // there.
        butOK.setBackgroundDrawable(Config.getDrawable("new_base_btn_do_reall_name.png", "new_base_btn_do_reall_name.png", android.R.attr.state_checked));
        butOK.setContentDescription("认证");
        layoutBut.addView(butOK, ll);

        //反面按钮
        Button butCancel = new Button(dContext);
        // Hidden, so the back icon is the only visible way to reach onNegtiveClick.
        butCancel.setVisibility(View.GONE);
        butStyleOne(butCancel, mNegative, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null)
                    onClickBottomListener.onNegtiveClick();
            }
        });
        LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        ll1.setMargins(spacing, 0, spacing, 0);
        layoutBut.addView(butCancel, ll1);

        layout.addView(layoutBut, paramsBut);
    }

    /**
     * 按钮样式
     *
     * @param but       按钮
     * @param tex       按钮显示字
     * @param clickList 点击监听
     */
    private void butStyleOne(final Button but, String tex,
                             View.OnClickListener clickList) {


        but.setText(tex);

        but.setBackgroundColor(Color.parseColor(dialog_tone));

        // The later setBackgroundColor call is the one in effect until the caller sets another
        // background.
        but.setBackgroundColor(0xff157cf8);

        but.setTextColor(Color.parseColor(dialog_word_but));

        but.setGravity(Gravity.CENTER);
        // On each press and release the background is first recolored and then reset to the same
        // image drawable, which replaces that color.
        but.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    but.setBackgroundColor(Color.parseColor(dialog_tone));
                    Drawable bottomL = Config
                            .getDrawable("new_base_btn_do_reall_name.png", "new_base_btn_do_reall_name.png", android.R.attr.state_checked);
                    but.setBackgroundDrawable(bottomL);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    but.setBackgroundColor(Color
                            .parseColor(dialog_word_but_down));
                    Drawable bottomL = Config
                            .getDrawable("new_base_btn_do_reall_name.png", "new_base_btn_do_reall_name.png", android.R.attr.state_checked);
                    but.setBackgroundDrawable(bottomL);
                }
                // Returning false leaves the event unconsumed, so the button still handles the
                // click and the listener set below runs.
                return false;
            }
        });
        but.setOnClickListener(clickList);


    }

    /**
     * Public, so callers can also assign it directly; handlers read it at click time, so it may be
     * set before or after show.
     */
    public OnClickBottomListener onClickBottomListener;

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public NewViewRealNameDialog setOnClickBottomListener(
            OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Nothing in this class calls dismiss, so implementations must close the dialog themselves
     * after either callback.
     */
    public interface OnClickBottomListener {
        /**
         * 点击确认按钮时回调
         *
         * @param ids       身份证号
         * @param uesrtName 姓名
         */
        void onPositiveClick(String ids,String uesrtName);


        /**
         * 点击返回按钮时回调
         */
        void onNegtiveClick();
    }
}
