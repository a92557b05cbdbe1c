/*
 * Builds and runs a personal-centre dialog entirely in code, with no layout resources. onCreate
 * picks a fixed dp size from the host activity's orientation and stacks a title bar, an account
 * line, a column of tappable rows and one bottom button. Every row and the two title icons share
 * one click listener, which tells them apart by comparing the clicked view with the stored fields
 * and hands off to the SDK's phone-binding, password, real-name and customer-service helpers. The
 * dialog's owner gets the back icon and the bottom button through OnClickBottomListener. Public
 * setters refresh the account and status labels after the views exist.
 */
package com.sysaro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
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
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.means.BindPhoneMean;
import com.sysaro.sdk.login.means.ChangePasswordMean;
import com.sysaro.sdk.login.means.NewBindPhoneMean;
import com.sysaro.sdk.login.means.NewunBindPhoneMean;
import com.sysaro.sdk.login.means.PersonalCenterMean;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.UserUtil;

/**
 * 个人中心 修改密码 实名认证
 */
public final class ViewPersonalCenterDialog extends Dialog {
    /**
     * One listener serves the back icon, the service icon and all row containers. It matches the
     * clicked view against the fields that onCreate assigns, so it only recognises views built by
     * onCreate.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The back icon reports through onNegtiveClick, the same callback as the hidden second
            // button in but_assembly.
            if (v == mImgBack) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            } else if (v == linearLayoutMyAddress) {
                //个人收货地址

            } else if (v == linearLayoutRealName) {
                //实名认证
                PersonalCenterMean.checkAndActionRealName(dContext, true);
                // After the real-name helper is called, the label is rebuilt from the value stored
                // by UserUtil.getRealNameOfSP at this moment. It does not wait for any result of
                // that helper.
                String status = "未认证";
                if (UserUtil.getRealNameOfSP(dContext)) {
                    status = "已认证";
                }
                // The colour rule matches setRealNameTitle. The value "已认证" gets one colour int
                // and any other text gets the second, so both places must change together.
                signboardTv1.setText(status);
                if(status.equals("已认证")){
                    signboardTv1.setTextColor(-15368968);
                    Toast.makeText(dContext,"已认证",Toast.LENGTH_SHORT).show();
                }else{
                    signboardTv1.setTextColor(-3012086);
                }
            } else if (v == linearLayoutBindUn) {
                //绑定/解绑手机
                BindPhoneMean.getInstance().checkIsBindPhone(new BindPhoneMean.OnCheckIsBindPhoneListener() {
                    // The check result is stored in the static ControlManager.isAlreadyBindPhone,
                    // which other SDK code shares, rather than in this dialog.
                    @Override
                    public void onFinish(boolean result) {
                        if (result) {
                            //已绑定手机
                            ControlManager.isAlreadyBindPhone = true;
                        } else {
                            //未绑定手机
                            ControlManager.isAlreadyBindPhone = false;
                        }
                    }

                    // An error leaves ControlManager.isAlreadyBindPhone at whatever value it held
                    // before.
                    @Override
                    public void onError(String code, String msg) {
                    }
                });
                // The bind label comes from AppDataUtil.getIsBindPhone, not from the check started
                // above, so the label and the dialog chosen below can draw on different sources.
                String status = "未绑定";
                if (AppDataUtil.getIsBindPhone()) {
                    status = "已绑定";
                }
                signboardTv.setText(status);
                if (status.equals("已绑定")) {
                    signboardTv.setTextColor(-15368968);
                } else {
                    signboardTv.setTextColor(-3012086);
                }
                // The choice between the unbind and bind dialogs reads
                // ControlManager.isAlreadyBindPhone as it stands when this line runs. The callback
                // above writes that flag when the check finishes.
                if (ControlManager.isAlreadyBindPhone) {
                    NewunBindPhoneMean.showUnBindPhoneDialog(FTYXSDK.getInstance().getActivity());

                } else {
                    // Both phone dialogs are opened on the SDK's activity, not on this dialog's
                    // context. The first argument here is null.
                    NewBindPhoneMean.getInstance().showBindPhoneDialog(null, FTYXSDK.getInstance().getActivity());
                }
            } else if (v == linearLayoutChangePassword) {
                //修改密码
                ChangePasswordMean.getInstance().showViewChangePasswordDialog();
            } else if (v == mImgKeFu) {
                //客服
                LoginManager.getInstance().kefu();

            }
        }
    };



    /**
     * These are the layout params of the change-password row, kept as a field but only set in
     * onCreate.
     */
    private RelativeLayout.LayoutParams paramsLin1;
    private Context dContext;
    private LinearLayout linearLayoutChangePassword;
    private LinearLayout linearLayoutBindUn;
    private LinearLayout linearLayoutRealName;
    private LinearLayout linearLayoutMyAddress;
    /**
     * This is the bottom button's background drawable. The touch handler in butStyleOne replaces
     * this field with a new drawable on every press and release.
     */
    private GradientDrawable buttonDrawable;
    /**
     * A new instance is assigned for each row, so no two rows share one drawable object even
     * though they look the same.
     */
    private GradientDrawable rowDrawable;
    /**
     * signboardTv shows the phone-binding status and signboardTv1 the real-name status. Both are
     * null until onCreate runs, which is why the public setters check them.
     */
    public TextView signboardTv,signboardTv1;
    private ImageView mImgBack, mImgKeFu;
    /**
     * This is the account label. onCreate fills it with the "账号：" prefix plus the stored user
     * name, and setUserNameDialog can overwrite it later.
     */
    public TextView  mAccount;
    private static final String dialog_tone = "#FF6100";
    private static final String dialog_background = "#FFFFFF";
    private static final String dialog_word_title = "#FF6100";
    /**
     * The size fields are static, so every instance shares them, and each onCreate overwrites them
     * from the current dialog_height.
     */
    private static int dialog_word_size_title;
    private static final String dialog_word_content = "#000000";
    private static int dialog_word_size_content,

    dialog_word_size_but,
    dialog_word_size_ID;
    /**
     * line_height and spacing are derived in onCreate and read only by edit_assembly.
     */
    private static int line_height;
    private static int spacing;
    private static final String dialog_word_but = "#FFFFFF";
    private static final String dialog_word_but_down = "#FF4122";
    private InputBarPhone inputBarIdentityCode, inputBarUserName;
    public OnClickBottomListener onClickBottomListener;
    /**
     * These hold the active dp size, copied in onCreate from the landscape (_h) or portrait (_s)
     * pair. Both pairs are 300 by 280, so the dialog is the same size either way.
     */
    private static int dialog_width = 0;
    private static int dialog_height = 0;
    private static int dialog_width_h = 300;
    private static int dialog_height_h = 280;
    private static int dialog_width_s = 300;
    private static int dialog_height_s = 280;
    /**
     * These hold one eleventh of the dialog's width and height, converted to pixels. They feed the
     * title height, line_height and spacing.
     */
    private static int dialog_width_tithe = 0;
    private static int dialog_height_tithe = 0;

    /**
     * The constructor only stores the context that onCreate uses to build every view. Window setup
     * and layout wait until the dialog is first shown.
     */
    public ViewPersonalCenterDialog(Context context) {
        super(context);
        dContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView at the end of this
        // method, or the window would not accept it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false); // 点击外部无效否
        final Window dialogWindow = this.getWindow();
        // Zero decor padding lets the rounded white layout reach the window edges, instead of
        // sitting inside the default dialog inset.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        // The orientation is read from the SDK's activity rather than from dContext, so the size
        // follows the host game's screen.
        int orientation= FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation;
        AppDataUtil.getWindowWidth(FTYXSDK.getInstance().getActivity());
        AppDataUtil.getWindowHeigh(FTYXSDK.getInstance().getActivity());
        if(orientation== Configuration.ORIENTATION_LANDSCAPE){
            dialog_width=dialog_width_h;
            dialog_height=dialog_height_h;
        }else{
            dialog_width=dialog_width_s;
            dialog_height=dialog_height_s;
        }

        LinearLayout.LayoutParams params;

        LinearLayout layout = new LinearLayout(dContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor(dialog_background));
        // The content size is fixed in dp and converted to pixels. These params are passed to
        // setContentView at the end, which sizes the whole dialog.
        LinearLayout.LayoutParams  params2 = new LinearLayout.LayoutParams(
                Config.dpiToPx(dialog_width), Config.dpiToPx(dialog_height));
        params2.gravity = Gravity.CENTER;
        params = params2;
        // Integer division happens before conversion. With a 300 by 280 dialog this gives
        // dpiToPx(27) and dpiToPx(25).
        dialog_width_tithe=Config.dpiToPx(dialog_width/11);
        dialog_height_tithe=Config.dpiToPx(dialog_height/11);
        // The sizes are cast to int, which truncates. For a height of 280 the title is 28, content
        // is 28 * 0.5 = 14, ID is 28 * 0.6 = 16.8 → 16, and button is 28 * 0.55 = 15.4 → 15.
        dialog_word_size_title=dialog_height/10;
        dialog_word_size_content= (int) (dialog_height/10*0.5);
        dialog_word_size_ID= (int) (dialog_height/10*0.6);
        dialog_word_size_but= (int) (dialog_height/10*0.55);
        // These are pixel values built on the tithes. For example, spacing is 30% of dpiToPx(27),
        // truncated.
        line_height=(int) (dialog_height_tithe*1.3);
        spacing= (int) (dialog_width_tithe*0.3);
        //矩形
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        shape.setCornerRadius(Config.dpiToPx(10f));
        shape.setColor(Color.parseColor("#ffffff"));
        //背景色
        layout.setBackgroundDrawable(shape);
//      标题栏
        RelativeLayout mPersonalCenterTitle = new RelativeLayout(dContext);
        RelativeLayout.LayoutParams params_bar = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_bar.addRule(RelativeLayout.CENTER_VERTICAL);
        //返回图标
        mImgBack = new ImageView(dContext);
        // This uses two images from Config, one normal and one pressed.
        Drawable imgBackDrawbale = Config.getDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png");
        mImgBack.setImageDrawable(imgBackDrawbale);
        RelativeLayout.LayoutParams params_back = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The back icon is a 24dp square pinned to the left edge, with an 18dp top margin and a
        // 25dp left margin. The service icon below mirrors it on the right.
        params_back.height = Config.dpiToPx(24f);
        params_back.width = Config.dpiToPx(24f);
        params_back.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params_back.addRule(RelativeLayout.CENTER_VERTICAL);
        params_back.topMargin = Config.dpiToPx(18f);
        params_back.leftMargin = Config.dpiToPx(25f);
        mImgBack.setLayoutParams(params_back);
        mImgBack.setOnClickListener(onClick);
        mPersonalCenterTitle.addView(mImgBack);

        //个人中心
        TextView mTxtPersonalCenter = new TextView(dContext);
        mTxtPersonalCenter.setText("个人中心");
        mTxtPersonalCenter.setTextColor(-8027517);
        // The text size is given in raw pixels after dp conversion, so it scales the same way as
        // the dpiToPx margins, not with the user's font-size setting.
        mTxtPersonalCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16f));
        mTxtPersonalCenter.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams ttparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (dialog_height_tithe*1.5));
        ttparams.addRule(RelativeLayout.CENTER_VERTICAL);
        mPersonalCenterTitle.addView(mTxtPersonalCenter, ttparams);
        //客服图标
        mImgKeFu = new ImageView(dContext);
        Drawable imgKefuDrawbale = Config.getDrawable("base_login_icon_kefu.png", "base_login_icon_kefu.png");
        mImgKeFu.setImageDrawable(imgKefuDrawbale);
        RelativeLayout.LayoutParams params_kefu = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params_kefu.height = Config.dpiToPx(24f);
        params_kefu.width = Config.dpiToPx(24f);
        params_kefu.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_kefu.addRule(RelativeLayout.CENTER_VERTICAL);
        params_kefu.topMargin = Config.dpiToPx(18f);
        params_kefu.rightMargin = Config.dpiToPx(25f);
        mImgKeFu.setLayoutParams(params_kefu);
        mImgKeFu.setOnClickListener(onClick);
        mPersonalCenterTitle.addView(mImgKeFu);
        layout.addView(mPersonalCenterTitle);

        // If the stored name is null, Java string concatenation below shows it as "null".
        String username=UserUtil.getUserNameOfSP();
        //app是否实名过
        String status_realName = "未认证";
        if (UserUtil.getRealNameOfSP(dContext)) {
            status_realName = "已认证";
        }
        //app是否绑定过手机
        String status_BindUnPhone = "未绑定";
        if (AppDataUtil.getIsBindPhone()) {
            status_BindUnPhone = "已绑定";
        }
        //账号
        TextView mTxtusername = new TextView(dContext);
        mTxtusername.setText("账号："+username);
        mTxtusername.setTextColor(-8027517);
        mTxtusername.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(13f));
        mTxtusername.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams name_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(20f));
        name_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mTxtusername.setLayoutParams(name_params);
        mAccount=mTxtusername;
        layout.addView(mTxtusername);

        // This vertical container holds all the rows and insets them 30dp from each side.
        LinearLayout linearLayoutName = new LinearLayout(dContext);
        LinearLayout.LayoutParams param_ll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param_ll.setMargins(Config.dpiToPx(30f), Config.dpiToPx(8f), Config.dpiToPx(30f), 0);
        linearLayoutName.setLayoutParams(param_ll);
        linearLayoutName.setOrientation(LinearLayout.VERTICAL);
        linearLayoutName.setGravity(Gravity.CENTER);
        layout.addView(linearLayoutName);
        //修改密码
        linearLayoutChangePassword = new LinearLayout(dContext);
        linearLayoutChangePassword.setGravity(Gravity.CENTER_VERTICAL);
        paramsLin1= new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsLin1.addRule(RelativeLayout.CENTER_VERTICAL);
        linearLayoutChangePassword.setLayoutParams(paramsLin1);
        // Each row gets an 8dp rounded outline with a 1dp stroke in InputBar.COLOR_LINE.
        rowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{8,8});
        rowDrawable.setCornerRadius(Config.dpiToPx(8f));
        rowDrawable.setStroke(Config.dpiToPx(1f), InputBar.COLOR_LINE);
        linearLayoutChangePassword.setBackgroundDrawable(rowDrawable);
        linearLayoutChangePassword.setOnClickListener(onClick);
        TextView mTxtchangePassword = new TextView(dContext);
        mTxtchangePassword.setText("修改密码");
        mTxtchangePassword.setTextColor(-8027517);
        mTxtchangePassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12f));
        LinearLayout.LayoutParams params_linlay = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params_linlay.setMargins(Config.dpiToPx(8f), Config.dpiToPx(8f), Config.dpiToPx(8f), Config.dpiToPx(8f));
        // Weight 1 makes the caption take all the spare width, which pushes the status label and
        // arrow to the row's right end.
        params_linlay.weight = 1;
        mTxtchangePassword.setLayoutParams(params_linlay);
        linearLayoutChangePassword.addView(mTxtchangePassword);
        ImageView imgChoose0 = new ImageView(dContext);
        Drawable imgChoose0Drawbale = Config.getDrawable("base_personalcenter_icon_right.png");
        imgChoose0.setImageDrawable(imgChoose0Drawbale);
        RelativeLayout.LayoutParams chooseparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The row arrow is an 11dp square with an 8dp right margin. The same settings repeat for
        // every row.
        chooseparams.height = Config.dpiToPx(11f);
        chooseparams.width = Config.dpiToPx(11f);
        chooseparams.rightMargin = Config.dpiToPx(8f);
        chooseparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        chooseparams.addRule(RelativeLayout.CENTER_VERTICAL);
        imgChoose0.setLayoutParams(chooseparams);
        linearLayoutChangePassword.addView(imgChoose0);
        linearLayoutName.addView(linearLayoutChangePassword);
        //绑定/解绑手机
        linearLayoutBindUn = new LinearLayout(dContext);
        linearLayoutBindUn.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams  paramsLin2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin2.topMargin=Config.dpiToPx(6f);
        linearLayoutBindUn.setLayoutParams( paramsLin2);
        rowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{8,8});
        rowDrawable.setCornerRadius(Config.dpiToPx(8f));
        rowDrawable.setStroke(Config.dpiToPx(1f), InputBar.COLOR_LINE);
        linearLayoutBindUn.setBackgroundDrawable(rowDrawable);
        linearLayoutBindUn.setOnClickListener(onClick);
        TextView mTxtBindPhone = new TextView(dContext);
        mTxtBindPhone.setText("绑定手机/解绑手机");
        mTxtBindPhone.setTextColor(-8027517);
        mTxtBindPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12f));
        LinearLayout.LayoutParams paramsp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsp.setMargins(Config.dpiToPx(8f), Config.dpiToPx(8f), Config.dpiToPx(8f), Config.dpiToPx(8f));
        paramsp.weight = 1;
        mTxtBindPhone.setLayoutParams(paramsp);
        linearLayoutBindUn.addView(mTxtBindPhone);

        // The initial text and colour follow the same rule as setBindUnPhoneTitle.
        signboardTv=new TextView(dContext);
        signboardTv.setText(status_BindUnPhone);
        if (status_BindUnPhone.equals("已绑定")) {
            signboardTv.setTextColor(-15368968);
        } else {
            signboardTv.setTextColor(-3012086);
        }
        signboardTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12f));
        LinearLayout.LayoutParams paramssp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        paramssp.setMargins(Config.dpiToPx(8f), Config.dpiToPx(8f), Config.dpiToPx(8f), Config.dpiToPx(8f));
        paramssp.gravity=Gravity.CENTER_VERTICAL;
        signboardTv.setLayoutParams(paramssp);
        linearLayoutBindUn.addView(signboardTv);

        ImageView imgChoose = new ImageView(dContext);
        Drawable imgChooseDrawbale = Config.getDrawable("base_personalcenter_icon_right.png");
        imgChoose.setImageDrawable(imgChooseDrawbale);
        RelativeLayout.LayoutParams chooseparamss = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        chooseparamss.height = Config.dpiToPx(11f);
        chooseparamss.width = Config.dpiToPx(11f);
        chooseparamss.rightMargin = Config.dpiToPx(8f);
        chooseparamss.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        chooseparamss.addRule(RelativeLayout.CENTER_VERTICAL);
        imgChoose.setLayoutParams(chooseparamss);
        linearLayoutBindUn.addView(imgChoose);
        linearLayoutName.addView(linearLayoutBindUn);
        //实名认证
        linearLayoutRealName = new LinearLayout(dContext);
        linearLayoutRealName.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams  paramsLin3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin3.topMargin=Config.dpiToPx(6f);
        linearLayoutRealName.setLayoutParams( paramsLin3);
        rowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{8,8});
        rowDrawable.setCornerRadius(Config.dpiToPx(8f));
        rowDrawable.setStroke(Config.dpiToPx(1f), InputBar.COLOR_LINE);
        linearLayoutRealName.setBackgroundDrawable(rowDrawable);
        linearLayoutRealName.setOnClickListener(onClick);
        TextView t3 = new TextView(dContext);
        t3.setText("实名认证");
        t3.setTextColor(-8027517);
        t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12f));
        LinearLayout.LayoutParams paramst3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramst3.setMargins(Config.dpiToPx(8f), Config.dpiToPx(8f), Config.dpiToPx(8f), Config.dpiToPx(8f));
        paramst3.weight = 1;
        t3.setLayoutParams(paramst3);
        linearLayoutRealName.addView(t3);

       // The initial text and colour follow the same rule as setRealNameTitle.
       signboardTv1=new TextView(dContext);
        signboardTv1.setText(status_realName);
        if (status_realName.equals("已认证")) {
            signboardTv1.setTextColor(-15368968);
        } else {
            signboardTv1.setTextColor(-3012086);
        }
        signboardTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12f));
        LinearLayout.LayoutParams paramssp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        paramssp1.setMargins(Config.dpiToPx(8f), Config.dpiToPx(8f), Config.dpiToPx(8f), Config.dpiToPx(8f));
        paramssp1.gravity=Gravity.CENTER_VERTICAL;
        signboardTv1.setLayoutParams(paramssp1);
        linearLayoutRealName.addView(signboardTv1);

        ImageView imgChooses = new ImageView(dContext);
        Drawable imgChoosesDrawbale = Config.getDrawable("base_personalcenter_icon_right.png");
        imgChooses.setImageDrawable(imgChoosesDrawbale);
        RelativeLayout.LayoutParams chooseparamsss = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        chooseparamsss.height = Config.dpiToPx(11f);
        chooseparamsss.width = Config.dpiToPx(11f);
        chooseparamsss.rightMargin = Config.dpiToPx(8f);
        chooseparamsss.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        chooseparamsss.addRule(RelativeLayout.CENTER_VERTICAL);
        imgChooses.setLayoutParams(chooseparamsss);
        linearLayoutRealName.addView(imgChooses);
        linearLayoutName.addView(linearLayoutRealName);
        // Real-name visibility is decided once, from AppDataUtil.getIsNeedVerify at build time.
        // GONE also removes the row's 6dp top margin from the layout.
        if (AppDataUtil.getIsNeedVerify()) {
            //显示
            linearLayoutRealName.setVisibility(View.VISIBLE);
        } else {
            //隐藏
            linearLayoutRealName.setVisibility(View.GONE);
        }
        //个人收货地址
        linearLayoutMyAddress = new LinearLayout(dContext);
        linearLayoutMyAddress.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams  paramsLin4 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin4.topMargin=Config.dpiToPx(6f);
        linearLayoutMyAddress.setLayoutParams( paramsLin4);
        rowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{8,8});
        rowDrawable.setCornerRadius(Config.dpiToPx(8f));
        rowDrawable.setStroke(Config.dpiToPx(1f), InputBar.COLOR_LINE);
        linearLayoutMyAddress.setBackgroundDrawable(rowDrawable);
        linearLayoutMyAddress.setOnClickListener(onClick);
        TextView mTxtMyAddress = new TextView(dContext);
        mTxtMyAddress.setText("个人收货地址");
        mTxtMyAddress.setTextColor(-8027517);
        mTxtMyAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12f));
        LinearLayout.LayoutParams paramsm = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsm.setMargins(Config.dpiToPx(8f), Config.dpiToPx(8f), Config.dpiToPx(8f), Config.dpiToPx(8f));
        paramsm.weight = 1;
        mTxtMyAddress.setLayoutParams(paramsm);
        linearLayoutMyAddress.addView(mTxtMyAddress);

        ImageView imgChooseMyAddress = new ImageView(dContext);
        Drawable imgChooseMyAddressDrawbale = Config.getDrawable("base_personalcenter_icon_right.png");
        imgChooseMyAddress.setImageDrawable(imgChooseMyAddressDrawbale);
        RelativeLayout.LayoutParams chooseparamsmm = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        chooseparamsmm.height = Config.dpiToPx(11f);
        chooseparamsmm.width = Config.dpiToPx(11f);
        chooseparamsmm.rightMargin = Config.dpiToPx(8f);
        chooseparamsmm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        chooseparamsmm.addRule(RelativeLayout.CENTER_VERTICAL);
        imgChooseMyAddress.setLayoutParams(chooseparamsmm);
        linearLayoutMyAddress.addView(imgChooseMyAddress);

        // The row starts hidden and appears only when ControlManager.isOpenRedPacket is true at
        // build time.
        linearLayoutMyAddress.setVisibility(View.GONE);
        if (ControlManager.isOpenRedPacket) {
            //显示
            linearLayoutMyAddress.setVisibility(View.VISIBLE);
        }

        linearLayoutName.addView(linearLayoutMyAddress);

        // Only the first label ends up on screen. The second goes to the button that but_assembly
        // hides and leaves out of the layout.
        but_assembly(layout, "注销", "下次提示");
        // Content is set last, after the whole tree is built, and uses the fixed-size params from
        // the start of this method.
        setContentView(layout, params);
    }


    @Override
    public void show() {
        super.show();
    }

    /**
     * This builds a label-and-input row inside layout. The label gets weight 1 and the EditText
     * weight 3, so they split the width 1:3. It reads the static sizes that onCreate computes, so
     * before any onCreate they are all 0.
     */
    private void edit_assembly(LinearLayout layout, EditText et_ID, String name, String hint) {
        LinearLayout LinLay = new LinearLayout(dContext);
        LinLay.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramslin = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (line_height * 1.2));
        // Side margins are twice spacing and the top margin is spacing. The row height is
        // line_height * 1.2, truncated.
        paramslin.setMargins(spacing * 2, spacing, spacing * 2, 0);

        TextView NameTxt = new TextView(dContext);
        NameTxt.setText(name);
        NameTxt.setTextColor(Color.parseColor(dialog_word_content));
        // Without a unit, setTextSize uses scaled pixels, so the 16 derived for a 280dp height
        // means 16sp here.
        NameTxt.setTextSize(dialog_word_size_ID);
        NameTxt.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams paramslin1 = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1);
        LinLay.addView(NameTxt, paramslin1);

        // Two leading spaces are added to the hint text itself, not set as padding.
        et_ID.setHint("  " + hint);
        LinearLayout.LayoutParams paramsEdit = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                3);

        et_ID.setGravity(Gravity.CENTER);
        et_ID.setSingleLine();

        LinLay.addView(et_ID, paramsEdit);

        layout.addView(LinLay, paramslin);

    }

    /**
     * This adds a centred 32dp-tall button row with 45dp side margins and a 15dp top margin. butP
     * becomes the visible button, which calls onPositiveClick.
     */
    private void but_assembly(LinearLayout layout, String butP, String butN) {
        LinearLayout LinLay = new LinearLayout(dContext);
        LinLay.setGravity(Gravity.CENTER);
        LinLay.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramslin = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Config.dpiToPx(32f));
        paramslin.setMargins(Config.dpiToPx(45f), Config.dpiToPx(15f), Config.dpiToPx(45f), 0);

        Button butPositive = new Button(dContext);
        butStyleOne(butPositive, butP, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        LinearLayout.LayoutParams paramslinBut = new LinearLayout.LayoutParams(
                0,
                Config.dpiToPx(32f),
                1);
        // Worked example for a 300dp dialog: the row is 300 - 2*45 = 210dp wide, and the button
        // with weight 1 keeps 210 - 2*55 = 100dp.
        paramslinBut.setMargins(Config.dpiToPx(55f), 0, Config.dpiToPx(55f), 0);
        paramslinBut.gravity = Gravity.CENTER;
        //矩形
        buttonDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{8, 8});
        buttonDrawable.setCornerRadius(Config.dpiToPx(30f));
        buttonDrawable.setColor(-15368968);
        butPositive.setBackgroundDrawable(buttonDrawable);
        // The button text uses 12 in the default scaled-pixel unit, unlike the row labels, which
        // use converted pixels.
        butPositive.setTextSize(12);
        LinLay.addView(butPositive, paramslinBut);

        // 第二个按钮被隐藏，也不加入布局
        Button butNegative = new Button(dContext);
        butNegative.setVisibility(Button.GONE);
        butStyleOne(butNegative, butN, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        LinearLayout.LayoutParams paramslinBut1 = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1);
        paramslinBut1.setMargins(0, 0, 0, 0);

        layout.addView(LinLay, paramslin);

    }

    /**
     * This sets the caption, colours, press feedback and click handler of one button. Colours set
     * before setBackgroundDrawable are overridden by the drawable the touch handler installs.
     */
    private void butStyleOne(final Button but, String str, final View.OnClickListener listener) {
        but.setText(str);
        but.setBackgroundColor(Color.parseColor(dialog_tone));
        but.setBackgroundColor(-15368968);
        but.setTextColor(Color.parseColor(dialog_word_but));
        but.setGravity(Gravity.CENTER);
        but.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                // On release, the button gets back a drawable with the same radius and colour int
                // as its normal state in but_assembly.
                if (action == MotionEvent.ACTION_UP) {
                    but.setBackgroundColor(Color.parseColor(dialog_tone));
                    //矩形
                    buttonDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
                    buttonDrawable.setCornerRadius(Config.dpiToPx(30f));
                    buttonDrawable.setColor(-15368968);
                    but.setBackgroundDrawable(buttonDrawable);
                }
                // On press, the button gets a drawable in a different colour int as visual
                // feedback. The handler swaps only between these two states.
                if (action == MotionEvent.ACTION_DOWN) {
                    but.setBackgroundColor(Color.parseColor(dialog_word_but_down));

                    //矩形
                    buttonDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
                    buttonDrawable.setCornerRadius(Config.dpiToPx(30f));
                    buttonDrawable.setColor(-1290437384);
                    but.setBackgroundDrawable(buttonDrawable);
                }

                // Returning false leaves the event to the button's default handling, so the click
                // listener set below still fires after the colour swap.
                return false;
            }
        });
        but.setOnClickListener(listener);
    }

    /**
     * The owner gets onNegtiveClick from the back icon or the hidden second button, and
     * onPositiveClick from the visible "注销" button.
     */
    public interface OnClickBottomListener {
        public void onNegtiveClick();

        public void onPositiveClick();


    }

    /**
     * This returns the dialog so calls can be chained. The handlers read the field at click time,
     * so it may be set before or after show.
     */
    public ViewPersonalCenterDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Before onCreate this does nothing. Afterwards it replaces the whole label text, dropping the
     * "账号：" prefix that onCreate adds unless the caller includes it.
     */
    public void setUserNameDialog(String userName) {
        if (mAccount == null) {
            return;
        } else {
            mAccount.setText(userName);
        }
    }
    /**
     * source must not be null, since equals is called on it. Only the exact text "已绑定" gets the
     * bound colour, and anything else gets the second colour.
     */
    public void setBindUnPhoneTitle(String source) {
        if (signboardTv == null) {
            return;
        } else {
            signboardTv.setText(source);
            if (source.equals("已绑定")){
                signboardTv.setTextColor(-15368968);
            }else{
                signboardTv.setTextColor(-3012086);
            }
        }
    }

    /**
     * The same rule applies to the real-name label. source must be non-null, and only "已认证" gets
     * the verified colour.
     */
    public void setRealNameTitle(String source) {
        if (signboardTv1 == null) {
            return;
        } else {
            signboardTv1.setText(source);
            if (source.equals("已认证")){
                signboardTv1.setTextColor(-15368968);
            }else{
                signboardTv1.setTextColor(-3012086);
            }
        }
    }
}
