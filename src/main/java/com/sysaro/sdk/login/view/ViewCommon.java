/*
 * Helpers that add form rows, built in code, to a caller's LinearLayout, plus shared colour
 * constants. edit_assembly adds a label and edit row; phoneAndcode_assembly adds a bordered box
 * holding a phone bar, a divider and an SMS-code bar whose send buttons both report to the given
 * listener.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.Config;

public class ViewCommon{
	/** <b>params</b> 定义控件的基本属性信息  */
	public static final String dialog_background_colour_common 	= "#FFFFFF";
	public static final String dialog_tone_colour_common 		= "#FF6100";
	public static final String dialog_word_title_colour_common 	= "#FF6100";
	public static final String dialog_word_content_colour_common= "#000000";
	public static final String dialog_word_but_colour_common 	= "#FFFFFF";
	public static final String dialog_word_but_down_colour_common = "#FF4122";
	
	//功能：编辑框初始化
	public  static void edit_assembly(Context context, LinearLayout ll, EditText edit, String tip, int size_ID, String hint1, int lineHeight, int pedding) {
		// Label and edit widths are weighted 1:3. The row uses lineHeight as its height, size_ID
		// in sp, twice pedding as side margins and pedding as top margin. The edit must not
		// already have a parent, or addView throws.
		LinearLayout vsb = new LinearLayout(context);
		vsb.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams vsb_lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight);
		vsb_lp.setMargins(pedding*2, pedding, pedding*2, 0);
		

		TextView textview = new TextView(context);
		textview.setText(tip);
		textview.setTextColor(Color.parseColor(dialog_word_content_colour_common));
		textview.setTextSize(size_ID);
		textview.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams cw1_lp=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
		vsb.addView(textview, cw1_lp);
		
		{
		edit.setHint("  "+hint1);
		LinearLayout.LayoutParams cw2_lp=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,3);
		edit.setGravity(Gravity.CENTER);
		vsb.addView(edit, cw2_lp);
		}
		ll.addView(vsb,vsb_lp);
	}
	 
	/**
	 * The caller's two bars are filled in and shown; a bar passed as null is created locally and
	 * not returned, and callers can reach it only through the View passed to onClick.
	 */
	public static void phoneAndcode_assembly(Context context, LinearLayout ll, final InputBarPhone inputBar, final InputBarPhone inputBar1, View.OnClickListener onClick) {
		LinearLayout vsb1 = new LinearLayout(context);
		LinearLayout.LayoutParams vsb_lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		vsb_lp.topMargin = Config.dpiToPx(10f);
		// Replaces the dp top margin set above, so the margins in effect are 80, 50, 80, 0 in raw
		// pixels.
		vsb_lp.setMargins(80, 50, 80, 0);
		vsb1.setLayoutParams(vsb_lp);
		vsb1.setOrientation(LinearLayout.VERTICAL);
		vsb1.setGravity(Gravity.CENTER);
	   	//背景颜色的选择器设置会掉
		int colors[] = { 0, 0 };  
		// Both gradient colours are transparent, so only the 1 dp COLOR_LINE stroke and the 3 dp
		// corners show, as a border.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors);
		gd.setCornerRadius(Config.dpiToPx(3f));
		gd.setStroke(Config.dpiToPx(1f), InputBar.COLOR_LINE);
		vsb1.setBackgroundDrawable(gd);
		ll.addView(vsb1);
		
		InputBarPhone inputBarPhone = inputBar != null ? inputBar : new InputBarPhone(context);
		inputBarPhone.edtInput.setHint("请输入手机号");
		// Caps the phone entry at 11 characters.
		InputFilter[] filters = {new InputFilter.LengthFilter(11)}; //控制输入最大长度
		inputBarPhone.edtInput.setFilters(filters); //这可以设置不同Type文本的输入长度限制
		inputBarPhone.btnSend.setOnClickListener(onClick);
		// The phone bar's send button gets the listener but is hidden, so only the code bar's send
		// button can reach onClick.
		inputBarPhone.btnSend.setVisibility(View.GONE);
		
		vsb1.addView(inputBarPhone.layoutTop);


		View view=new View(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Config.dpiToPx(1f)));
		view.setBackgroundColor(InputBar.COLOR_LINE);
		vsb1.addView(view);
		
		InputBarPhone inputBarTestPsw = inputBar1 != null ? inputBar1 : new InputBarPhone(context);
        inputBarTestPsw.edtInput.setHint("请输入短信验证码");
		inputBarTestPsw.ivIcon.setImageDrawable(Config.getDrawable("base_login_icon_sms.png"));
		inputBarTestPsw.btnSend.setOnClickListener(onClick);
		// Restricts the code bar to numeric input.
		inputBarTestPsw.edtInput.setInputType(EditorInfo.TYPE_CLASS_NUMBER);

		vsb1.addView(inputBarTestPsw.layoutTop);
	}
}
