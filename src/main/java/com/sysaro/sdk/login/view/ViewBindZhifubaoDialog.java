/*
 * Shows a modal dialog for binding an Alipay account, inflated from the named layout resource,
 * with name, account and code inputs and get-code, confirm and cancel buttons. onCreate loads the
 * layout and then looks up each view by a resource name resolved through Res; the resolved ids are
 * kept so onClick can tell the buttons apart. Each tap is logged and forwarded to the
 * OnClickListener set with setOnClickListener, which must be in place before any button is pressed
 * because it is called directly. Only cancel closes the dialog itself; the title wording depends
 * on whether AppDataUtil reports an existing binding.
 */
package com.sysaro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.AppDataUtil;

public final class ViewBindZhifubaoDialog extends Dialog implements android.view.View.OnClickListener {

	private EditText et_name;//名字输入框
	private EditText et_zhifubao;//支付宝号输入框
	private EditText et_code;//验证码输入框
	private ViewSendCodeButton bt_getcode;//获取验证码按钮
    private Button bt_ok;//确定按钮
    private Button bt_cancel;//取消按钮
    
    /**
     * Resource ids resolved by name in init; onClick compares the tapped view's id against them.
     */
    private int RName;
	private int RZhifubao;
	private int RCode;
	private int RGetCode;
	private int ROk;
	private int RCancel;
    
	private TextView tv_title;		//标题
	ViewBindZhifubaoDialog.OnClickListener onClickListener;
    
	//定义按键监听
	public interface OnClickListener{
		void onClickOK(String name,String zhifubao,String code);
		void onClickGetCode();//获取验证码
		void onClickCancel();
	}
	
	public ViewBindZhifubaoDialog(Context context) {
		super(context);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题    
		setCanceledOnTouchOutside(false);//禁止外部点击消失
		// With both outside touches and the back key disabled, the cancel button is the only
		// built-in way to close the dialog.
		setCancelable(false);//禁止返回键离开
		
		//加载布局
		setContentView(Res.getLayout("redpacket_bindzfb_view"));
		// init must run after setContentView, because findViewById searches the layout just
		// loaded.
		init();
		setTitle();
	}
	
	private void init() {

		RName = Res.getId("redpacket_input_name");
		RZhifubao = Res.getId("redpacket_input_zfb");
		RCode = Res.getId("redpacket_input_code");
		RGetCode = Res.getId("redpacket_but_getcode");
		ROk = Res.getId("redpacket_but_ok");
		RCancel = Res.getId("redpacket_but_cancel");
		
		et_name = (EditText) findViewById(RName);
		et_zhifubao = (EditText) findViewById(RZhifubao);
		et_code = (EditText) findViewById(RCode);
		// The get-code view in the layout must be a ViewSendCodeButton, or this cast fails.
		bt_getcode = (ViewSendCodeButton) findViewById(RGetCode);
		bt_ok = (Button) findViewById(ROk);
		bt_cancel = (Button) findViewById(RCancel);
		bt_getcode.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(Res.getId("redpacket_title"));
	}
	
	//标题
	private void setTitle() {
		// An existing binding switches the title to "change the bound Alipay account" instead of
		// "bind Alipay".
		if(AppDataUtil.getIsBindZhifubao()) {
			tv_title.setText("更改绑定的支付宝");
		} else {
			tv_title.setText("绑定支付宝");
		}
	}	
	
	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onClick(View v) {
		// 获取验证码
		if (v.getId() == RGetCode) {
			LocalLogUtils.d("RGetCode="+RGetCode,true);
			onClickListener.onClickGetCode();
		}
		// 确认
		else if (v.getId() == ROk) {
			LocalLogUtils.d("ROk="+ROk,true);
			// The three fields are passed as typed, without trimming or checks.
			String name = et_name.getText().toString();
			String zhifubao = et_zhifubao.getText().toString();
			String code = et_code.getText().toString();
			onClickListener.onClickOK(name, zhifubao, code);
		}
		// 关闭窗口
		else if (v.getId() == RCancel) {
			LocalLogUtils.d("RCancel="+RCancel,true);
			// The listener is told first and the dialog is dismissed afterwards; confirm and
			// get-code leave the dialog open for the listener to handle.
			onClickListener.onClickCancel();
			this.dismiss();
		}
	}
	
	public void setOnClickListener(ViewBindZhifubaoDialog.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

}
