/*
 * Builds the centered frame that login screens put their content in. The frame is a RelativeLayout
 * sized for the screen orientation and added to the inherited layoutAll. It holds a title text, a
 * hidden 客服 label, a back button at the top left and a vertical content area below them. Every
 * size is a dp value passed through Config.dpiToPx, so Config.init has to run first, and the
 * constructor does this itself. Callers fill the public layoutContent and attach the back action
 * through setBackOnClickListener0.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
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

public class ViewFrame extends ViewBase {

    /**
     * ID_BASE_CONTENT is derived from ID_BASE and becomes the content layout's view id in the
     * constructor.
     */
    public static final int ID_BASE = 0x06000000;
    public static int ID_BASE_CONTENT = ID_BASE + 1;
    protected final String TITLE_LOGIN = "base_login_title_login2.png";
    protected final String TITLE_REG = "base_login_title_reg2.png";
    protected final String TITLE_BIND = "base_login_title_bind2.png";

    /**
     * Frame sizes in dp: a wider-than-tall screen uses the landscape pair, any other uses the
     * portrait pair. ViewLoading reads these same static fields, so changing them resizes both
     * views.
     */
    public static int FRAME_WIDTH_LANDSCAPE = 360;
    public static int FRAME_HEIGHT_LANDSCAPE = 280;
    public static int FRAME_WIDTH_PORTRAIL = 340;
    public static int FRAME_HEIGHT_PORTRAIL = 280;

    /**
     * Title-row geometry in dp used by the margin math below. The title starts at TOP_LINE_HEIGHT
     * + TITLE_TOP = 18dp, and the content starts at TITLE_TOP + TITLE_HEIGTH + TITLE_BOTTOM =
     * 54dp.
     */
    public static int BTN_BACK_SIZE = 20;
    public static int TOP_LINE_HEIGHT = 3;
    public static int TITLE_TOP = 15;
    public static int TITLE_HEIGTH = 24;
    public static int TITLE_BOTTOM = 15;
    /**
     * These are instance fields because the constructor raises both side paddings to 25 on
     * landscape screens before the back button and content area read them.
     */
    public int FRAME_PADDING_LEFT = 15;
    public int FRAME_PADDING_RIGHT = 15;
    public int FRAME_PADDING_BOTTOM = 15;

    final ViewGroup layoutFrame;
    public final ImageButton btnBack;
    final TextView tvTitle;
    final TextView tvKefu;
    /**
     * Spans the frame below the title row; callers add the screen-specific widgets here after
     * construction.
     */
    public LinearLayout layoutContent;

    protected ViewFrame(Context context) {
        super(context);
        // Must come before any dpiToPx call or screen-size read below.
        Config.init(context);

        RelativeLayout layout = new RelativeLayout(context) {

            @Override
            public boolean onTouchEvent(MotionEvent event) {

                return super.onTouchEvent(event);
            }

        };
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The padding change in this branch has to happen before the back-button margin and
        // content padding are computed further down, since both read FRAME_PADDING_LEFT.
        if (Config.screenWidth > Config.screenHeight) { // 横屏
            params.width = Config.dpiToPx(FRAME_WIDTH_LANDSCAPE);
            params.height = Config.dpiToPx(FRAME_HEIGHT_LANDSCAPE);
            FRAME_PADDING_LEFT = 25;
            FRAME_PADDING_RIGHT = 25;
        } else { // 竖屏
            params.width = Config.dpiToPx(FRAME_WIDTH_PORTRAIL);
            params.height = Config.dpiToPx(FRAME_HEIGHT_PORTRAIL);
            // In portrait the width is capped to the screen width minus 20dp; on a screen 300dp
            // wide, 340dp becomes 280dp.
            if (params.width > (Config.screenWidth - Config.dpiToPx(20.0F))) {
                params.width = Config.screenWidth - Config.dpiToPx(20.0F);
            }
        }
        // 最大不能超出屏幕 - 10
        int maxWidth = Config.screenWidth - 2 * Config.dpiToPx(10.0F);
        int maxHeight = Config.screenHeight - 2 * Config.dpiToPx(10.0F);
        // Both dimensions are then clamped to the screen minus 10dp per side, which also covers
        // landscape and heights: a screen 260dp tall turns the 280dp height into 240dp.
        if (params.width > maxWidth) {
            params.width = maxWidth;
        }
        if (params.height > maxHeight) {
            params.height = maxHeight;
        }

        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        // The frame becomes a child of layoutAll, the root held by ViewBase, and is kept as
        // layoutFrame.
        layoutAll.addView(layout);
        layoutFrame = layout;

        // 标题
        TextView tvTitle = new TextView(context);
        tvTitle.setText("");
        tvTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpTitle.height = Config.dpiToPx(TITLE_HEIGTH);
        lpTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Leaves TOP_LINE_HEIGHT above the usual title gap, putting the title 18dp from the top.
        lpTitle.topMargin = Config.dpiToPx(TOP_LINE_HEIGHT + TITLE_TOP);
        tvTitle.setLayoutParams(lpTitle);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15.0F));
        tvTitle.setTextColor(0xFFFFFFFF);
        this.tvTitle = tvTitle;
        ((RelativeLayout) layoutFrame).addView(this.tvTitle);
        // 右上的客服
        TextView tvKefu = new TextView(context);
        tvKefu.setText("客服");


        RelativeLayout.LayoutParams lpKefu = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpKefu.height = Config.dpiToPx(TITLE_HEIGTH);
        lpKefu.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpKefu.addRule(RelativeLayout.CENTER_HORIZONTAL);

        lpKefu.topMargin = Config.dpiToPx(TOP_LINE_HEIGHT + TITLE_TOP);
        lpKefu.rightMargin = Config.dpiToPx(25.0F);
        tvKefu.setLayoutParams(lpKefu);
        tvKefu.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20.0F));
        tvKefu.setTextColor(0xFFFFFFFF);
        this.tvKefu = tvKefu;
        // Created but hidden, so the label takes no space until something makes it visible.
        tvKefu.setVisibility(View.GONE);
        ((RelativeLayout) layoutFrame).addView(this.tvKefu);


        // 返回按钮
        ImageButton btnBack = new ImageButton(context);

        btnBack.setImageDrawable(Config.getDrawable(
                "base_login_btn_back.png",
                "base_login_btn_back_pressed.png"));
        // The 44dp box with 12dp padding on every side leaves a 20dp icon, so the touch area is
        // larger than the drawn arrow.
        int backPadding = Config.dpiToPx(12);
        btnBack.setPadding(backPadding, backPadding, backPadding, backPadding);


        RelativeLayout.LayoutParams lpBack = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpBack.width = Config.dpiToPx(BTN_BACK_SIZE + 24);
        lpBack.height = Config.dpiToPx(BTN_BACK_SIZE + 24);
        lpBack.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);


        // The 12dp padding is subtracted so the icon, not the box, is placed. Top: 15 - 12 + (24 -
        // 20) / 2 = 5dp, putting the icon at 17dp. Left: 3dp in portrait or 13dp in landscape,
        // putting the icon at 15dp or 25dp, flush with the content padding.
        lpBack.topMargin = Config.dpiToPx(TITLE_TOP - 12 + (TITLE_HEIGTH - BTN_BACK_SIZE) / 2);
        lpBack.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);

        btnBack.setLayoutParams(lpBack);
        // Dropping the default button background leaves only the image drawable visible.
        btnBack.setBackgroundDrawable(null);
        btnBack.setScaleType(ImageView.ScaleType.FIT_XY);
        this.btnBack = btnBack;
        ((RelativeLayout) layoutFrame).addView(this.btnBack);

        // 内容
        LinearLayout layoutContent = new LinearLayout(context);
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams lpContent = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Starts 54dp down, under the title row. Its side padding matches the back icon's left
        // edge.
        lpContent.topMargin = Config.dpiToPx(TITLE_TOP + TITLE_HEIGTH + TITLE_BOTTOM);

        layoutContent.setLayoutParams(lpContent);
        layoutContent.setPadding(Config.dpiToPx(FRAME_PADDING_LEFT), 0, Config.dpiToPx(FRAME_PADDING_RIGHT), 0);
        this.layoutContent = layoutContent;
        layoutContent.setId(ID_BASE_CONTENT);
        ((RelativeLayout) layoutFrame).addView(layoutContent);
    }

    /**
     * Shows the given text in the title and replaces the constructor's white text color with
     * 0xB3232323.
     */
    void setTitleImage(String text) {

        tvTitle.setText(text);
        tvTitle.setTextColor(0xB3232323);

    }


    /**
     * Forwards to the back button; a later call replaces the earlier listener.
     */
    protected void setBackOnClickListener0(View.OnClickListener listener) {
        btnBack.setOnClickListener(listener);
    }

}
