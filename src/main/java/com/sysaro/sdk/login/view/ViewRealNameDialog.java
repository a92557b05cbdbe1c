/*
 * Builds a real-name verification dialog entirely in code. onCreate picks a base size in dp from
 * the SDK activity's orientation and derives each spacing, row height and text size from it. It
 * then stacks a colored strip, a title, a notice paragraph, name and ID input rows, and two
 * buttons in a vertical LinearLayout. The confirm button passes the cleaned ID and name to the
 * registered OnClickBottomListener, the other reports a decline, and neither dismisses the dialog
 * itself. The sizing values are static, so every instance shares them and each onCreate rewrites
 * them.
 */
package com.sysaro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.CheckFormatUtil;

public final class ViewRealNameDialog extends Dialog {

    /*********************************样式******************************/

    private static final String dialog_background = "#FFFFFF";// 背景色

    /**
     * Parsed with Color.parseColor where used: dialog_tone fills the strips and button
     * backgrounds, and dialog_word_but_down fills a pressed button.
     */
    private static final String dialog_tone = "#FF6100";//主色调

    private static final String dialog_word_title = "#FF6100";//标题颜色

    private static final String dialog_word_content = "#000000";//内容字体颜色

    private static final String dialog_word_but = "#FFFFFF";//按钮字体颜色

    private static final String dialog_word_but_down = "#FF4122";//按钮被按下时的背景色

    // 横竖屏宽高
    private static int dialog_width_h = 500;
    private static int dialog_height_h = 300;

    /**
     * Base sizes in dp; onCreate copies the landscape pair or this pair into dialog_width and
     * dialog_height.
     */
    private static int dialog_width_s = 350;
    private static int dialog_height_s = 300;
    //根据横竖屏切换的宽高
    private static int dialog_width, dialog_height;
    //模块间距
    private static int spacing;
    //字体大小
    private static int dialog_word_size_title, dialog_word_size_content, dialog_word_size_but, dialog_word_size_ID;
    //行高
    private static int line_height;
    //宽高的十一分之一
    private static int dialog_width_tithe, dialog_height_tithe;
    /*********************************样式******************************/

    public OnClickBottomListener onClickBottomListener;
    /**
     * The constructor's Context, used to create every child view.
     */
    private Context dContext;
    /**
     * Kept as fields so the confirm handler can read their text at click time.
     */
    private EditText editTextName;
    private EditText editTextID;

    /**
     * onPositiveClick receives the ID text first and the name second, which is the order the
     * confirm handler passes them.
     */
    public interface OnClickBottomListener {
        public void onPositiveClick(String editTextID, String editTextName);

        public void onNegtiveClick();
    }

    public ViewRealNameDialog(Context context) {
        super(context);
        this.dContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the setContentView call at the end of onCreate, since window features
        // cannot be requested once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        // Orientation is read from the SDK's activity, not from the dialog's own context.
        Configuration mConfiguration = FTYXSDK.getInstance().getActivity().getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        AppDataUtil.getWindowWidth(FTYXSDK.getInstance().getActivity());
        AppDataUtil.getWindowHeigh(FTYXSDK.getInstance().getActivity());
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            dialog_width = dialog_width_h;
            dialog_height = dialog_height_h;
        } else {
            dialog_width = dialog_width_s;
            dialog_height = dialog_height_s;
        }

        LinearLayout linearLayout = new LinearLayout(dContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.parseColor(dialog_background));
        LayoutParams layoutParams = new LinearLayout.LayoutParams(Config.dpiToPx(dialog_width),
                Config.dpiToPx(dialog_height));
        layoutParams.gravity = Gravity.CENTER;

        // Integer division runs before dpiToPx, dropping the remainder: in landscape 500 / 11 = 45
        // and 300 / 11 = 27, so the units are 45dp and 27dp in pixels. Portrait gives 31dp and
        // 27dp.
        dialog_width_tithe = Config.dpiToPx(dialog_width / 11);
        dialog_height_tithe = Config.dpiToPx(dialog_height / 11);

        // These stay plain numbers passed to setTextSize, which reads them as sp, and are not run
        // through dpiToPx. With height 300 they give: title 30, content (int)(30 * 0.5) = 15, ID
        // label 18, buttons (int)16.5 = 16.
        dialog_word_size_title = (int) (dialog_height / 10);
        dialog_word_size_content = (int) (dialog_height / 10 * 0.5);
        dialog_word_size_ID = (int) (dialog_height / 10 * 0.6);
        dialog_word_size_but = (int) (dialog_height / 10 * 0.55);

        // Both derive from the pixel height and width units. Input rows are 1.2 times line_height
        // and button rows 1.3 times; margins are multiples of spacing.
        line_height = (int) (dialog_height_tithe * 1.3);
        spacing = (int) (dialog_width_tithe * 0.3);

        View unline = new View(dContext);
        unline.setBackgroundColor(Color.parseColor(dialog_tone));
        // The top strip is a fifth of the height unit tall; the separator below the title is a
        // tenth.
        linearLayout.addView(unline, new LayoutParams(LayoutParams.MATCH_PARENT,
                dialog_height_tithe / 5));

        TextView textView = new TextView(dContext);
        textView.setText("实名认证");
        textView.setTextColor(Color.parseColor(dialog_word_title));
        textView.setTextSize(dialog_word_size_title);
        textView.setGravity(Gravity.CENTER);
        linearLayout.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (dialog_height_tithe * 1.5)));

        unline = new View(dContext);
        unline.setBackgroundColor(Color.parseColor(dialog_tone));
        linearLayout.addView(unline, new LayoutParams(LayoutParams.MATCH_PARENT,
                dialog_height_tithe / 10));

        textView = new TextView(dContext);
        String str = "\t你的游戏账号需要进行实名认证。按照文化部《网络游戏管理暂行办法》的有关要求及你的个人权益保障，网络游戏用户需要使用有效身份证件进行实名认证，确保安全登录游戏。";
        textView.setText(str);
        textView.setTextColor(Color.parseColor(dialog_word_content));
        textView.setTextSize(dialog_word_size_content);
        LayoutParams layoutParamsss = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The paragraph and the rows below share a side margin of twice spacing and a top margin
        // of spacing.
        layoutParamsss.setMargins(spacing * 2, spacing, spacing * 2, 0);
        linearLayout.addView(textView, layoutParamsss);

        editTextName = new EditText(dContext);
        String editStr = "姓名：";
        String tishiStr = "请输入真实姓名";
        // Rows are appended in call order, so the name row sits above the ID row.
        edit_assembly(linearLayout, editTextName, editStr, tishiStr);

        editTextID = new EditText(dContext);
        editStr = "身份证：";
        tishiStr = "请输入身份证号码";
        edit_assembly(linearLayout, editTextID, editStr, tishiStr);

        but_assembly(linearLayout, "确认", "下次提示");

        // layoutParams carries the pixel size computed from dialog_width and dialog_height above.
        setContentView(linearLayout, layoutParams);
    }

    /**
     * Dialog calls onCreate on the first show, so that is when the layout is built.
     */
    @Override
    public void show() {
        super.show();
    }


    /**
     * 文本编辑组件
     *
     * @param linearLayoutview
     * @param explain
     */
    private void edit_assembly(LinearLayout linearLayoutview, EditText edittext, String explain, String prompt) {

        // Adds a horizontal row in which the label takes one part of the width and the input
        // three, using zero widths with weights 1 and 3.
        LinearLayout linearLayout = new LinearLayout(dContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (line_height * 1.2));
        layoutParams.setMargins(spacing * 2, spacing, spacing * 2, 0);

        TextView textView = new TextView(dContext);
        textView.setText(explain);
        textView.setTextColor(Color.parseColor(dialog_word_content));
        textView.setTextSize(dialog_word_size_ID);
        textView.setGravity(Gravity.CENTER);
        linearLayout.addView(textView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        LayoutParams editLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 3f);

        // The hint gets two leading spaces, and single-line mode keeps the input on one line.
        edittext.setHint("  " + prompt);
        edittext.setGravity(Gravity.CENTER);
        edittext.setSingleLine();
        linearLayout.addView(edittext, editLayoutParams);

        linearLayoutview.addView(linearLayout, layoutParams);
    }

    /**
     * 按钮
     */
    private void but_assembly(LinearLayout linearLayoutview, String QuerenStr, String NOQuerenStr) {

        // Two buttons of equal weight side by side, each with spacing on both sides, in a row 1.3
        // times line_height tall.
        LinearLayout linearLayout = new LinearLayout(dContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (line_height * 1.3));
        layoutParams.setMargins(spacing * 2, spacing, spacing * 2, 0);

        Button buttonQueren = new Button(dContext);
        butStyleOne(buttonQueren, QuerenStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener the click does nothing. Both fields are read at
                // click time and passed through CheckFormatUtil.cleanStringTAB before being handed
                // over, ID first.
                if (onClickBottomListener != null) {
                    String editTextId = editTextID.getText().toString();
                    String editTextNam = editTextName.getText().toString();
                    editTextId = CheckFormatUtil.cleanStringTAB(editTextId);
                    editTextNam = CheckFormatUtil.cleanStringTAB(editTextNam);
                    onClickBottomListener.onPositiveClick(editTextId, editTextNam);
                }
            }
        });
        LayoutParams layoutParamsQr = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        layoutParamsQr.setMargins(spacing, 0, spacing, 0);
        linearLayout.addView(buttonQueren, layoutParamsQr);

        Button buttonNotQueren = new Button(dContext);
        butStyleOne(buttonNotQueren, NOQuerenStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        LayoutParams layoutParamsNotQr = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        layoutParamsNotQr.setMargins(spacing, 0, spacing, 0);
        linearLayout.addView(buttonNotQueren, layoutParamsNotQr);

        linearLayoutview.addView(linearLayout, layoutParams);
    }

    /**
     * 按钮样式
     *
     * @param button
     * @param text
     */
    private void butStyleOne(Button button, String text, View.OnClickListener onClickListener) {
        button.setText(text);
        button.setBackgroundColor(Color.parseColor(dialog_tone));
        button.setTextColor(Color.parseColor("#FFFFFF"));
        button.setTextSize(dialog_word_size_but);
        button.setGravity(Gravity.CENTER);
        // Switches the background to the pressed color on ACTION_DOWN and back on ACTION_UP.
        // Returning false leaves the event unconsumed, so the button's own handling still runs and
        // the click listener fires.
        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /** MotionEvent.ACTION_DOWN：手指按下屏幕时触发；
                 MotionEvent.ACTION_MOVE：手指在屏幕上滑动时触发；
                 MotionEvent.ACTION_UP：手指离开屏幕时触发；*/
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    button.setBackgroundColor(Color.parseColor(dialog_tone));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    button.setBackgroundColor(Color.parseColor(dialog_word_but_down));
                }
                return false;
            }
        });
        button.setOnClickListener(onClickListener);
    }

    /**
     * Returns this so the setter can be chained before show().
     */
    public ViewRealNameDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

}
