/*
 * Builds, entirely in code, a centred "contact us" dialog. It has a back arrow, a title, a panel
 * showing the official account name with a tappable online-support link, and an optional VIP
 * support row. onCreate picks the dialog size from the host activity's orientation and derives
 * spacing and font sizes into static fields. It then assembles the view tree and installs it with
 * setContentView. One shared click listener tells the back arrow, the support link and the VIP row
 * apart by reference: the arrow hides the keyboard and dismisses, the link hands off to
 * LoginManager, and the VIP row hands off to VipMean.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.means.NewCommonMean;
import com.sysaro.sdk.suspendbox.VipMean;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.utils.AppDataUtil;

/**
 * The size and font fields below are static, so every instance shares them, and each onCreate
 * overwrites them with the values for the current orientation.
 */
final public class ViewContactUsDialog extends Dialog {
    private final static String dialog_background = "#FFFFFF";//背景
    private final static String dialog_word_title = "#FF6100";//标题字体颜色

    private final static String dialog_tone = "#FF6100";//色调
    private final static String dialog_word_content = "#000000";//内容字体颜色

    private final static String dialog_word_but = "#FFFFFF";//按钮字体颜色
    private final static String dialog_word_but_down = "#FF4122";

    private Context dContext;
    /**
     * Set in onCreate by integer division of the dp size by 11, before conversion to pixels, so a
     * 300 dp width gives 27 dp.
     */
    private static int dialog_width_tithe;//除以11换算
    private static int dialog_height_tithe;//除以11换算

    /**
     * Portrait and landscape sizes are in dp and currently equal, so both branches of the
     * orientation check produce a 300 by 280 dp dialog.
     */
    private static int dialog_width_s = 300; // 宽dp
    private static int dialog_height_s = 280; // 高dp
    private static int dialog_width_h = 300; // 宽dp
    private static int dialog_height_h = 280; // 高dp
    private static int dialog_width;
    private static int dialog_height;

    private static int dialog_word_size_title;
    private static int dialog_word_size_content;
    private static int dialog_word_size_ID;
    private static int dialog_word_size_but;

    private static int line_height;
    private static int spacing;

    private ImageView mImgBack;//返回按钮
    private GradientDrawable gd;
    private GradientDrawable gd1;//VIP客服背景
    private android.widget.RelativeLayout.LayoutParams paramsLin1;
    private TextView kefuclickText;
    public LinearLayout linearLayoutGotoVip;

    public ViewContactUsDialog(Context context) {
        super(context);
        dContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside do not close the dialog, which leaves the back arrow as the in-dialog way
        // to close it.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        // Orientation is read from the SDK's host activity rather than from the dialog's own
        // context.
        int orientation = FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation;
        AppDataUtil.getWindowWidth(FTYXSDK.getInstance().getActivity());
        AppDataUtil.getWindowHeigh(FTYXSDK.getInstance().getActivity());
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            dialog_width = dialog_width_h;
            dialog_height = dialog_height_h;

        } else {
            dialog_width = dialog_width_s;
            dialog_height = dialog_height_s;
        }
        LinearLayout viewDialog = new LinearLayout(dContext);
        viewDialog.setOrientation(LinearLayout.VERTICAL);
        viewDialog.setBackgroundColor(Color.parseColor(dialog_background));
        // The outer panel size is converted from dp to pixels through Config.dpiToPx and centred.
        LinearLayout.LayoutParams paramsDia = new LinearLayout.LayoutParams(Config.dpiToPx(dialog_width), Config.dpiToPx(dialog_height));
        paramsDia.gravity = Gravity.CENTER;
        // Division happens before conversion and truncates: 300/11 = 27 dp and 280/11 = 25 dp,
        // each of which is then turned into pixels.
        dialog_width_tithe = dialog_width / 11;
        dialog_width_tithe = Config.dpiToPx(dialog_width_tithe);
        dialog_height_tithe = dialog_height / 11;
        dialog_height_tithe = Config.dpiToPx(dialog_height_tithe);
        // Font sizes scale from a tenth of the dp height. With 280 this gives 28 for the title,
        // and (int)(28*0.5)=14, (int)(28*0.6)=16 and (int)(28*0.55)=15 for content, ID and button
        // text.
        dialog_word_size_title = dialog_height / 10;
        dialog_word_size_content = (int) (((double) (dialog_height / 10)) * 0.5);
        dialog_word_size_ID = (int) (((double) (dialog_height / 10)) * 0.6);
        dialog_word_size_but = (int) (((double) (dialog_height / 10)) * 0.55);
        // These use the pixel tithes, so line height is 1.3 times the pixel height tithe and
        // spacing is 0.3 times the pixel width tithe, both truncated.
        line_height = (int) ((double) (dialog_height_tithe) * 1.3);
        spacing = (int) (((double) (dialog_width_tithe)) * 0.3);

        // The solid colour set next overrides the two gradient stops, leaving a white fill with 10
        // dp rounded corners; this drawable replaces the plain background colour set above.
        GradientDrawable gdBackBar = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0, 0});
        gdBackBar.setCornerRadius(Config.dpiToPx(10));
        gdBackBar.setColor(Color.parseColor(dialog_background));
        viewDialog.setBackgroundDrawable(gdBackBar);

        RelativeLayout rlTitle = new RelativeLayout(dContext);
        android.widget.RelativeLayout.LayoutParams paramsTitle = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        mImgBack = new ImageView(dContext);
        Drawable drawableBack = Config.getDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png");
        mImgBack.setImageDrawable(drawableBack);
        android.widget.RelativeLayout.LayoutParams paramsimg = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsimg.height = Config.dpiToPx(24);
        paramsimg.width = Config.dpiToPx(24);
        paramsimg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsimg.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsimg.topMargin = Config.dpiToPx(18);
        paramsimg.leftMargin = Config.dpiToPx(25);
        mImgBack.setLayoutParams(paramsimg);
        mImgBack.setOnClickListener(onClick);
        rlTitle.addView(mImgBack);

        TextView tiltLab = new TextView(dContext);
        tiltLab.setText("联系我们");
        tiltLab.setTextColor(0xFF858283);
        tiltLab.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        tiltLab.setGravity(Gravity.CENTER);
        // The title spans the full width and centres its text, so it stays centred regardless of
        // the back arrow on the left; its height is 1.5 pixel height tithes.
        android.widget.RelativeLayout.LayoutParams paramsLa = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((double) dialog_height_tithe * 1.5));
        paramsLa.addRule(RelativeLayout.CENTER_VERTICAL);
        rlTitle.addView(tiltLab, paramsLa);

        viewDialog.addView(rlTitle);

        // 显示官方公众号
        LinearLayout tipsLayout = new LinearLayout(dContext);
        tipsLayout.setOrientation(LinearLayout.VERTICAL);
        tipsLayout.setGravity(Gravity.CENTER);

        // A fixed 80 dp high panel with an image background, stacking the account label and the
        // support row vertically.
        LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Config.dpiToPx(80));
        tipsParams.setMargins(Config.dpiToPx(30), Config.dpiToPx(30), Config.dpiToPx(30), Config.dpiToPx(20));
        tipsLayout.setLayoutParams(tipsParams);

        Drawable drawableOfficialTips = Config.getDrawable("base_contactus_icon_bg.png");
        tipsLayout.setBackgroundDrawable(drawableOfficialTips);

        TextView tipsLab = new TextView(dContext);
        tipsLab.setText("官方公众号: " + "游戏");
        tipsLab.setTextColor(Color.WHITE);
        tipsLab.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));

        LinearLayout.LayoutParams paramsLab = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsLab.gravity = Gravity.CENTER;
        paramsLab.topMargin = Config.dpiToPx(10);
        tipsLab.setLayoutParams(paramsLab);
        tipsLayout.addView(tipsLab);

        // 客服部分
        RelativeLayout rlService = new RelativeLayout(dContext);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlService.setGravity(Gravity.CENTER);
        rlService.setLayoutParams(rlParams);

        LinearLayout kefuLayout = new LinearLayout(dContext);
        // An explicit id is needed because the arrow icon below is positioned RIGHT_OF this layout
        // by its id.
        kefuLayout.setId(20210427);
        kefuLayout.setOrientation(LinearLayout.HORIZONTAL);
        kefuLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams kefuLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        kefuLayoutParams.gravity = Gravity.CENTER;
        kefuLayout.setLayoutParams(kefuLayoutParams);

        TextView kefuText = new TextView(dContext);
        kefuText.setText("在线客服:");
        kefuText.setTextColor(Color.WHITE);
        kefuText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        kefuLayout.addView(kefuText);

        kefuclickText = new TextView(dContext);
        kefuclickText.setText("点击跳转");
        kefuclickText.setTextColor(0xFFD20A0A);
        kefuclickText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        kefuLayout.addView(kefuclickText);

        rlService.addView(kefuLayout);
        // Only the red link text triggers the support action, not the whole row.
        kefuclickText.setOnClickListener(onClick);

        ImageView lineKefu = new ImageView(dContext);
        lineKefu.setImageDrawable(Config.getDrawable("base_contactus_icon_clickpng.png"));
        RelativeLayout.LayoutParams lineKefuParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lineKefuParams.height = Config.dpiToPx(28);
        lineKefuParams.width = Config.dpiToPx(28);
        lineKefuParams.topMargin = Config.dpiToPx(8);
        // The negative right margin lets the 28 dp arrow icon extend past the row's right edge.
        lineKefuParams.rightMargin = Config.dpiToPx(-20);
        lineKefuParams.addRule(RelativeLayout.RIGHT_OF,kefuLayout.getId());
        lineKefuParams.addRule(RelativeLayout.CENTER_VERTICAL);
        lineKefu.setLayoutParams(lineKefuParams);
        rlService.addView(lineKefu);


        tipsLayout.addView(rlService);

        viewDialog.addView(tipsLayout);
        //VIP部分
        LinearLayout linearLayoutvip = new LinearLayout(dContext);
        LinearLayout.LayoutParams paramsLinVip = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsLinVip.setMargins(Config.dpiToPx(30), Config.dpiToPx(0), Config.dpiToPx(30), Config.dpiToPx(0));
        linearLayoutvip.setLayoutParams(paramsLinVip);
        linearLayoutvip.setOrientation(LinearLayout.VERTICAL);
        linearLayoutvip.setGravity(Gravity.CENTER);

        viewDialog.addView(linearLayoutvip);

        linearLayoutGotoVip = new LinearLayout(dContext);
        linearLayoutGotoVip.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutGotoVip.setGravity(Gravity.CENTER);
        paramsLin1 = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsLin1.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayoutGotoVip.setLayoutParams(paramsLin1);
        // gd1 gives the VIP row 8 dp rounded corners and a 1 dp outline in InputBar.COLOR_LINE.
        gd1 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x08, 0x08});
        gd1.setCornerRadius(Config.dpiToPx(8));
        gd1.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
        linearLayoutGotoVip.setBackgroundDrawable(gd1);

        TextView tvVip = new TextView(dContext);
        tvVip.setText("VIP专属客服");
        tvVip.setTextColor(0xFF858283);
        tvVip.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        LinearLayout.LayoutParams paramsVip = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsVip.setMargins(Config.dpiToPx(8), Config.dpiToPx(8), Config.dpiToPx(4), Config.dpiToPx(8));
        paramsVip.gravity = Gravity.CENTER;
        tvVip.setLayoutParams(paramsVip);
        linearLayoutGotoVip.addView(tvVip);

        ImageView imgVip = new ImageView(dContext);
        Drawable drawableVip = Config.getDrawable("base_personalcenter_icon_right.png");
        imgVip.setImageDrawable(drawableVip);
        android.widget.RelativeLayout.LayoutParams paramsimgVip = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        paramsimgVip.height = Config.dpiToPx(12);
        paramsimgVip.width = Config.dpiToPx(12);
        paramsimgVip.rightMargin = Config.dpiToPx(8);
        paramsimgVip.addRule(RelativeLayout.RIGHT_OF, tvVip.getId());
        paramsimgVip.addRule(RelativeLayout.CENTER_VERTICAL);
        imgVip.setLayoutParams(paramsimgVip);
        linearLayoutGotoVip.addView(imgVip);

        linearLayoutGotoVip.setOnClickListener(onClick);

        // The row is hidden by default. It is shown only when VipMean.VIP_State is exactly "IsVIP"
        // and ControlManager.isOpenVip is true, and the check runs only while the view is built,
        // so later changes to either value leave a built dialog unchanged.
        linearLayoutGotoVip.setVisibility(View.GONE);
        if (VipMean.VIP_State.equals("IsVIP")) {
            if (ControlManager.isOpenVip) {
                linearLayoutGotoVip.setVisibility(View.VISIBLE);
            }
        }

        linearLayoutvip.addView(linearLayoutGotoVip);

        // paramsDia carries the pixel width and height computed above, which fixes the size of the
        // dialog content.
        setContentView(viewDialog, paramsDia);
    }


    @Override
    public void show() {

        super.show();
    }

    /**
     * Initialised as a field, so it already exists when onCreate attaches it to the three
     * clickable views.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == mImgBack) {
                // Hides the soft keyboard for the stored static input field before closing.
                NewCommonMean.hideKeyboard(FTYXSDK.getInstance().getActivity(), BarCodeEdtInputView);
                dismiss();
            } else if (view == kefuclickText) {
                // The support action is handed to LoginManager, and the dialog stays open.
                LoginManager.getInstance().kefu();
            } else if (view == linearLayoutGotoVip) {
                // Opens the VIP screen through VipMean without dismissing this dialog.
                VipMean.showVIP(true);
            }
        }
    };

    //记录输入框
    private static EditText BarCodeEdtInputView;

    public static EditText getBarCodeEditText() {
        return BarCodeEdtInputView;
    }
}
