/*
 * Builds a fixed-size login-style frame: a centred RelativeLayout added to layoutAll, holding a
 * title text, a title image, a hidden tvKefu icon, a back button and a vertical content area below
 * the title band. The constructor sizes the frame from Config.screenWidth and Config.screenHeight,
 * picking landscape or portrait values, and clamps it to the screen. It also sets the padding
 * fields, which the later child positions read. Subclasses then fill layoutContent, call
 * setTitleImage to swap the title picture, and call setBackOnClickListener0 to handle the back
 * button.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.Config;

public class NewViewFrame extends ViewBase {

    public static int BTN_BACK_SIZE=20;
    /**
     * ID_BASE_CONTENT is ID_BASE + 1 and is given to layoutContent, so other views can be
     * positioned against it or look it up by this id; since it is static and not final,
     * reassigning it changes the id of frames built afterwards.
     */
    final public static int ID_BASE = 0x06000000;
    public static int ID_BASE_CONTENT = ID_BASE+1;
    final ViewGroup layoutFrame;
    final private ImageView imgTitle;
    final TextView tvTitle;
    final ImageView tvKefu;
    /**
     * Frame sizes are in dp before Config.dpiToPx scaling; being static and not final, changes
     * affect every frame constructed later.
     */
    public static int FRAME_WIDTH_PORTRAIL=340;
    public static int FRAME_HEIGHT_PORTRAIL=280;
    public static int FRAME_WIDTH_LANDSCAPE=360;
    public static int FRAME_HEIGHT_LANDSCAPE=280;
    public static int TITLE_HEIGTH=24;
    public static int TITLE_TOP=15;
    public static int TITLE_BOTTOM=15;
    public static int TOP_LINE_HEIGHT=3;
    /**
     * The constructor overwrites these per instance: landscape sets left and right to 45, portrait
     * resets only right to 15, so portrait left stays at its 15 default.
     */
    public int FRAME_PADDING_LEFT =15;
    public int FRAME_PADDING_RIGHT =15;
    public int FRAME_PADDING_BOTTOM =15;

    final public ImageButton btnBack;
    public LinearLayout layoutContent;
    protected final String TITLE_LOGIN = "base_login_title_login2.png";
    protected final String TITLE_REG = "base_login_title_reg2.png";
    protected final String TITLE_BIND = "base_login_title_bind2.png";
    private Drawable titleDrawable;
    protected NewViewFrame(Context context) {
        super(context);

        // Config must be initialised before screenWidth, screenHeight and dpiToPx are read below.
        Config.init(context);

        RelativeLayout layout = new RelativeLayout(context){
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return super.onTouchEvent(event);
            }
        };
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Only a strictly wider screen counts as landscape; a square screen takes the portrait
        // branch.
        if (Config.screenWidth > Config.screenHeight) {
            layoutParams.width = Config.dpiToPx(FRAME_WIDTH_LANDSCAPE);
            layoutParams.height = Config.dpiToPx(FRAME_HEIGHT_LANDSCAPE);
            // 横屏，修改padding
            FRAME_PADDING_LEFT = 45;
            FRAME_PADDING_RIGHT = 45;
        } else {
            layoutParams.width = Config.dpiToPx(FRAME_WIDTH_PORTRAIL);
            layoutParams.height = Config.dpiToPx(FRAME_HEIGHT_PORTRAIL);
            // 竖屏，限制宽度，在屏幕小于340下，限制
            if(layoutParams.width > (Config.screenWidth - Config.dpiToPx(20.0F))) {
                layoutParams.width = Config.screenWidth - Config.dpiToPx(20.0F);
            }
            FRAME_PADDING_RIGHT = 15;
        }

        // Keeps at least 10 dp free on each side in both orientations; in portrait the width cap
        // equals the 20 dp limit above, so mainly the height cap matters there, e.g. a 290 dp tall
        // screen shrinks the 280 dp height to 270 dp.
        int maxWidth = Config.screenWidth  - Config.dpiToPx(10.0F) * 2;
        int maxHeight = Config.screenHeight  - Config.dpiToPx(10.0F) * 2;
        if(layoutParams.width> maxWidth) layoutParams.width = maxWidth;
        if(layoutParams.height> maxHeight) layoutParams.height = maxHeight;
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutAll.addView(layout);
        layoutFrame = layout;


        tvTitle = new TextView(context);
        tvTitle.setText("");
        tvTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlParams.height =Config.dpiToPx(TITLE_HEIGTH);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlParams.topMargin=Config.dpiToPx(TITLE_TOP);
        tvTitle.setLayoutParams(rlParams);
        tvTitle.getPaint().setFakeBoldText(true);
        // Size is given in pixels because the value is already scaled by Config.dpiToPx.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16.0F));
        tvTitle.setTextColor(0xFFACA9A8);
        ((RelativeLayout) layoutFrame).addView(tvTitle);

        imgTitle = new ImageView(context);
        rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The explicit sizes replace MATCH_PARENT: 92 dp wide, TITLE_HEIGTH - 3 = 21 dp tall, with
        // a top margin of 10 dp.
        rlParams.height =Config.dpiToPx(TITLE_HEIGTH-3);
        rlParams.width =Config.dpiToPx(92.0F);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlParams.topMargin=Config.dpiToPx(TITLE_TOP-5);
        imgTitle.setLayoutParams(rlParams);
        // Initial image matches the phone-login case of setTitleImage, so a frame shows it until
        // another title is chosen.
        titleDrawable = Config.getDrawable("base_login_title_phone.png", "base_login_title_phone.png");
        imgTitle.setImageDrawable(titleDrawable);
        ((RelativeLayout) layoutFrame).addView(imgTitle);

        tvKefu = new ImageView(context);
        rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlParams.height =Config.dpiToPx(TITLE_HEIGTH);
        rlParams.width=Config.dpiToPx(TITLE_HEIGTH);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlParams.topMargin=Config.dpiToPx(TITLE_TOP-2);
        // Read after the orientation branch, so the icon sits 45 dp from the right edge in
        // landscape and 15 dp in portrait.
        rlParams.rightMargin=Config.dpiToPx(FRAME_PADDING_RIGHT );
        tvKefu.setLayoutParams(rlParams);
        tvKefu.setImageDrawable(Config.getDrawable("base_login_icon_kefu.png"));
        tvKefu.setContentDescription("客服");
        // Starts hidden; nothing in this class makes it visible.
        tvKefu.setVisibility(View.GONE);
        ((RelativeLayout) layoutFrame).addView(tvKefu);


        ImageButton btn = new ImageButton(context);
        btn.setImageDrawable(Config.getDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png"));
        // 12 dp padding on every side around a BTN_BACK_SIZE icon gives a 20 + 24 = 44 dp square
        // touch area.
        btn.setPadding(Config.dpiToPx(12), Config.dpiToPx(12), Config.dpiToPx(12), Config.dpiToPx(12));
        rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlParams.width =Config.dpiToPx(BTN_BACK_SIZE+24);
        rlParams.height =Config.dpiToPx(BTN_BACK_SIZE+24);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // With the defaults the margin is 15 - 12 + (24 - 20) / 2 = 5 dp, so the icon itself
        // starts at 5 + 12 = 17 dp, centred in the 24 dp title band that begins at 15 dp; the
        // integer division drops half a dp on odd differences.
        rlParams.topMargin= Config.dpiToPx(TITLE_TOP-12 + (TITLE_HEIGTH-BTN_BACK_SIZE)/2);
        // Subtracting the 12 dp padding lines the icon up with the content padding: left margin 3
        // dp in portrait, 33 dp in landscape.
        rlParams.leftMargin=Config.dpiToPx(FRAME_PADDING_LEFT-12 );
        btn.setLayoutParams(rlParams);
        // Removing the default button background leaves only the image, which FIT_XY stretches
        // inside the padded area.
        btn.setBackgroundDrawable(null);
        btn.setScaleType(ImageView.ScaleType.FIT_XY);
        btnBack = btn;
        ((RelativeLayout) layoutFrame).addView(btnBack);


        layoutContent = new LinearLayout(context);
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams paramsContent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Content starts below the title band: 15 + 24 + 15 = 54 dp from the top of the frame.
        paramsContent.topMargin=Config.dpiToPx(TITLE_TOP*1+TITLE_HEIGTH+TITLE_BOTTOM);
        layoutContent.setLayoutParams(paramsContent);
        // Horizontal padding follows the orientation-dependent values set above, e.g. 45 dp on
        // each side in landscape.
        layoutContent.setPadding(Config.dpiToPx(FRAME_PADDING_LEFT), 0, Config.dpiToPx(FRAME_PADDING_RIGHT), 0);
        layoutContent.setId(ID_BASE_CONTENT);
        ((RelativeLayout) layoutFrame).addView(layoutContent);



    }


    /**
     * Compares title with each of four fixed strings; a match replaces the image's layout params
     * and drawable, and an unmatched title leaves the current image in place. A null title throws
     * NullPointerException at the first equals call.
     */
    void setTitleImage(String title){

        if(title.equals("手机验证码登录")){
            // This case uses a larger 115 x 42 dp box with a 5 dp top margin; the other three
            // cases use 60 x 40 dp with 6 dp.
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlParams.height =Config.dpiToPx(42.0F);
            rlParams.width =Config.dpiToPx(115.0F);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlParams.topMargin=Config.dpiToPx(5.0F);
            imgTitle.setLayoutParams(rlParams);
            titleDrawable = Config.getDrawable("base_login_title_phone.png", "base_login_title_phone.png");
            imgTitle.setImageDrawable(titleDrawable);

        }
        if(title.equals("账号注册")) {
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlParams.height =Config.dpiToPx(40.0F);
            rlParams.width =Config.dpiToPx(60.0F);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlParams.topMargin=Config.dpiToPx(6.0F);
            imgTitle.setLayoutParams(rlParams);
            titleDrawable = Config.getDrawable("base_login_title_reg.png", "base_login_title_reg.png");
            imgTitle.setImageDrawable(titleDrawable);
        }

        if(title.equals("账号登录")) {
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlParams.height =Config.dpiToPx(40.0F);
            rlParams.width =Config.dpiToPx(60.0F);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlParams.topMargin=Config.dpiToPx(6.0F);
            imgTitle.setLayoutParams(rlParams);
            titleDrawable = Config.getDrawable("base_login_title_login.png", "base_login_title_login.png");
            imgTitle.setImageDrawable(titleDrawable);
         }
        if(title.equals("找回密码")) {
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlParams.height =Config.dpiToPx(40.0F);
            rlParams.width =Config.dpiToPx(60.0F);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlParams.topMargin=Config.dpiToPx(6.0F);
            imgTitle.setLayoutParams(rlParams);
            titleDrawable = Config.getDrawable("base_login_title_find.png", "base_login_title_find.png");
            imgTitle.setImageDrawable(titleDrawable);
        }

        // Runs for every title, matched or not, so the text view ends empty and only the image
        // shows the title.
        tvTitle.setText("");
        tvTitle.setTextColor(0xFF858283);
    }

    /**
     * View.setOnClickListener keeps a single listener, so each call replaces the previous back
     * handler; passing null removes it.
     */
    protected void setBackOnClickListener0(View.OnClickListener l) {
        btnBack.setOnClickListener(l);
    }
}
