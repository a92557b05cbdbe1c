/*
 * Account screen of the red packet feature: it shows the saved user name and icons for binding or
 * unbinding a phone, binding Zhifubao, real-name verification and hiding the floating icon.
 * onCreate looks up the icon ids by resource name, and onClick compares each tapped view's id with
 * them to pick a flow. The phone and real-name flows first check saved account state and show a
 * toast instead when nothing needs doing. Hiding closes this dialog and the one given to
 * setPreviousDialog, fades the floating icon, and waits for a shake to restore it.
 */
package com.sysaro.sdk.suspendbox;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.means.BindZhifubaoMean;
import com.sysaro.sdk.login.means.NewBindPhoneMean;
import com.sysaro.sdk.login.means.NewRealNameMean;
import com.sysaro.sdk.login.means.NewunBindPhoneMean;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.UserUtil;

public final class RedpacketUserDialog extends
		Dialog implements android.view.View.OnClickListener {
		
	private ImageView IvFunctionBindPhone;
	private ImageView IvFunctionUnbindPhone;
	private ImageView IvFunctionBindZhifubao;
	private ImageView IvFunctionRealName;
	private ImageView IvFunctionHide;

	private TextView TvUserName;
	private TextView TvMoney;
	
	private RedpacketTopBarLayout titleLayout;
	private Context mContext;
	
	private int RBindPhone;
	private int RUnbindPhone;
	private int RBindZhifubao;
	private int RRealName;
	private int RHide;

	private Dialog previousDialog;

	private static SensorManagerHelper shakeHelper;

	public RedpacketUserDialog(Context context) {
		super(context);
		this.mContext=context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		// 允许按返回键关闭Dialog
		setCancelable(true);
		
		// Portrait and landscape use separate layouts, and both must contain every id looked up
		// below.
		if (AppDataUtil.getIsPortrait()) {
			setContentView(Res.getLayout("redpacket_user_view_portrait"));
		} else {
			setContentView(Res.getLayout("redpacket_user_view"));
		}
		
		titleLayout=(RedpacketTopBarLayout) findViewById(Res.getId("redpacket_top_title"));
		titleLayout.setUseCloseBut(false);
		Resources resources = mContext.getResources();
		titleLayout.setTitleName(resources.getString(Res.getString("redpacket_title_user")));
		// The close icon is hidden above, so onClose is left empty and back is the bar's only way
		// out.
		titleLayout.setOnTitleClickListener(new RedpacketTopBarLayout.OnTitleClickListener() {
			
			@Override
			public void onClose(View v) {
				
			}

			@Override
			public void onBack(View v) {
				dismiss();
			}
		});
		
		TvUserName=(TextView) findViewById(Res.getId("redpacket_text_user_name"));
		TvUserName.setText(UserUtil.getUserNameOfSP());
		
		// Ids are resolved by name at runtime, so they are kept in fields for onClick to compare
		// against.
		RBindPhone=Res.getId("redpacket_but_function_bindphone");
		RUnbindPhone=Res.getId("redpacket_but_function_unbindphone");
		RBindZhifubao=Res.getId("redpacket_but_function_bindzhifubao");
		RRealName=Res.getId("redpacket_but_function_realname");
		RHide=Res.getId("redpacket_but_function_hide");
		
		IvFunctionBindPhone=(ImageView) findViewById(RBindPhone);
		IvFunctionUnbindPhone=(ImageView) findViewById(RUnbindPhone);
		IvFunctionBindZhifubao=(ImageView) findViewById(RBindZhifubao);
		IvFunctionRealName=(ImageView) findViewById(RRealName);
		IvFunctionHide=(ImageView) findViewById(RHide);
		
		//是否需要实名
		if (AppDataUtil.getIsNeedVerify()) {
			IvFunctionRealName.setVisibility(View.VISIBLE);	
		}else {
			IvFunctionRealName.setVisibility(View.GONE);
			
		}
		
		IvFunctionBindPhone.setOnClickListener(this);
		IvFunctionUnbindPhone.setOnClickListener(this);
		IvFunctionBindZhifubao.setOnClickListener(this);
		IvFunctionRealName.setOnClickListener(this);
		IvFunctionHide.setOnClickListener(this);

	}
	
	public void setPreviousDialog(Dialog previousDialog){
		this.previousDialog=previousDialog;
	}

	public void show() {
		super.show();
	}
	@Override
	protected void onStart() {
		super.onStart();

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Natural width and full height, pinned to the bottom over a transparent background, so
		// only the layout's own drawing shows.
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onClick(View v) {
		// 绑定手机号
		if (v.getId() == RBindPhone) {
			if (!AppDataUtil.getIsBindPhone()) {
				NewBindPhoneMean.getInstance().showBindPhoneDialog(null, BoxManager.getInstance().getBoxActivity());
			} else {
				MsgUtil.toastMsg("已绑定手机号");
			}
		}else if (v.getId() == RUnbindPhone) {	//解绑手机
			if (AppDataUtil.getIsBindPhone()) {
				NewunBindPhoneMean.showUnBindPhoneDialog(BoxManager.getInstance().getBoxActivity());
			} else {
				MsgUtil.toastMsg("未绑定手机号，请先绑定手机号！");
			}
		}
		// 绑定支付宝
		else if(v.getId() == RBindZhifubao){
			
			BindZhifubaoMean.getInstance().showBindZhifubaoDialog();
		}
		// 进入实名认证
		else if (v.getId() == RRealName) {
			if (!AppDataUtil.getIsRealName()) {
				// When the player is not yet verified, the dialog opens only if verification is
				// required and ControlManager has not already recorded one; otherwise the tap does
				// nothing.
				if (AppDataUtil.getIsNeedVerify() && !ControlManager.isAlreadyVerify) {
					NewRealNameMean.showRealNameDialog(BoxManager.getInstance().getBoxActivity());
				}
			} else {
				MsgUtil.toastMsg("已实名");
			}
		}
		// 点击隐藏
		else if (v.getId() == RHide) {
			// setPreviousDialog must have been called before this tap, because the earlier dialog
			// is dismissed first.
			previousDialog.dismiss();
			dismiss();
			
			hideCompleteBox();
		}
	
		
	}
	
	
	// 隐藏浮点
	protected void hideCompleteBox() {
		try {
			// The try covers only the posting of the Runnable; an exception inside run happens
			// later on the UI thread and is not caught here.
			FTYXSDK.getInstance().getActivity().runOnUiThread(new Runnable() {

				public void run() {
					// An alpha of 1 out of 255 leaves the icon nearly invisible while it stays
					// attached.
					RedpacktFloatingService.Box.setAlpha(1);
					Toast.makeText(mContext,"摇晃一下，就能重新唤出悬浮窗了！",Toast.LENGTH_LONG).show();
					// shakeHelper is static, so a helper left from an earlier hide, even one from
					// another dialog instance, is stopped before the new one replaces it.
					if (shakeHelper != null) {
						shakeHelper.stop();
					}
					final SensorManagerHelper sensorHelper = new SensorManagerHelper(mContext);
					shakeHelper = sensorHelper;
					sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
						
						@Override
						public void onShake() {
							sensorHelper.stop();
							// Clears the shared field only if no newer helper has taken its place.
							if (shakeHelper == sensorHelper) {
								shakeHelper = null;
							}
							// Returns the icon to that service's normal alpha.
							RedpacktFloatingService.Box.setAlpha(RedpacktFloatingService.IconAlpha);
						}
					});
				}
			});
		} catch (Exception e) {
			LocalLogUtils.e("hideBoxNarrow is error,e=" + e.toString(),
					true);
		}
	}
}
