/*
 * Builds the update dialog's whole view tree in code when constructed, and exposes its widgets as
 * public fields so callers can fill in text, attach listeners and toggle visibility. The
 * constructor gets the dialog from SdkDialog. initContentView then lays out a title bar with a
 * close icon, a scrollable description, size, speed and time labels, a two-view progress bar
 * around a percentage label, and a button row. switchLayoutMode and adaptDialogWindow take the
 * same mode constants to show one or two buttons and to resize the window. setProgress moves the
 * bar by rewriting the layout weights of its two views.
 */
package com.sysaro.sdk.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.ui.TopLineView;
import com.sysaro.sdk.ui.dialog.SdkDialog;

/**
 * 此类用于控制升级窗口的显示, 提供各控件句柄
 */
public class UpdateDialogCtrl {
    /** 单按钮模式 */
    final static int MODE_ONE_BUTTON = 1;
    /** 双按钮模式 */
    final static int MODE_TWO_BUTTON = 2;

    /**
     * Update button. It is added with RelativeLayout params, and switchLayoutMode relies on that
     * when it casts them to widen or narrow the button.
     */
    public Button btnUpdate = null;

    /**
     * Cancel button. It is created GONE and shown only by switchLayoutMode in two-button mode. Its
     * id 10003 anchors the update button and the tip arrow.
     */
    public Button btnCancel = null;

    public TextView tvTitle = null;
    public TextView tvPrt = null;
    public TextView tvTips = null;
    public TextView tvDescribe = null;
    /**
     * Holds the right-aligned version label in the description header row.
     */
    public TextView tvVersion = null;
    public TextView tvSize = null;
    public ImageView btnClose = null;
    /**
     * Download size label, starting at "0/0MB". Its id 10001 is the anchor the speed label is
     * placed right of.
     */
    public TextView tvSizeTip = null;
    /**
     * Speed label, created GONE, so callers must make it visible to show it.
     */
    public TextView tvSpeedTip = null;
    public TextView tvTimeTip = null;
    /**
     * Hint text beside tipArrow under the cancel button. Both are visible only in two-button mode.
     */
    public TextView tvArrow = null;
    public ImageView tipArrow = null;
    /**
     * Row holding the two bar views and the percentage text. getVisibility reports this row's
     * visibility.
     */
    public LinearLayout customProgressBar = null;
    // 自定义显示进度条使用的界面刷新控件，只用作显示效果的实现
    public View progressViewLeft;
    /**
     * Second bar view. setProgress gives it a weight equal to the progress, capped at 90, and the
     * left view takes the rest.
     */
    public View progressViewRight;

    /**
     * startProgressAnim starts or stops this animation only when it is non-null.
     */
    private AnimationDrawable progressAnim;
    public ProgressBar progressBar = null;
    /**
     * Dialog returned by SdkDialog.getDialog. This class sets its content view and its window
     * height.
     */
    private Dialog mDialog = null;
    private Context mContext = null;

    /**
     * 构造函数
     * @param ctx   上下文
     * @param callback 自定义的AlertDialog的OnBackPressedCallback实例
     */
    public UpdateDialogCtrl(Context ctx, SdkDialog.OnBackPressedCallback callback) {
        // The context is stored before initContentView runs, because the top line and the scroll
        // view are built from mContext rather than from the ctx parameter.
        mContext = ctx;
        mDialog = SdkDialog.getDialog(ctx, callback);
        // Not cancelable, so the back key and outside touches do not cancel the dialog by
        // themselves.
        mDialog.setCancelable(false);

        // Builds and installs the content view. It must run after getDialog, since it ends with
        // mDialog.setContentView.
        initContentView(ctx);
    }

    private void initContentView(Context ctx) {
        // Config.init runs before any Config size conversion or screen dimension is read below.
        Config.init(ctx);
        int main_layout_h = Config.dpiToPx(290);
        // Width in the units passed to dpiToPx: 360 when Config reports horizontal, 340 otherwise.
        // The height above is already scaled.
        int main_layout_w = Config.isHorizontal() ? 360 : 340;
        int main_round = 5;
        FrameLayout cont_frame = new FrameLayout(ctx);

        // 內部容器
        LinearLayout main = new LinearLayout(ctx);
        FrameLayout.LayoutParams user_layout_param = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        user_layout_param.width = Config.dpiToPx(main_layout_w);
        user_layout_param.height = main_layout_h;
        // In portrait, the width is capped at the screen width minus a scaled 20. For example, if
        // dpiToPx(340) gave 1190 on a 1080-wide screen and dpiToPx(20) gave 70, the width becomes
        // 1010.
        if (!Config.isHorizontal()
                && user_layout_param.width > Config.screenWidth - Config.dpiToPx(20)) {
            user_layout_param.width = Config.screenWidth - Config.dpiToPx(20);
        }

        // 限制容器大小不超出屏幕
        int full_w = Config.screenWidth - Config.dpiToPx(10) * 2;
        int full_h = Config.screenHeight - Config.dpiToPx(10) * 2;
        // When the screen is taller than wide, full_w takes the height-based bound, so the width
        // check below compares against the larger value. In that case the portrait cap above is
        // what keeps the width inside the screen.
        if (Config.screenWidth < Config.screenHeight) {
            full_w = full_h;
        }
        if (user_layout_param.width > full_w) {
            user_layout_param.width = full_w;
        }
        // The height is capped at the screen height minus a scaled 10 on each side, so short
        // screens shrink the 290-unit panel.
        if (user_layout_param.height > full_h) {
            user_layout_param.height = full_h;
        }

        main.setLayoutParams(user_layout_param);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setGravity(Gravity.CENTER_HORIZONTAL);
        // main_round is converted once here and reused in pixels for the panel corners, the top
        // line's corner and the top line's height.
        main_round = Config.dpiToPx(main_round);
        // White fill with a one-unit gray border. All eight radii are equal, so every corner is
        // rounded the same.
        Drawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                0xFFFFFFFF, 0xFFFFFFFF });
        ((GradientDrawable) drawable).setStroke(Config.dpiToPx(1), 0xFFB1B1B1);
        ((GradientDrawable) drawable).setCornerRadii(new float[] { main_round, main_round,
                main_round, main_round, main_round, main_round, main_round, main_round });
        main.setBackgroundDrawable(drawable);

        // Title
        TopLineView topLine = new TopLineView(mContext);
        topLine.setConner(main_round);
        topLine.setColor(0xB3232323);
        FrameLayout.LayoutParams layout_param = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top strip is a third of the corner radius tall, rounded down by integer division; a
        // 15 px radius gives 5 px.
        layout_param.height = main_round / 3;
        layout_param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        topLine.setLayoutParams(layout_param);
        main.addView(topLine);

        FrameLayout titleContainer = new FrameLayout(ctx);
        LinearLayout.LayoutParams frame_param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        frame_param.height = Config.dpiToPx(45);
        titleContainer.setLayoutParams(frame_param);
        main.addView(titleContainer);

        tvTitle = new TextView(ctx);
        tvTitle.setText("游戏更新");
        tvTitle.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams paramTitle = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        paramTitle.height = Config.dpiToPx(45);
        paramTitle.gravity = Gravity.CENTER;
        tvTitle.setLayoutParams(paramTitle);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
        tvTitle.setTextColor(0xB3232323);
        tvTitle.getPaint().setFakeBoldText(true);
        titleContainer.addView(tvTitle);

        ImageView closeBtn = new ImageView(ctx);
        FrameLayout.LayoutParams btn_close_param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btn_close_param.width = Config.dpiToPx(30);
        btn_close_param.height = Config.dpiToPx(30);
        btn_close_param.rightMargin = Config.dpiToPx(7);
        btn_close_param.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        closeBtn.setLayoutParams(btn_close_param);
        // The close icon is loaded from Config by file name. The 7-unit padding below shrinks the
        // drawn icon inside the fixed 30-unit box.
        closeBtn.setImageDrawable(Config.getDrawable("exit_dlg_btn_close.png"));
        closeBtn.setContentDescription("关闭");
        int close_padding = Config.dpiToPx(7);
        closeBtn.setPadding(close_padding, close_padding, close_padding, close_padding);
        titleContainer.addView(closeBtn);
        // Exposed so callers can attach the close action to the icon.
        btnClose = closeBtn;

        // 分割线
        View v = new View(ctx);
        LinearLayout.LayoutParams split = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        split.height = Config.dpiToPx(1);
        // Forces the divider to at least one pixel when scaling turns a one-unit height into 0.
        if (split.height == 0) {
            split.height = 1;
        }
        split.topMargin = Config.dpiToPx(0);
        v.setBackgroundColor(0xFFB8B8B8);
        v.setLayoutParams(split);
        main.addView(v);

        // 内容区域
        LinearLayout inputContainer = new LinearLayout(ctx);
        inputContainer.setOrientation(LinearLayout.VERTICAL);
        inputContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        int inputCtrlPadding = Config.dpiToPx(14);
        // Horizontal padding only, so every content row below shares this 14-unit inset.
        inputContainer.setPadding(inputCtrlPadding, 0, inputCtrlPadding, 0);
        main.addView(inputContainer);

        LinearLayout sizeDesc = new LinearLayout(ctx);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sizeDesc.setLayoutParams(descParams);
        sizeDesc.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout descTopLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams topDescParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descTopLayout.setLayoutParams(topDescParams);
        sizeDesc.addView(descTopLayout);
        TextView desc = new TextView(ctx);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        desc.setTextColor(0xff333333);
        desc.setText("【更新内容】");
        // The negative left padding pulls the bold header text left, into the container's inset.
        desc.setPadding(-Config.dpiToPx(8), Config.dpiToPx(8), 0, 0);
        desc.getPaint().setFakeBoldText(true);
        tvVersion = desc;
        descTopLayout.addView(desc);
        TextView version = new TextView(ctx);
        version.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(13));
        version.setTextColor(0xff333333);
        version.setText("最新版本");
        version.setPadding(0, Config.dpiToPx(10), 0, 0);
        tvVersion = version;
        RelativeLayout.LayoutParams versionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        versionParams.rightMargin = 0;
        // The version label is pinned to the right edge of the header row, opposite the header
        // text.
        versionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        descTopLayout.addView(version, versionParams);

        ScrollView scrollView = new ScrollView(mContext);
        TextView descTextView = new TextView(ctx);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Fixed 90-unit height, so long release notes scroll inside this view instead of growing
        // the dialog.
        scrollParams.height = Config.dpiToPx(90);
        scrollView.setLayoutParams(scrollParams);
        // Scrollbars and fading edges are turned off, so scrolling shows no visual indicator.
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFadingEdgeLength(0);
        descTextView.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        descTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
        descTextView.setTextColor(0xff555555);
        tvDescribe = descTextView;
        descTextView.setPadding(0, Config.dpiToPx(10), 0, Config.dpiToPx(10));
        scrollView.addView(descTextView);
        sizeDesc.addView(scrollView);
        inputContainer.addView(sizeDesc);

        TextView tvA = new TextView(ctx);
        LinearLayout.LayoutParams paramTips = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramTips.bottomMargin = Config.dpiToPx(4);
        tvA.setLayoutParams(paramTips);
        tvA.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
        tvA.setTextColor(0xff9f1111);
        tvA.setText("您的网络不稳定");
        // Network warning, hidden until a caller shows it through tvTips.
        tvA.setVisibility(View.GONE);
        inputContainer.addView(tvA);
        tvTips = tvA;

        RelativeLayout sizeContainer = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sizeContainer.setLayoutParams(relativeParam);
        sizeContainer.setPadding(0, Config.dpiToPx(3), 0, 0);
        inputContainer.addView(sizeContainer);
        ImageView loadView = new ImageView(ctx);
        RelativeLayout.LayoutParams loadParams = new RelativeLayout.LayoutParams(
                Config.dpiToPx(20), Config.dpiToPx(20));
        loadParams.leftMargin = 0;
        // A subject of 0 does not apply ALIGN_PARENT_LEFT. The icon still sits at the left, where
        // RelativeLayout places it by default, and is centered vertically.
        loadParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        loadParams.addRule(RelativeLayout.CENTER_VERTICAL);
        loadView.setLayoutParams(loadParams);
        loadView.setImageDrawable(Config.getDrawable("updated_icon_download.png"));
        loadView.setPadding(0, Config.dpiToPx(0), 0, 0);
        loadView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        sizeContainer.addView(loadView);
        TextView tvC = new TextView(ctx);
        RelativeLayout.LayoutParams afterExitParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        afterExitParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvC.setLayoutParams(afterExitParams);
        tvC.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
        tvC.setTextColor(0xff333333);
        tvC.setText("0/0MB");
        // The 28-unit left padding keeps the size text clear of the 20-unit icon that shares the
        // same left edge.
        tvC.setPadding(Config.dpiToPx(28), Config.dpiToPx(0), 0, 0);

        sizeContainer.addView(tvC);
        tvSizeTip = tvC;
        // This id lets the speed label's RIGHT_OF rule find this view. Ids 10001 to 10004 must
        // stay distinct within their containers for these rules to resolve.
        tvC.setId(10001);

        TextView tvSpeed = new TextView(ctx);
        RelativeLayout.LayoutParams sizeTipParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sizeTipParams.addRule(RelativeLayout.RIGHT_OF, 10001);
        sizeTipParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
        tvSpeed.setTextColor(0xff333333);
        tvSpeed.setText("(0k/s)");
        tvSpeed.setPadding(Config.dpiToPx(10), Config.dpiToPx(0), 0, 0);
        sizeContainer.addView(tvSpeed, sizeTipParams);
        tvSpeedTip = tvSpeed;
        tvSpeed.setVisibility(View.GONE);

        TextView tvTime = new TextView(ctx);
        tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
        tvTime.setTextColor(0xff333333);
        tvTime.setText("00:00:00");
        // This left padding is 90 raw pixels and is not passed through dpiToPx, unlike the other
        // offsets.
        tvTime.setPadding(90, Config.dpiToPx(0), 0, 0);
        RelativeLayout.LayoutParams timeTipParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        timeTipParams.rightMargin = 0;
        timeTipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        timeTipParams.addRule(RelativeLayout.CENTER_VERTICAL);
        sizeContainer.addView(tvTime, timeTipParams);
        tvTimeTip = tvTime;

        // 进度条
        customProgressBar = new LinearLayout(ctx);
        customProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        customProgressBar.setPadding(0, Config.dpiToPx(3), 0, 0);
        View progressViewLeft = new View(ctx);
        LinearLayout.LayoutParams viewLeftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The left bar starts with weight 1 and the right bar with 0, so until setProgress runs
        // the left view takes all the free width beside the percentage text.
        viewLeftParams.weight = 1;
        viewLeftParams.height = Config.dpiToPx(0);
        viewLeftParams.gravity = Gravity.CENTER_VERTICAL;

        // If the scaled height comes out as 0, the bar is forced to 1 px so it still draws as a
        // thin line.
        if (viewLeftParams.height == 0)
            viewLeftParams.height = 1;
        viewLeftParams.rightMargin = Config.dpiToPx(5);

        progressViewLeft.setBackgroundColor(0xB3232323);
        progressViewLeft.setLayoutParams(viewLeftParams);
        customProgressBar.addView(progressViewLeft);
        this.progressViewLeft = progressViewLeft;

        TextView tvProgress = new TextView(ctx);
        FrameLayout.LayoutParams progressTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        progressTextParams.gravity = Gravity.CENTER;
        tvProgress.setLayoutParams(progressTextParams);
        tvProgress.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
        tvProgress.setGravity(Gravity.CENTER);
        tvProgress.setText("0%");
        tvProgress.setLineSpacing(0, 1);
        tvPrt = tvProgress;
        customProgressBar.addView(tvProgress);

        View progressViewRight = new View(ctx);
        LinearLayout.LayoutParams viewRightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewRightParams.weight = 0;
        viewRightParams.gravity = Gravity.CENTER_VERTICAL;
        viewRightParams.height = Config.dpiToPx(0);
        if (viewRightParams.height == 0)
            viewRightParams.height = 1;
        viewRightParams.leftMargin = Config.dpiToPx(5);

        progressViewRight.setBackgroundColor(0xffb8b8b8);
        progressViewRight.setLayoutParams(viewRightParams);
        customProgressBar.addView(progressViewRight);
        this.progressViewRight = progressViewRight;
        inputContainer.addView(customProgressBar);

        RelativeLayout btnContainer = new RelativeLayout(ctx);
        btnContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        btnContainer.setPadding(0, Config.dpiToPx(10), 0, 0);
        btnContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        Button cancelButton = new Button(ctx);
        RelativeLayout.LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams(Config.dpiToPx(150), Config.dpiToPx(50));
        cancelButtonParams.topMargin = 0;
        // The params passed to addView below replace these, so the button ends up with the 150 by
        // 50 RelativeLayout params.
        cancelButton.setLayoutParams(viewRightParams);
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setVisibility(View.GONE);
        btnCancel = cancelButton;
        cancelButton.setId(10003);
        cancelButton.setTextColor(0xFF333333);
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        btnContainer.addView(cancelButton, cancelButtonParams);

        Button updateButton = new Button(ctx);
        RelativeLayout.LayoutParams updateButtonParams = new RelativeLayout.LayoutParams(Config.dpiToPx(150), Config.dpiToPx(50));
        updateButtonParams.leftMargin = Config.dpiToPx(10);
        // Placed right of the cancel button. When cancel is hidden in one-button mode,
        // switchLayoutMode widens this button to fill the row.
        updateButtonParams.addRule(RelativeLayout.RIGHT_OF, 10003);
        updateButton.setLayoutParams(viewRightParams);
        updateButton.setPadding(0, 0, 0, 0);
        btnUpdate = updateButton;
        updateButton.setId(10002);
        btnUpdate.setTextColor(Color.WHITE);
        btnUpdate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        btnContainer.addView(updateButton, updateButtonParams);

        tipArrow = new ImageView(ctx);
        RelativeLayout.LayoutParams tipArrowParams = new RelativeLayout.LayoutParams(Config.dpiToPx(20), Config.dpiToPx(20));
        // The hint arrow goes below the cancel button and aligns with its left edge. The hint text
        // is then placed right of the arrow through id 10004.
        tipArrowParams.addRule(RelativeLayout.BELOW, 10003);
        tipArrowParams.addRule(RelativeLayout.ALIGN_LEFT, 10003);
        tipArrow.setPadding(Config.dpiToPx(5), 0, 0, 0);
        tipArrow.setImageDrawable(Config.getDrawable("updated_tip_arrow.png"));
        tipArrow.setId(10004);

        tvArrow = new TextView(ctx);
        RelativeLayout.LayoutParams tipArrowTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipArrowTextParams.addRule(RelativeLayout.RIGHT_OF, 10004);
        tipArrowTextParams.addRule(RelativeLayout.ALIGN_TOP, 10004);
        tvArrow.setPadding(0, Config.dpiToPx(3), 0, 0);
        tvArrow.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
        tvArrow.setText("更新时可继续使用手机");
        tipArrow.setVisibility(View.GONE);
        tvArrow.setVisibility(View.GONE);
        btnContainer.addView(tipArrow, tipArrowParams);
        btnContainer.addView(tvArrow, tipArrowTextParams);
        inputContainer.addView(btnContainer);
        // The outer FrameLayout wraps the panel, so the panel's width and height params apply as
        // FrameLayout params.
        cont_frame.addView(main);
        mDialog.setContentView(cont_frame);

        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { 0xB3232323, 0xB3232323 });
        shape.setCornerRadius(Config.dpiToPx(3));
        GradientDrawable pressShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { 0xFFEC6F00, 0xFFEC6F00 });
        pressShape.setCornerRadius(Config.dpiToPx(3));
        // The update button background combines a dark shape and an orange shape through
        // Config.getDrawable, both with 3-unit corners.
        Drawable bkgDrawable = Config.getDrawable(shape, pressShape);
        btnUpdate.setBackgroundDrawable(bkgDrawable);

        GradientDrawable shape1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { 0xFFF5F5F5, 0xFFF5F5F5 });
        shape1.setCornerRadius(Config.dpiToPx(3));
        shape1.setStroke(Config.dpiToPx(1), 0xFFD5D5D5);
        GradientDrawable pressShape1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { 0xFFD5D5D5, 0xFFD5D5D5 });
        pressShape1.setCornerRadius(Config.dpiToPx(3));
        pressShape1.setStroke(Config.dpiToPx(1), 0xFFC5C5C5);
        // The cancel background pairs a light gray bordered shape with a darker bordered one,
        // combined the same way.
        Drawable bkgDrawable1 = Config.getDrawable(shape1, pressShape1);
        btnCancel.setBackgroundDrawable(bkgDrawable1);
    }

    /**
     * Only the two mode constants change anything; any other value leaves the buttons as they are.
     * The cast holds because the update button was added with RelativeLayout params.
     */
    public void switchLayoutMode(int layoutMode) {
        RelativeLayout.LayoutParams btnLayout = (RelativeLayout.LayoutParams) btnUpdate.getLayoutParams();
        switch (layoutMode){
            case MODE_ONE_BUTTON:
                // In one-button mode, the update button fills the row, and the cancel button and
                // both hint views are hidden.
                btnLayout.width = LinearLayout.LayoutParams.MATCH_PARENT;
                btnUpdate.setLayoutParams(btnLayout);
                btnCancel.setVisibility(View.GONE);
                tvArrow.setVisibility(View.GONE);
                tipArrow.setVisibility(View.GONE);
                break;
            case MODE_TWO_BUTTON:
                // Two-button mode restores the 150-unit width set at construction and shows the
                // cancel button and both hints.
                btnLayout.width = Config.dpiToPx(150);
                btnUpdate.setLayoutParams(btnLayout);
                btnCancel.setVisibility(View.VISIBLE);
                tvArrow.setVisibility(View.VISIBLE);
                tipArrow.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Does nothing while progressAnim is null; otherwise it starts the animation when isStart is
     * true and stops it when false.
     */
    public void startProgressAnim( boolean isStart) {
        if (this.progressAnim != null) {
            if (isStart == true) {
                this.progressAnim.start();
            } else {
                this.progressAnim.stop();
            }
        }
    }

    /**
     * Splits the bar by weight: the right view gets the progress value and the left view gets 100
     * minus it. At 90 and above the split stays fixed at 90/10. For example, 30 gives right 30 and
     * left 70, while 95 gives right 90 and left 10 but the label still reads 95%.
     */
    public void setProgress( int progress) {
        int vRight = progress >= 90 ? 90 : progress;
        int vLeft = progress >= 90 ? 10 : 100 - progress;
        // The label keeps its default color at 0 and switches to the dark tint once progress is
        // positive.
        if (progress > 0) {
            this.tvPrt.setTextColor(0xB3232323);
        }
        LinearLayout.LayoutParams lpV1 = (LinearLayout.LayoutParams) this.progressViewRight.getLayoutParams();
        lpV1.weight = vRight;
        LinearLayout.LayoutParams lpV2 = (LinearLayout.LayoutParams) this.progressViewLeft.getLayoutParams();
        lpV2.weight = vLeft;
        this.progressViewLeft.setLayoutParams(lpV1);
        this.progressViewLeft.setLayoutParams(lpV2);
        this.tvPrt.setText("" + progress + "%");
    }

    /**
     * Reports the progress row's visibility, not the dialog's.
     */
    public int getVisibility() {
        return customProgressBar.getVisibility();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Sets the window height for the given mode: 270 scaled units for one button, 300 for two. Any
     * other value leaves the window untouched. It takes the same mode constants as
     * switchLayoutMode.
     */
    public void adaptDialogWindow(int layoutMode) {
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        switch (layoutMode) {
            case MODE_ONE_BUTTON:
                params.height = Config.dpiToPx(270);
                mDialog.getWindow().setAttributes(params);
                break;
            case MODE_TWO_BUTTON:
                params.height = Config.dpiToPx(300);
                mDialog.getWindow().setAttributes(params);
                break;
            default:
                break;
        }
    }
}
