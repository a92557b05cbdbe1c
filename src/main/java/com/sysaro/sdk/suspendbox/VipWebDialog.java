/*
 * Builds and runs a non-cancelable dialog that shows a web page in a rounded RoundWebView, with a
 * close button and an error overlay holding a refresh button. The helper classes reach its
 * package-private fields. DialogWebViewClient calls showLoading and hideLoading as pages start and
 * finish, and it toggles nullPageLayout. ControlClickListener routes the close, refresh and
 * no-remind clicks. LoadingTimeoutTask is posted on handler to end a stuck loading indicator.
 * onCreate must run before those fields are used, since it creates every view and starts the first
 * load.
 */
package com.sysaro.sdk.suspendbox;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.pay.view.ViewPayAliLoading;
import com.sysaro.sdk.login.view.InputBar;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.ui.UiUtils;
import com.sysaro.sdk.ui.webView.RoundWebView;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.SaveToSP;

public final class VipWebDialog extends Dialog{
	/**
	 * Contact chosen in onCreate from the recharge tier; stays empty when no tier matches or the
	 * matching contact is empty.
	 */
	String qq;
	/**
	 * Static, so every instance shares it; onCreate reloads it from storage keyed by role id and
	 * toggleChecked writes it back.
	 */
	private static boolean checked = false;
	private ImageView checkIcon;
	private String url = "";
	LinearLayout noRemindLayout;
	ImageView closeButton;
	RoundWebView webView;
	ImageView refreshButton;
	private Context context;
	LinearLayout nullPageLayout;
	/**
	 * Created lazily by showLoading, then released and cleared by hideLoading, so each loading
	 * phase gets a fresh view.
	 */
	private ViewPayAliLoading loadingDialog;
	/**
	 * Bound to the activity's main looper so timeoutTask runs on the UI thread, where hideLoading
	 * touches views.
	 */
	Handler handler;

	Runnable timeoutTask;
	/**
	 * Needs FTYXSDK to hold a current activity, since the handler is built from its main looper;
	 * an empty url is only defaulted later in onCreate.
	 */
	public VipWebDialog(Context context, String vipurl) {
		super(context);
		handler = new android.os.Handler(FTYXSDK.getInstance().getActivity().getMainLooper());
		timeoutTask=new LoadingTimeoutTask(this);
		this.context = context;
		this.url=vipurl;
	}
	/**
	 * Each call posts another copy of timeoutTask for 30 * 1000 = 30000 ms.
	 * removeCallbacks(timeoutTask) drops every pending post of that Runnable at once, so a page
	 * that starts several times is still cleared by one call on finish or close.
	 */
	final void showLoading(){
		if (loadingDialog == null) {
			loadingDialog = new ViewPayAliLoading(FTYXSDK.getInstance().getActivity(), "正在加载");
		}
		loadingDialog.showLoading();
		handler.postDelayed(timeoutTask, 30 * 1000);
	}
	/**
	 * When loadingDialog is already null a call only reassigns null, so the timeout,
	 * onPageFinished and close may each call this in any order.
	 */
	final void hideLoading(){
		if(loadingDialog != null) {
			loadingDialog.hideLoading();
			loadingDialog.release();
		}
		loadingDialog = null;
	}
	/**
	 * Flips the static flag, swaps the icon to match, and saves "true" or "false" under the role
	 * id, the same key onCreate reads; needs checkIcon, which exists only after onCreate.
	 */
	final void toggleChecked() {
		checked = !checked;
		if (checked) {
			checkIcon.setImageDrawable(UiUtils.getDrawable("base_login_icon_checked.png"));
		} else {
			checkIcon.setImageDrawable(UiUtils.getDrawable("base_login_icon_uncheck.png"));
		}
		SaveToSP.save(DeviceInfo.getRoleId(),checked+"");
	}

	@Override
	public void onBackPressed() {
		// Dialog's own handling cancels only when cancelable, and onCreate turns that off, so Back
		// never closes the dialog; it only steps the page history back when there is an entry to
		// return to.
		super.onBackPressed();
		DebugLog.error("Dialog 是否可以返回=" + (webView != null && webView.canGoBack()), true);
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		}
	}

	private View.OnClickListener clickListener = new ControlClickListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which runs at the end of this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Outside taps and Back no longer dismiss, leaving the close button, whose handler calls
		// dismiss, as the way out.
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		int orient = FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation;
		GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0,0});
		bg.setCornerRadius(UiUtils.dip2px(10));
		bg.setColor(0xFFafffff);

		RelativeLayout.LayoutParams rootParam = null;
			rootParam = new RelativeLayout.LayoutParams(UiUtils.dip2px(340),
					RelativeLayout.LayoutParams.MATCH_PARENT);
		rootParam.addRule(RelativeLayout.END_OF);
		rootParam.width = UiUtils.dip2px(340);
		RelativeLayout rootLayout = new RelativeLayout(context);
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setBackgroundColor(0);
		rootLayout.setLayoutParams(rootParam);

		LinearLayout vipLayout = new LinearLayout(context);
		vipLayout.setGravity(Gravity.CENTER);
		vipLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams vipLayoutparam=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		((LinearLayout.LayoutParams)vipLayoutparam).topMargin=UiUtils.dip2px(3);
		((LinearLayout.LayoutParams)vipLayoutparam).setMargins(UiUtils.dip2px(70),UiUtils.dip2px(108),UiUtils.dip2px(10),UiUtils.dip2px(3+2));
		vipLayout.setLayoutParams(vipLayoutparam);

		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x05,0x05});
		grad.setCornerRadius(UiUtils.dip2px(3));//背景框的圆角
		grad.setStroke(UiUtils.dip2px(1), 0xff631e17);//边框颜色及宽度
		vipLayout.setBackgroundDrawable(grad);


		TextView vipTextView = new TextView(context);

		String highQQ = DeviceInfo.getHighVipConnect();
		String vipQq = DeviceInfo.getVipConnect();

		// Reads the stored recharge total for the current role, defaulting to "0";
		// Integer.parseInt throws NumberFormatException on a non-numeric value, which fails
		// onCreate.
		String pms=SaveToSP.get("pay_money_sun","pay_money_sun_"+ DeviceInfo.getRoleId(),"0");
		int pms1=Integer.parseInt(pms);
		qq="";
		//根据累充金额选择客服QQ和提示语
		String meggage="小主您好哦,您角色目前已累充达到350,如果后续再充值150，即可添加VIP客服QQ,领取价值50元的礼包码,后续还会有更多的福利赠送。";
		// The base message stays when the total is below 500 or the tier's contact is empty.
		// Example: 800 with vipQq set picks vipQq; 2500 with highQQ set skips this range and the
		// next block picks highQQ.
		if(pms1>=500&&pms1<2000&&!TextUtils.isEmpty(vipQq)){
			qq=vipQq;
			meggage="VIP专属礼包已到账(累充达到500元)，还未领取的可以直接联系您的专属客服领取，如您还未添加专属客服，可以通过添加QQ："+qq+"进行领取，同时还可以获得相关攻略，后期还可以升级为超级VIP用户，领取更多的福利。";
		}

        if(pms1>=2000&&!TextUtils.isEmpty(highQQ)){
			qq=highQQ;
			meggage="哇！亲爱的超级VIP用户，恭喜您累充达到2000元，成为我们的超级VIP用户，可以添加QQ："+qq+"，体验1对1尊享服务，还有更多福利等着您哦。";
		}

		// Never both true with the block above, because it needs highQQ to be empty. Example: 2500
		// with highQQ "" and vipQq set gives qq = vipQq.
		if(pms1>=2000&&!TextUtils.isEmpty(vipQq)&&TextUtils.isEmpty(highQQ)){
			qq=vipQq;
			meggage="VIP专属礼包已到账(累充达到500元)，还未领取的可以直接联系您的专属客服领取，如您还未添加专属客服，可以通过添加QQ："+qq+"进行领取，同时还可以获得相关攻略，后期还可以升级为超级VIP用户，领取更多的福利。";
		}

		vipTextView.setText(meggage);
		vipTextView.setTextColor(0xff631e17);
		vipTextView.setWidth(UiUtils.dip2px(275));
		vipTextView.setHeight(UiUtils.dip2px(120));
		vipTextView.setGravity(Gravity.CENTER);
		vipTextView.setPadding(UiUtils.dip2px(5),UiUtils.dip2px(0),UiUtils.dip2px(5),UiUtils.dip2px(0));

		LinearLayout vipQQlayout=new LinearLayout(context);
		vipQQlayout.setGravity(Gravity.CENTER);
		vipQQlayout.setBackgroundColor(0xff631e17);
		ViewGroup.LayoutParams vipqqparam=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		((LinearLayout.LayoutParams)vipqqparam).topMargin=UiUtils.dip2px(3);
		((LinearLayout.LayoutParams)vipqqparam).setMargins(UiUtils.dip2px(70),UiUtils.dip2px(0),UiUtils.dip2px(10),UiUtils.dip2px(3));
		vipQQlayout.setLayoutParams(vipqqparam);

		TextView vipQQtxv=new TextView(context);
		 vipQQtxv.setText("添加贴心小姐姐的QQ");
		vipQQtxv.setTextColor(0xffd1d1d1);
		vipQQtxv.setPadding(UiUtils.dip2px(8),UiUtils.dip2px(4),UiUtils.dip2px(8),UiUtils.dip2px(4));

		// The invite label is added only when a contact was chosen.
		if(!TextUtils.isEmpty(qq)) {
			vipQQlayout.addView(vipQQtxv);
		}
		GradientDrawable grad2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{10,10});
		grad2.setCornerRadius(UiUtils.dip2px(3));//背景框的圆角
		grad2.setStroke(UiUtils.dip2px(1), 0xff631e17);//边框颜色及宽度
		grad2.setColor(0xff631e17);
		vipQQlayout.setBackgroundDrawable(grad2);


		noRemindLayout = new LinearLayout(context);
		noRemindLayout.setGravity(Gravity.CENTER);
		noRemindLayout.setOrientation(LinearLayout.HORIZONTAL);
		checkIcon = new ImageView(context);
		// Any value but exactly "true" reads as unchecked, yet the icon is set only for "true" or
		// "false"; any other stored value leaves the icon blank.
		String flag = SaveToSP.get(DeviceInfo.getRoleId(),"false");
		checked = flag.equals("true");
		Drawable drawable = null;
		if(flag.equals("false")){
			drawable = UiUtils.getDrawable("base_login_icon_uncheck.png");
		}
		if (flag.equals("true")) {
			drawable = UiUtils.getDrawable("base_login_icon_checked.png");
		}
		checkIcon.setImageDrawable(drawable);

		LinearLayout.LayoutParams texParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imgParam.width = UiUtils.dip2px(12);
		imgParam.height = UiUtils.dip2px(12);
		texParam.gravity = Gravity.CENTER_VERTICAL;
		texParam.setMargins(UiUtils.dip2px(70), UiUtils.dip2px(0), UiUtils.dip2px(0), UiUtils.dip2px(30));


		noRemindLayout.setLayoutParams(texParam);
		noRemindLayout.addView(checkIcon, imgParam);

		TextView textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dip2px(12));
		textView.setTextColor(InputBar.COLOR_LINE);
		textView.setText("不再提示");
		textView.setTextColor(0xff631e17);
		textView.setPadding(UiUtils.dip2px(3), UiUtils.dip2px(0), UiUtils.dip2px(0), UiUtils.dip2px(0));
		noRemindLayout.addView(textView);
		noRemindLayout.setOnClickListener(clickListener);

		webView = new RoundWebView(context);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		LinearLayout.LayoutParams webViewParams=new LinearLayout.LayoutParams(UiUtils.dip2px(340), UiUtils.dip2px(280));
		webView.setLayoutParams(webViewParams);
		webView.setPadding(0, UiUtils.dip2px(10), 0, UiUtils.dip2px(10));
		GradientDrawable webViewBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0,0});
		webViewBg.setCornerRadius(UiUtils.dip2px(10));
		webViewBg.setColor(0xffbfffff);
		webView.setBackgroundDrawable(webViewBg);

		// The client drives the loading view, the timeout and the error overlay from page events,
		// so it must be set before loadUrl below.
		webView.setWebViewClient(new DialogWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		// TextUtils.isEmpty is true for null too, so both fall back to the default address, which
		// is also kept in the field.
		url =  TextUtils.isEmpty(url) ? "https://www.vip-portal.example/":url;
		// Loading starts before the dialog is shown; onPageStarted shows the loading view on the
		// activity and arms the timeout.
		webView.loadUrl(url);
		GradientDrawable webViewBg1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0,0});
		webViewBg1.setCornerRadius(UiUtils.dip2px(10));
		webViewBg1.setColor(0xffefffff);
		webView.setBackgroundDrawable(webViewBg1);
		rootLayout.addView(webView);
		
		// Pinned to the parent's top-right corner and added after the web view, so it draws on top
		// of it.
		closeButton = new ImageView(context);
		RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(UiUtils.dip2px(30), UiUtils.dip2px(30));
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setLayoutParams(closeParam);
		Drawable closeDrawable = UiUtils.getDrawable("vip_close_btn.png");
		closeButton.setImageDrawable(closeDrawable);
		closeButton.setOnClickListener(clickListener);
		rootLayout.addView(closeButton);

		// Error overlay sized like the web view, 340 x 280 dp; added last so it covers the page
		// when shown.
		nullPageLayout = new LinearLayout(context);
		LinearLayout.LayoutParams nullPageParam = new LinearLayout.LayoutParams(UiUtils.dip2px(340), UiUtils.dip2px(280));
		nullPageLayout.setLayoutParams(nullPageParam);
		nullPageLayout.setOrientation(LinearLayout.VERTICAL);
		nullPageLayout.setGravity(Gravity.CENTER);
		ImageView nullPageImg = new ImageView(context);
		RelativeLayout.LayoutParams nullPageImgParams = new RelativeLayout.LayoutParams(UiUtils.dip2px(70), UiUtils.dip2px(70));
		nullPageImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		nullPageImgParams.bottomMargin = UiUtils.dip2px(5);
		nullPageImg.setLayoutParams(nullPageImgParams);
		Drawable nullPageDrawable = UiUtils.getDrawable("webview_page_null.png");
		nullPageImg.setImageDrawable(nullPageDrawable);


		refreshButton = new ImageView(context);
		RelativeLayout.LayoutParams refreshParam = new RelativeLayout.LayoutParams(UiUtils.dip2px(30), UiUtils.dip2px(30));
		refreshParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		refreshButton.setLayoutParams(refreshParam);
		Drawable refreshDrawable = UiUtils.getDrawable("webview_page_refresh.png");
		refreshButton.setImageDrawable(refreshDrawable);
		refreshButton.setOnClickListener(clickListener);


		nullPageLayout.addView(nullPageImg);
		nullPageLayout.addView(refreshButton);
		rootLayout.addView(nullPageLayout);
		// Starts hidden; DialogWebViewClient shows it on a load error and hides it after a finish
		// with no error.
		nullPageLayout.setVisibility(View.GONE);

		webView.setBackgroundColor(0);
		webView.requestFocus(View.FOCUS_DOWN);
		rootLayout.setOnClickListener( new BackgroundClickListener(this));

		setContentView(rootLayout, rootParam);

	}

	@Override
	protected void onStart() {
		// Runs on each show after onCreate. It sizes the window to content width and full screen
		// height and centres it. It clears the default dialog background so the rounded views show
		// through, and sets fullscreen.
		super.onStart();
		Window win = getWindow();
		final WindowManager.LayoutParams winParams = win.getAttributes();
		winParams.width =WindowManager.LayoutParams.WRAP_CONTENT;
		winParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		winParams.gravity = Gravity.CENTER;
		win.setAttributes(winParams);
		win.setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	/**
	 * Stops the load and blanks the page, then detaches DialogWebViewClient before destroy so the
	 * blank load's events no longer reach showLoading or the overlay. Nulling the field makes a
	 * repeat call do nothing and lets onBackPressed skip history navigation.
	 */
	final void destroyWebView(){
		if (webView != null) {
			webView.stopLoading();
			webView.loadUrl("about:blank");
			webView.setWebViewClient(null);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}
	/**
	 * Adds nothing to Dialog.show, which runs onCreate on the first show and onStart on each show.
	 */
	@Override
	public void show() {
		super.show();
	}
}
