/*
 * Shows payment outcomes. showSuccess uses no frame: it shows a toast, closes the control, reports
 * success to PayModelMgr and, when VIP is enabled, checks the VIP grade. showFail, showWaiting and
 * showCancel each build a centred result frame through show, with a title and a message. The
 * frame's single button does one of two things by type: it goes back toward the pay screen, or it
 * closes payment and reports success.
 */
package com.sysaro.sdk.pay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.pay.PayControl;
import com.sysaro.sdk.pay.model.PayModelMgr;
import com.sysaro.sdk.suspendbox.VipMean;
import com.sysaro.sdk.ui.Res;

/**
 * 支付结果显示
 *
 */
public class PayResultView extends IPayFrame{

	/**
	 * The button closes the payment UI and reports success to PayModelMgr.
	 */
	public static final int TYPE_BACK_TO_GAME = 1;
	/**
	 * The button returns to the previous frame, or rebuilds the main pay list when there is none.
	 */
	public static final int TYPE_BACK_TO_PAY = 2;

	public static void showSuccess(final PayControl c) {
		LocalLogUtils.e("支付成功后的回调", false);
		Toast.makeText(c.getActivity(), c.getActivity().getString(Res.getString("pay_result_success")), Toast.LENGTH_LONG).show();
		// Closes before reporting, so the model is told after the payment UI is gone.
		c.close();
		PayModelMgr.getInstance().onPaySuccess();
		if (ControlManager.isOpenVip) {
			VipMean.checkVipGrade("1");
		}
	}

	/**
	 * 失败后，点击按钮返回支付界面
	 * @param control
	 */
	public static void showFail(final PayControl control,String cont) {
		show(control, TYPE_BACK_TO_PAY, control.getActivity().getString(Res.getString("pay_result_fail")),
				cont);
	}

	/**
	 * Uses TYPE_BACK_TO_GAME, so leaving this frame also reports success to PayModelMgr.
	 */
	public static void showWaiting(final PayControl control,String cont) {
		show(control, TYPE_BACK_TO_GAME, control.getActivity().getString(Res.getString("pay_result_waiting")),
				cont);
	}
	
	/**
	 * Pairs the fail title with the cancel text and lets the user go back to the pay screen.
	 */
	public static void showCancel(final PayControl control) {
		show(control, TYPE_BACK_TO_PAY, control.getActivity().getString(Res.getString("pay_result_fail")),
				control.getActivity().getString(Res.getString("pay_result_cancel")));
	}


	public static void show(final PayControl control,int type ,String titleMsg,String msg){
		
		// The width comes from the pay_fail_width dimension for every result type.
		int w = (int)control.getActivity().getResources().getDimension(Res.getDimen("pay_fail_width"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		control.showNext(new PayResultView(control.getActivity(), type,titleMsg,msg), params);
	}

	public PayResultView(Context c, final int type, String titleMsg, String msg) {
		super(c);
		main = LayoutInflater.from(c).inflate(Res.getLayout("pay_result"), null);
		titleTv = (TextView) main.findViewById(Res.getId("tv_title"));
		titleTv.setText(titleMsg);
		contentTv = (TextView) main.findViewById(Res.getId("tv_content"));
		contentTv.setText(msg);
		backGameBtn = (Button) main.findViewById(Res.getId("btn_back"));
		backGameBtn.setBackgroundColor(-1290437384);
		// A type other than the two constants keeps the layout's button text, and a click on it
		// does nothing.
		if(type == TYPE_BACK_TO_GAME)
		{
			backGameBtn.setText(c.getString(Res.getString("pay_back_game")));
		} else if(type == TYPE_BACK_TO_PAY)
		{
			backGameBtn.setText(c.getString(Res.getString("pay_back_pay")));
		}
		backGameBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == TYPE_BACK_TO_PAY) {
					// With no earlier frame, the control is cleared and a new PayMainView reloads
					// the list from cache, falling back to the network.
					if (control.canGoback()) {
						control.showBack();
					} else {
						control.clear();
						new PayMainView(control).getPayListFromCache();
					}
				} else if (type == TYPE_BACK_TO_GAME) {
					control.close();
					PayModelMgr.getInstance().onPaySuccess();
				}
			}
		});

	}
	
	private View main;
	private TextView titleTv;
	private TextView contentTv;
	private Button backGameBtn;
	
	@Override
	public View getView() {
		return main;
	}


}
