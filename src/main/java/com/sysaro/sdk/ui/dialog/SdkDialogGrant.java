/*
 * Modal dialog that wraps a ViewGrant card, 300 dp wide and centred. Neither the back key nor an
 * outside touch closes it. The card's close and go-to-settings clicks are forwarded to the public
 * onClickClosetButton and onClickGoSetting, which both dismiss by default and can be overridden.
 */
package com.sysaro.sdk.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.sysaro.sdk.ui.Config;

public class SdkDialogGrant extends SdkDialogAbs {
	private ViewGrant mGrantView;
	public SdkDialogGrant(Context context) {
		super(context);
	}

	@Override
	protected android.widget.FrameLayout.LayoutParams getFrameLayoutParam() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = Config.dpiToPx(300);
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}

	@Override
	protected View initView() {
		// initView runs from the base constructor after the dialog exists, so these flags override
		// the outside-touch dismissal that SdkDialog turns on.
		dialog.setCancelable(false);//返回键不关闭
		dialog.setCanceledOnTouchOutside(false);//点外面不关闭

		// Because this runs during super(), the field is still null here, so the check only
		// matters if initView were called again.
		if(mGrantView==null){
			mGrantView = new ViewGrant(context){
				@Override
				protected void onClickClosetButton(){
					SdkDialogGrant.this.onClickClosetButton();
				}

				@Override
				protected void onClickGoSetting(){
						SdkDialogGrant.this.onClickGoSetting();

				};
			};
		}
		return mGrantView.getView();
	}
	
	/**
	 * Empty, and the base class routes the back key here, so pressing back leaves the dialog open.
	 */
	@Override
	protected void onBackPressed(){
	}

	@Override
	protected void release(){
		if(mGrantView!=null){
			mGrantView.release();
			mGrantView = null;
		}
		super.release();
	}

	/**
	 * Setters return this for chaining. After release nulls mGrantView, they do nothing.
	 */
	public SdkDialogGrant setTitle(String title) {
		if(mGrantView!=null){
			mGrantView.setTitle(title);
		}
		return this;
	}

	public SdkDialogGrant setMessage(String message) {
		if(mGrantView!=null){
			mGrantView.setMessage(message);
		}
		return this;
	}

	public  void onClickClosetButton(){
		dismiss();
	};

	public  void onClickGoSetting(){
		dismiss();
	}
}
