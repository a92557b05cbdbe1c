/*
 * Builds and runs a change-password dialog entirely in code, with no layout XML. onCreate sizes
 * the dialog from the host activity's orientation and derives text sizes and spacing from that
 * size. It then stacks a header row (back icon, title, help icon), a read-only account bar filled
 * from stored user data, a six-character code bar whose side button submits the account, a
 * new-password bar with a show/hide toggle, and an image confirm button. Clicks go through one
 * shared listener and two button listeners to the caller's OnClickBottomListener, and none of the
 * submit, confirm or back actions does anything until that listener is set. The input bars and
 * size fields are static, so they hold the views and values of the most recently created dialog.
 */
package com.sysaro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.CheckFormatUtil;
import com.sysaro.sdk.utils.UserUtil;

/**
 * Callers construct it with a context, set a listener, then show it. All view building happens in
 * onCreate, which Dialog runs on the first show, so the bars and static fields stay unset until
 * then.
 */
public final class ViewChangePasswordDialog extends Dialog {
	/** <b>params</b> 定义控件的基本属性信息  */
	private static  int dialog_width;
	private static  int dialog_height;
	private static  int dialog_width_s = 300;
	private static  int dialog_height_s = 280; 
	private static  int dialog_width_h = 300;
	private static  int dialog_height_h = 280;
	/**
	 * Pixel value of one eleventh of the dialog's dp size, using integer division first: 300/11 =
	 * 27 dp and 280/11 = 25 dp before conversion.
	 */
	private static  int dialog_width_tithe; 
	private static  int dialog_height_tithe; 
	/**
	 * Set in onCreate from a tenth of the dialog height and passed to setTextSize(int), which
	 * reads them as sp.
	 */
	private static  int dialog_word_size_title;
	private static  int dialog_word_size_content;
	private static  int dialog_word_size_ID;
	private static  int dialog_word_size_but;
	private GradientDrawable gd;
	
	private static final String dialog_background 	= "#FFFFFF";
	private static final String dialog_tone 		= "#FF6100";
	private static final String dialog_word_title 	= "#FF6100";
	private static final String dialog_word_content = "#000000";
	private static final String dialog_word_but 	= "#FFFFFF";
	private static final String dialog_word_but_down = "#FF4122";
	
	/**
	 * Derived in onCreate from the tithe sizes and used by edit_assembly and by the hidden second
	 * button in but_assembly.
	 */
	private static int line_height;
	private static int spacing;
	
	/**
	 * Static, so each onCreate replaces them; if two dialogs are built, both the shared click
	 * listener and getNewPasswordEditText see the second one's bars.
	 */
	public static NewInputBarPhone inputBarUser;
	
	public static NewInputBarPsw inputBarCode;
	public static NewInputBarPsw inputBarPassword;
	private static EditText newPasswordEditText;
	
	public OnClickBottomListener onClickBottomListener;
	private Context dContext;
	
	private ImageView mImgBack;
	private ImageView mImgKeFu;
	
	/**
	 * One listener serves the header icons and the bar buttons. It compares by identity against
	 * the current static bars, so a click from a bar of an earlier dialog matches no branch.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The account bar's send button is set GONE in onCreate, so this branch never has work
			// to do.
			if (v==inputBarUser.btnSend) {
				// 发送按钮不做处理
			} else if (v==mImgBack){
				if (onClickBottomListener!=null)
					onClickBottomListener.onNegtiveClick();
			} else if (v==inputBarCode.btnForPwd1) {
				// The code bar's side button is the only path to doSubmit.
				doSubmit();
			} else if (v==mImgKeFu){
				LoginManager.getInstance().kefu();
			} 
		}   
    };
    
    /**
     * Returning true for Done consumes that action on the code and password keyboards, so Done
     * neither submits nor runs the default handling; other actions return false and keep their
     * default handling.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean ret = false;
			if(actionId == EditorInfo.IME_ACTION_DONE) {
				ret = true;
			}
			return ret;
		}
	};
    
	/**
	 * Only the context is kept here; views are built later in onCreate with this context.
	 */
	public   ViewChangePasswordDialog(Context context) {
		super(context);
		dContext = context;
	}
	
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView at the end of onCreate, since Android rejects window
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置点击屏幕Dialog不消失
        setCanceledOnTouchOutside(false);
        //重置padding值，wrap_content时，可以将空间撑满屏幕
        final Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获取窗口属性
        final WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        
        // Orientation is read from the SDK's activity rather than the dialog's context, so that
        // activity must be available whenever the dialog is first shown.
        int ori = FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation; 
        AppDataUtil.getWindowWidth(FTYXSDK.getInstance().getActivity()); 
        AppDataUtil.getWindowHeigh(FTYXSDK.getInstance().getActivity()); 
        if(ori == Configuration.ORIENTATION_LANDSCAPE){
        		dialog_width = dialog_width_h;
        		dialog_height = dialog_height_h;
        } else { 
        		dialog_width = dialog_width_s;
        		dialog_height = dialog_height_s;
        }
 
        LinearLayout main = new LinearLayout(dContext);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setBackgroundColor(Color.parseColor(dialog_background));
        // Pixel size passed to setContentView at the end: dpiToPx(300) wide by dpiToPx(280) high.
        LinearLayout.LayoutParams main_params = new LinearLayout.LayoutParams(Config.dpiToPx(dialog_width), Config.dpiToPx(dialog_height));
        main_params.gravity = Gravity.CENTER;
        
        
		dialog_width_tithe  = Config.dpiToPx(dialog_width/11);
		dialog_height_tithe = Config.dpiToPx(dialog_height/11);
		// With height 280: lw = 28, title 28, content (int)14.0 = 14, ID (int)16.8 = 16, button
		// (int)15.4 = 15.
		int lw=dialog_height/10; 
		dialog_word_size_title  = lw;
		dialog_word_size_content= (int) (lw*.5);
		dialog_word_size_ID     = (int) (lw*.6);
		dialog_word_size_but    = (int) (lw*.55);
		// Both truncate: line_height is 1.3 times the pixel tithe height, spacing 0.3 times the
		// pixel tithe width.
		line_height = (int) (dialog_height_tithe*1.3);
		spacing = (int) (dialog_width_tithe*.3);
       
	   //背景颜色的选择器设置会掉，  
		int colors[] = { 0, 0 };  
		// This local shadows the field gd. setColor replaces the transparent two-stop gradient
		// with solid white, and the 10 dp corners make main rounded; it replaces the plain colour
		// set above.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors);
		gd.setCornerRadius(Config.dpiToPx(10f));
		gd.setColor(Color.parseColor("#FFFFFF"));
		
		main.setBackgroundDrawable(gd);
        
        
        // Header row: back icon on the left, a full-width centred title, and the help icon on the
        // right; both icons are 24 dp with an 18 dp top margin.
        RelativeLayout rl = new RelativeLayout(dContext);
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        
        
        mImgBack = new ImageView(dContext);
        Drawable backDrawable = Config.getDrawable("base_login_btn_back.png","base_login_btn_back_pressed.png");
        mImgBack.setImageDrawable(backDrawable);
        RelativeLayout.LayoutParams rlBackParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
        rlBackParams.height = Config.dpiToPx(24f); 
        rlBackParams.width = Config.dpiToPx(24f);
        rlBackParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
        rlBackParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlBackParams.topMargin = Config.dpiToPx(18f); 
        rlBackParams.leftMargin = Config.dpiToPx(25f); 
        mImgBack.setLayoutParams(rlBackParams);
        mImgBack.setOnClickListener(onClick);
        rl.addView(mImgBack);
        TextView title = new TextView(dContext);
        title.setText("修改密码"); 
        title.setTextColor(0xFF858283);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(16f));
        title.setGravity(Gravity.CENTER);
        // The title is one and a half tithe heights tall.
        RelativeLayout.LayoutParams rlLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) (dialog_height_tithe*1.5));
        rlLayoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addView(title,rlLayoutParams1);
        mImgKeFu = new ImageView(dContext);
        Drawable drawable = Config.getDrawable("base_login_icon_kefu.png","base_login_icon_kefu.png");
        mImgKeFu.setImageDrawable(drawable);
        RelativeLayout.LayoutParams rlKeFuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
        rlKeFuParams.height = Config.dpiToPx(24f); 
        rlKeFuParams.width = Config.dpiToPx(24f);
        rlKeFuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); 
        rlKeFuParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlKeFuParams.topMargin = Config.dpiToPx(18f); 
        rlKeFuParams.rightMargin = Config.dpiToPx(25f); 
        mImgKeFu.setLayoutParams(rlKeFuParams);
        mImgKeFu.setOnClickListener(onClick);
        rl.addView(mImgKeFu);
        main.addView(rl);
        
        // Holds the account, code and password bars with 30 dp side margins; setMargins sets the
        // same 10 dp top margin as the line above it.
        LinearLayout layoutContainerPhoneAndCode = new LinearLayout(dContext);
        LinearLayout.LayoutParams layoutContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutContainerParams.topMargin = Config.dpiToPx(10f);
        layoutContainerParams.setMargins(Config.dpiToPx(30f),Config.dpiToPx(10f),Config.dpiToPx(30f),Config.dpiToPx(0f));
        layoutContainerPhoneAndCode.setLayoutParams(layoutContainerParams);
        layoutContainerPhoneAndCode.setOrientation(LinearLayout.VERTICAL);
        layoutContainerPhoneAndCode.setGravity(Gravity.CENTER);
        main.addView(layoutContainerPhoneAndCode);
        
        // The stored account is shown read-only: no key listener and no focus mean the user cannot
        // edit it, so doSubmit and the confirm button both read this stored name.
        String userName = UserUtil.getUserNameOfSP();
        LinearLayout layoutTestPhone = new LinearLayout(dContext);
  		{
  			inputBarUser = new NewInputBarPhone(dContext);
  			inputBarUser.edtInput.setHint("请输入账号");
            inputBarUser.edtInput.setText(userName);
            inputBarUser.ivIcon.setImageDrawable(Config.getDrawable("base_login_icon_user.png"));
            inputBarUser.btnSend.setOnClickListener(onClick);
            inputBarUser.lineImg.setVisibility(View.VISIBLE);
            inputBarUser.btnSend.setVisibility(View.GONE);
            inputBarUser.edtInput.setGravity(Gravity.CENTER_VERTICAL);
            inputBarUser.edtInput.setTextColor(Color.BLACK);
            inputBarUser.edtInput.setHintTextColor(Color.LTGRAY);
            inputBarUser.edtInput.getPaint().setFakeBoldText(false);
            inputBarUser.edtInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            inputBarUser.edtInput.setFocusableInTouchMode(false);
            inputBarUser.edtInput.setKeyListener(null);
            inputBarUser.edtInput.setClickable(false);
            inputBarUser.edtInput.setFocusable(false);
            inputBarUser.btnClear.setVisibility(View.GONE);
  			layoutTestPhone.addView(inputBarUser.layoutTop);
  			LinearLayout.LayoutParams  layoutTestPhoneParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
  			layoutTestPhoneParams.setMargins(0,Config.dpiToPx(10f),0,Config.dpiToPx(10f));
  			layoutTestPhone.setLayoutParams(layoutTestPhoneParams);
  			layoutContainerPhoneAndCode.addView(layoutTestPhone);
        }
  		
        //验证码 短信验证
        
          inputBarCode = new NewInputBarPsw(dContext);
          inputBarCode.edtInput.setHint("请输入验证码");
          inputBarCode.edtInput.setGravity(Gravity.CENTER_VERTICAL);
          // Caps the code at six characters; the visible-password variation shows it unmasked.
          inputBarCode.edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
          inputBarCode.edtInput.setTextColor(Color.BLACK);
          inputBarCode.edtInput.setHintTextColor(Color.LTGRAY);
          inputBarCode.edtInput.getPaint().setFakeBoldText(false);
          inputBarCode.ivIcon.setVisibility(View.VISIBLE);
          inputBarCode.ivIcon.setImageDrawable(Config.getDrawable("base_bind_icon_code.png"));
          inputBarCode.edtInput.setOnEditorActionListener(onEditorActionListener);
          inputBarCode.lineImg.setVisibility(View.GONE);
          inputBarCode.edtInput.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
          inputBarCode.btnForPwd.setVisibility(View.GONE);
          inputBarCode.btnLine.setVisibility(View.GONE);
          // Overrides the GONE set a few lines above, so the divider ends up visible.
          inputBarCode.lineImg.setVisibility(View.VISIBLE);
          inputBarCode.btnLine1.setVisibility(View.VISIBLE);
          // This side button is wired to the shared onClick, which routes it to doSubmit.
          inputBarCode.btnForPwd1.setVisibility(View.VISIBLE);
          inputBarCode.btnForPwd1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12f));
          inputBarCode.btnForPwd1.setOnClickListener(onClick);
          inputBarCode.btnForPwd1.setGravity(Gravity.CENTER_VERTICAL);
          inputBarCode.tgbPsw.setVisibility(View.GONE);
  		layoutContainerPhoneAndCode.addView(inputBarCode.layoutTop);
        
        LinearLayout layoutPassword = new LinearLayout(dContext);
		{
            inputBarPassword = new NewInputBarPsw(dContext);
            inputBarPassword.edtInput.setHint("请输入6-20位的新密码");
            inputBarPassword.ivIcon.setImageDrawable(Config.getDrawable("base_change_password_icon.png")); 
            inputBarPassword.lineImg.setVisibility(View.VISIBLE);
            inputBarPassword.edtInput.setGravity(Gravity.CENTER_VERTICAL);
            inputBarPassword.edtInput.setTextColor(Color.BLACK);
            inputBarPassword.edtInput.setHintTextColor(Color.LTGRAY);
            inputBarPassword.edtInput.getPaint().setFakeBoldText(false);
            inputBarPassword.ivIcon.setVisibility(View.VISIBLE); 
            inputBarPassword.edtInput.setOnEditorActionListener(onEditorActionListener);
            inputBarPassword.btnForPwd.setVisibility(View.GONE);
            inputBarPassword.btnLine.setVisibility(View.GONE);
            inputBarPassword.btnLine1.setVisibility(View.VISIBLE);  
            // The toggle uses a state_checked drawable; the fixed 18 dp size replaces whatever
            // size getLinearLayoutParamsFitHeightDpi computed.
            Drawable btnImage = Config.getDrawable("base_change_btn_psw_hide.png","base_change_btn_psw_show.png",android.R.attr.state_checked);
            LinearLayout.LayoutParams linearLayoutParamsFitHeightDpi = Config.getLinearLayoutParamsFitHeightDpi(btnImage, -1f);     
            linearLayoutParamsFitHeightDpi.width=Config.dpiToPx(18f);
            linearLayoutParamsFitHeightDpi.height=Config.dpiToPx(18f);
            linearLayoutParamsFitHeightDpi.leftMargin=Config.dpiToPx(2f);
            linearLayoutParamsFitHeightDpi.rightMargin=Config.dpiToPx(1f); 
            inputBarPassword.tgbPsw.setLayoutParams(linearLayoutParamsFitHeightDpi);
            inputBarPassword.tgbPsw.setBackgroundDrawable(btnImage); 
            layoutPassword.addView(inputBarPassword.layoutTop);
            LinearLayout.LayoutParams layoutPasswordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutPasswordParams.setMargins(0,Config.dpiToPx(10f),0,0);
            layoutPassword.setLayoutParams(layoutPasswordParams);
            layoutContainerPhoneAndCode.addView(layoutPassword);
        } 
		// Must follow creation of inputBarPassword so getNewPasswordEditText returns this dialog's
		// field.
		newPasswordEditText = inputBarPassword.edtInput;
		
        // The positive text is empty because the confirm button's image supplies its look; the
        // "放弃" button is created hidden.
        but_assembly(main, "", "放弃");
        
        // Must come after every view is added to main; main_params fixes the dialog at the
        // computed pixel size.
        setContentView(main, main_params);
    }


    /**
     * Defers to Dialog; the first call is what triggers onCreate.
     */
    @Override
	public void show() {
		super.show();
		
	}
    
    
	@SuppressWarnings("unused")
	private void edit_assembly(LinearLayout ll, EditText edit, String tip, String hint1) {
		LinearLayout vsb = new LinearLayout(dContext);										//新建通板
		vsb.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams vsb_lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) (line_height*1.2));			//设置通板的属性
		vsb_lp.setMargins(spacing*2, spacing, spacing*2, 0);
		
		//新建名称
		TextView textview = new TextView(dContext);
		
		textview.setText(tip);
		textview.setTextColor(Color.parseColor(dialog_word_content));
		textview.setTextSize(dialog_word_size_ID);
		textview.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams cw1_lp=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1f);
		vsb.addView(textview, cw1_lp);
		
		//功能：编辑框初始化
		
		{
		edit.setHint("  "+hint1);
		LinearLayout.LayoutParams cw2_lp=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,3f);
		edit.setGravity(Gravity.CENTER);
		vsb.addView(edit, cw2_lp);
		}
		
		ll.addView(vsb,vsb_lp);
	}
	
	
	/**
	 * Adds a 30 dp high button row with 35 dp side margins and a 25 dp top margin. The confirm
	 * button takes weight 1 inside 55 dp side margins.
	 */
	private void but_assembly(LinearLayout ll, String positive, String negative) {
		LinearLayout vsb = new LinearLayout(dContext);										//新建通板
		vsb.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams vsb_lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(30f));			//设置通板的属性
		vsb_lp.setMargins(Config.dpiToPx(35f),Config.dpiToPx(25f),Config.dpiToPx(35f),0);
		
		//功能模块1
		Button btn1 = new Button(dContext);
		// Reads all three bars, passes each through cleanStringTAB and calls onPositiveClick(user,
		// code, password). There is no empty check here, unlike doSubmit.
		butStyleOne(btn1,positive, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onClickBottomListener!=null){
			        String s_user = inputBarUser.edtInput.getText().toString();
			        String String_confirmationCode = inputBarCode.edtInput.getText().toString();
			        String String_password = inputBarPassword.edtInput.getText().toString();
			        s_user = CheckFormatUtil.cleanStringTAB(s_user);
			        String_confirmationCode = CheckFormatUtil.cleanStringTAB(String_confirmationCode);
			        String_password = CheckFormatUtil.cleanStringTAB(String_password);
					onClickBottomListener.onPositiveClick(s_user,String_confirmationCode,String_password);
				}
			}
		});
		LinearLayout.LayoutParams btn1_lp=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1F);
		btn1_lp.setMargins(Config.dpiToPx(55f), 0, Config.dpiToPx(55f),0);
		btn1_lp.gravity = Gravity.CENTER;
		// Fills the field gd with a blue drawable with 30 dp corners. The button's background is
		// the image set next, which comes after butStyleOne's colour and replaces it.
		gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{0,0});
		gd.setCornerRadius(Config.dpiToPx(30f));
		gd.setColor(0xFF157CF8);
        Drawable btnImage = Config.getDrawable("new_base_btn_do_change_password.png","new_base_btn_do_change_password.png",android.R.attr.state_checked);
        btn1.setBackgroundDrawable(btnImage);
        btn1.setContentDescription("确认修改");
		vsb.addView(btn1,btn1_lp);
		
		//功能模块2
		Button btn2 = new Button(dContext);
		// Hidden, so the row shows only the confirm button; its listener calls onNegtiveClick, the
		// same as the back icon.
		btn2.setVisibility(View.GONE);
		butStyleOne(btn2,negative, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onClickBottomListener!=null)
					onClickBottomListener.onNegtiveClick();
			}
		});
		
		{
		LinearLayout.LayoutParams btn_lp=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
		btn_lp.setMargins(spacing, 0, spacing, 0);
		vsb.addView(btn2,btn_lp);
		}
		ll.addView(vsb,vsb_lp);
		
	}
	
	/**
	 * Applies a blue base, white text and the sp size. The touch listener returns false, so the
	 * click listener still fires. On both down and up it sets a colour and then replaces it at
	 * once with the same image, so the image is what shows in both states.
	 */
	private void butStyleOne(final Button btn,String txt, View.OnClickListener listener) {
		btn.setText(txt);
		btn.setBackgroundColor(0xFF157CF8);
		btn.setTextColor(Color.parseColor(dialog_word_but));
		btn.setTextSize(dialog_word_size_but);
		btn.setGravity(Gravity.CENTER);
		btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP ){
					btn.setBackgroundColor(Color.parseColor(dialog_tone));
					Drawable btnImage = Config.getDrawable("new_base_btn_do_change_password.png","new_base_btn_do_change_password.png",android.R.attr.state_checked);
					btn.setBackgroundDrawable(btnImage);
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN ){
					btn.setBackgroundColor(Color.parseColor(dialog_word_but_down));
					Drawable btnImage = Config.getDrawable("new_base_btn_do_change_password.png","new_base_btn_do_change_password.png",android.R.attr.state_checked);
					btn.setBackgroundDrawable(btnImage);
				}
				return false;
			}
		});
		btn.setOnClickListener(listener);
	}
	
	/**
	 * Reads the raw account text, without cleaning. If it is empty it shows a toast and makes no
	 * callback; otherwise it passes an empty first argument, so account "abc" gives
	 * onClickSubmit("", "abc"). With no listener set it does nothing, toast included.
	 */
	private void doSubmit() {
		if(onClickBottomListener!=null){
	        String s_user = inputBarUser.edtInput.getText().toString();
	        if(s_user.equals("")){
	        	Toast.makeText(dContext, "请输入账号", Toast.LENGTH_SHORT).show();
	        }else{
	        	String s_psw = "";
				onClickBottomListener.onClickSubmit(s_psw,s_user);
	        }
		}
	}
	
	/**
	 * onPositiveClick comes from the confirm button, onClickSubmit from the code bar's side
	 * button, and onNegtiveClick from the back icon or the hidden second button.
	 */
	public interface OnClickBottomListener {
		void onPositiveClick(String s_user, String String_confirmationCode, String String_password);
		void onClickSubmit(String s_psw, String s_user);
		void onNegtiveClick();
	}

	/**
	 * Returns this for chaining; set it before the user can click, since every action checks the
	 * listener for null.
	 */
	public   ViewChangePasswordDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
		this.onClickBottomListener = onClickBottomListener;
		return this;
	}

	/**
	 * Call only after onCreate, since inputBarUser is null before the first dialog is built; it
	 * acts on the latest dialog's account bar.
	 */
	public void showVerificationCodeCountdown() {
		inputBarUser.setState(InputBarPhone.STATE_RESEND_WAITING);
		inputBarUser.checkState();
		
	}

	/**
	 * Returns the password field of the most recently built dialog, or null before any onCreate.
	 */
	public static EditText getNewPasswordEditText() {
		return newPasswordEditText;
	}
	
}
