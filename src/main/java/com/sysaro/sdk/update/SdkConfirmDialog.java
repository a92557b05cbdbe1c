/*
 * Builds a confirm dialog entirely in code: a title bar with a title and a close icon, a centred
 * description, and cancel and confirm buttons. Each way of leaving the dialog goes to one of three
 * abstract callbacks that a subclass supplies. Every button first dismisses the dialog and then
 * calls its callback: confirm calls onClickConfirm, cancel calls onClickCancel, and both the close
 * icon and a system cancel such as the back key call onCancelDialog. The public view fields exist
 * only once the constructor has run, and setText depends on them.
 */
package com.sysaro.sdk.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.ui.TopLineView;
import com.sysaro.sdk.ui.dialog.SdkDialog;

/**
 * 确认对话框
 */
public abstract class SdkConfirmDialog {
    private Dialog mDialog = null;
    private Context mContext = null;
    /**
     * The dialog must exist before initContentView runs, because that method sets its content and
     * listeners. The setCancelable(false) here is overridden by setCancelable(true) at the end of
     * initContentView, so a new dialog is cancelable until setCancelable is called again.
     */
    public SdkConfirmDialog(Context context) {
        mContext = context;
        mDialog = SdkDialog.getDialog(context);
        mDialog.setCancelable(false);
        initContentView(context);
    }

    public void setCancelable(boolean b) {
        mDialog.setCancelable(b);
    }
    public Dialog getDialog() {
        return mDialog;
    }
    public void show() {
        mDialog.show();
    }
    public void hide() {
        // dismiss is skipped when the dialog is not showing, so calling hide twice, as the
        // system-cancel path below does, has no further effect.
        if (mDialog.isShowing())
            mDialog.dismiss();
    }
    /**
     * Called after the cancel button has dismissed the dialog.
     */
    public abstract void onClickCancel();
    public abstract void onClickConfirm();
    /**
     * Called for the close icon and for any system cancel of the dialog.
     */
    public abstract void onCancelDialog();

    /**
     * Sets all four texts at once, replacing the defaults built in initContentView; call it only
     * after construction.
     */
    public void setText(String title,String describe,String confirmText,String cancelText){
        tvTitle.setText(title);
        tvDescribe.setText(describe);
        btnCancel.setText(cancelText);
        btnConfirm.setText(confirmText);
    }

    public ImageView btnClose;
    public Button btnConfirm;
    public Button btnCancel;
    public TextView tvTitle;
    public TextView tvDescribe;
    /**
     * Builds the view tree from top to bottom inside one vertical LinearLayout and stores the
     * title, description, buttons and close icon in the public fields. Every size goes through
     * Config.dpiToPx, so Config.init is called first.
     */
    private void initContentView(Context context) {
        Config.init(context);
        int outPaddingPx = Config.dpiToPx(5);
        int topBarHeightPx = Config.dpiToPx(50);
        // The card's corner radius reuses the 5 dp padding value, and it also sets the height of
        // the top strip below.
        int radiusPx = outPaddingPx;

        FrameLayout viewRoot = new FrameLayout(context);
        LinearLayout llContent = new LinearLayout(context);
        {
            FrameLayout.LayoutParams rllln = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            // The card is a fixed 300 by 200 dp, shrunk to fit the screen less 10 dp on each side.
            // For example, if dpiToPx(300) were 900 on an 800 px wide screen where dpiToPx(10) is
            // 30, the width would be cut to 740.
            int w = Config.dpiToPx(300);
            int h = Config.dpiToPx(200);
            rllln.width = w;
            rllln.height = h;
            int realWidthPx = Config.screenWidth - Config.dpiToPx(10) * 2;
            int realHeightPx = Config.screenHeight - Config.dpiToPx(10) * 2;
            if (rllln.width > realWidthPx)
                rllln.width = realWidthPx;
            if (rllln.height > realHeightPx)
                rllln.height = realHeightPx;
            llContent.setLayoutParams(rllln);
            llContent.setOrientation(LinearLayout.VERTICAL);
            llContent.setGravity(Gravity.CENTER_HORIZONTAL);
            GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
                    Color.WHITE, Color.WHITE});
            gd.setStroke(Config.dpiToPx(0), 0xffb1b1b1);
            // Eight values give an x and a y radius for each of the four corners, so all corners
            // are rounded equally.
            gd.setCornerRadii(new float[]{radiusPx, radiusPx, radiusPx,
                    radiusPx, radiusPx, radiusPx, radiusPx, radiusPx});
            llContent.setBackgroundDrawable(gd);

            // 1.顶部条
            TopLineView topView = new TopLineView(mContext);
            topView.setConner(radiusPx);
            topView.setColor(0xb3232323);
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // This is integer division: a 15 px radius gives a 5 px strip, and a radius under 3 px
            // gives a strip of zero height.
            p.height = radiusPx/3;
            p.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            topView.setLayoutParams(p);
            llContent.addView(topView);

            // 2.顶部操作栏
            FrameLayout flTopBar = new FrameLayout(context);
            {
                LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 50 dp bar holds the 45 dp title in the centre and the close icon on the
                // right, both stacked in the same FrameLayout.
                p1.height = topBarHeightPx;
                flTopBar.setLayoutParams(p1);
                llContent.addView(flTopBar);

                // （1）textview:title
                TextView tvTopBarTitle = new TextView(context);
                tvTopBarTitle.setText("游戏更新");
                tvTopBarTitle.setGravity(android.view.Gravity.CENTER);
                FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p2.height = Config.dpiToPx(45);
                p2.gravity = Gravity.CENTER;
                tvTopBarTitle.setLayoutParams(p2);
                tvTopBarTitle.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
                tvTopBarTitle.setTextColor(0xb3232323);
                tvTopBarTitle.getPaint().setFakeBoldText(true);
                // The title view is kept so setText can replace the fixed default title.
                tvTitle = tvTopBarTitle;
                flTopBar.addView(tvTopBarTitle);

                // （2）close button
                ImageView ivCloseBtn = new ImageView(context);
                FrameLayout.LayoutParams p3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 30 dp square with 7 dp padding on each side leaves 16 dp for the icon image
                // itself.
                p3.width = Config.dpiToPx(30);
                p3.height = Config.dpiToPx(30);
                p3.rightMargin = Config.dpiToPx(7);
                p3.gravity = Gravity.CENTER_VERTICAL
                        | Gravity.RIGHT;
                ivCloseBtn.setLayoutParams(p3);
                ivCloseBtn.setImageDrawable(Config.getDrawable("exit_dlg_btn_close.png"));
                ivCloseBtn.setContentDescription("关闭");
                int p1SizePx = Config.dpiToPx(7);
                ivCloseBtn.setPadding(p1SizePx, p1SizePx, p1SizePx, p1SizePx);
                flTopBar.addView(ivCloseBtn);

                btnClose = ivCloseBtn;
            }
            // 分隔线
            View vTmp = new View(context);
            {
                LinearLayout.LayoutParams p4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // A thickness of zero dp is raised to one pixel, so the divider line always shows.
                p4.height = Config.dpiToPx(0);
                if (p4.height == 0)
                    p4.height = 1;
                p4.topMargin = Config.dpiToPx(0);
                vTmp.setBackgroundColor(0xffb8b8b8);
                vTmp.setLayoutParams(p4);
                llContent.addView(vTmp);
            }
            // 2. content
            LinearLayout llViewContainer = new LinearLayout(context);
            {
                llViewContainer.setOrientation(LinearLayout.VERTICAL);
                llViewContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                int p1SizePx = Config.dpiToPx(14);
                // There is no top padding, so the description starts right under the divider; the
                // 14 dp sides and bottom frame the text and buttons.
                llViewContainer.setPadding(p1SizePx, 0, p1SizePx, p1SizePx);// top:0

                llContent.addView(llViewContainer);

                // (1)describe contents
                LinearLayout llContents = new LinearLayout(context);
                {
                    LinearLayout.LayoutParams p5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Weight 1 lets the description area take all the height left in the
                    // container, which pushes the button row to the bottom of the card.
                    p5.weight = 1;
                    llContents.setLayoutParams(p5);
                    llContents.setOrientation(LinearLayout.VERTICAL);
                    llViewContainer.addView(llContents);
                    TextView tvDescribe = new TextView(context);
                    {
                        LinearLayout.LayoutParams p7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        tvDescribe.setLayoutParams(p7);
                        tvDescribe.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
                        tvDescribe.setTextColor(0xff333333);
                        this.tvDescribe = tvDescribe;
                        // This default text stays only when setText is never called.
                        tvDescribe.setText("当前为非WiFi环境，继续更新会消耗流量。");
                        tvDescribe.setGravity(Gravity.CENTER);
                        llContents.addView(tvDescribe);
                    }
                }

                // （2）button OK/CANCEL
                LinearLayout llBtnOkCancel = new LinearLayout(context);
                {
                    LinearLayout.LayoutParams p10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    llBtnOkCancel.setLayoutParams(p10);
                    llBtnOkCancel.setPadding(0, Config.dpiToPx(0), 0, 0);
                    llViewContainer.addView(llBtnOkCancel);
                }
                // btn cancel
                Button btnCancel = new Button(context);
                {
                    LinearLayout.LayoutParams p9 = new LinearLayout.LayoutParams(Config.dpiToPx(80),
                            Config.dpiToPx(40));
                    // Both buttons share weight 1 on the same 80 dp base, so extra row width is
                    // split evenly and the buttons stay equal. The 12 and 7 dp margins mirror each
                    // other, giving 12 dp at each outer edge and 14 dp between the buttons.
                    p9.weight = 1;
                    p9.leftMargin = Config.dpiToPx(12);
                    p9.rightMargin = Config.dpiToPx(7);
                    btnCancel.setLayoutParams(p9);
                    btnCancel.setGravity(Gravity.CENTER);
                    btnCancel.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
                    btnCancel.setTextColor(0xff333333);
                    btnCancel.setPadding(0, 0, 0, 0);
                    btnCancel.setText("取消");
                    llBtnOkCancel.addView(btnCancel);
                    this.btnCancel = btnCancel;
                }
                {
                    {
                        Button btnConfirm = new Button(context);
                        {
                            LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(Config.dpiToPx(80),
                                    Config.dpiToPx(40));
                            p2.weight = 1;
                            p2.leftMargin = Config.dpiToPx(7);
                            p2.rightMargin = Config.dpiToPx(12);
                            btnConfirm.setLayoutParams(p2);
                            btnConfirm.setGravity(Gravity.CENTER);
                            btnConfirm.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
                            btnConfirm.setTextColor(0xffFFFFFF);
                            btnConfirm.setPadding(0, 0, 0, 0);
                        }
                        btnConfirm.setText("继续更新");
                        // A single line keeps a long confirm label from growing the 40 dp button.
                        btnConfirm.setLines(1);

                        GradientDrawable g1 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xb3232323, 0xb3232323});
                        g1.setCornerRadius(Config.dpiToPx(3));
                        GradientDrawable g2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xffec6f00, 0xffec6f00});
                        g2.setCornerRadius(Config.dpiToPx(3));
                        // Config.getDrawable combines the two rounded shapes into one background.
                        // The cancel button below gets a lighter pair with a thin border in the
                        // same way.
                        android.graphics.drawable.Drawable dr = Config.getDrawable(g1, g2);
                        btnConfirm.setBackgroundDrawable(dr);

                        llBtnOkCancel.addView(btnConfirm);
                        this.btnConfirm = btnConfirm;

                    }
                    {
                        GradientDrawable g1 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xfff5f5f5, 0xfff5f5f5});
                        g1.setCornerRadius(Config.dpiToPx(3));
                        g1.setStroke(Config.dpiToPx(1), 0xffd5d5d5);
                        GradientDrawable g2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xffd5d5d5,
                                0xffd5d5d5});
                        g2.setCornerRadius(Config.dpiToPx(3));
                        g2.setStroke(Config.dpiToPx(1), 0xffc5c5c5);
                        android.graphics.drawable.Drawable dr = Config.getDrawable(g1, g2);
                        btnCancel.setBackgroundDrawable(dr);
                    }
                }
            }
        }
        viewRoot.addView(llContent);
        // The card sits inside viewRoot, so its size comes from the FrameLayout.LayoutParams set
        // above rather than from the dialog window.
        mDialog.setContentView(viewRoot);
        // Lets a system cancel such as the back key close the dialog, and the listener below turns
        // that cancel into onCancelDialog.
        mDialog.setCancelable(true);

        // event
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // hide runs before each callback, so a callback that opens another dialog, or
                // reopens this one, starts from a dismissed state.
                hide();
                onClickConfirm();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hide();
                onClickCancel();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hide();
                onCancelDialog();
            }
        });
        // Covers system cancels such as the back key. dismiss does not trigger this listener, so
        // the close icon path and this path each call onCancelDialog exactly once.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                hide();
                onCancelDialog();
            }
        });

    }

}
