/*
 * Modal tip dialog built on ViewRealNameTip, 300 dp wide and centred, that ignores the back key
 * and outside touches. The title, message, button texts and a display mode are passed through
 * chainable setters. The close, cancel and confirm clicks reach public methods that each dismiss
 * by default and can be overridden.
 */
package com.sysaro.sdk.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.sysaro.sdk.ui.Config;

public class SdkDialogRealNameTip extends SdkDialogAbs {
	/**
	 * Values meant for switchMode; what each mode displays is decided inside ViewRealNameTip.
	 */
	public static final int MODE_NO_BUTTON = 1;	
	public static final int MODE_TWO_BUTTON = 2;

			
	private ViewRealNameTip mRealNameView;
	public SdkDialogRealNameTip(Context context) {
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
		dialog.setCancelable(false);//返回键不关闭
		dialog.setCanceledOnTouchOutside(false);//点外面不关闭
        // initView runs during the base constructor, before this class's constructor body, so the
        // field is null here.
        if(mRealNameView == null){
			mRealNameView = new ViewRealNameTip(context){
				@Override
				protected void onClickClosetButton(){
					SdkDialogRealNameTip.this.onClickClosetButton();
				}

				@Override
				protected void onClickCancelButton(){
					SdkDialogRealNameTip.this.onClickCancelButton();
				}

				@Override
				protected void onClickConfirmButton(){
					SdkDialogRealNameTip.this.onClickConfirmButton();
				};
			};
		}
		return mRealNameView.getView();
	}
	
	/**
	 * Empty, and the base class sends the back key here, so pressing back leaves the dialog open.
	 */
	@Override
	protected void onBackPressed(){
	}

	@Override
	protected void release(){
		// Dropping the reference turns every setter below into a no-op once the dialog has been
		// dismissed.
		if(mRealNameView!=null){
            mRealNameView = null;
		}
		super.release();
	}

	public SdkDialogRealNameTip setTitle(String title) {
		if(mRealNameView!=null){
            mRealNameView.setTitle(title);
		}
		return this;
	}

	public SdkDialogRealNameTip setMessage(String message) {
		if(mRealNameView!=null){
            mRealNameView.setMessage(message);
		}
		return this;
	}

	public SdkDialogRealNameTip setCancelText(String cancelText) {
		if(mRealNameView!=null){

            mRealNameView.setCancelText(cancelText);
		}
		return this;
	}

	public SdkDialogRealNameTip setConfirmText(String confirmText) {
		if(mRealNameView!=null){
            mRealNameView.setConfirmText(confirmText);
		}
		return this;
	}

	/**
	 * The mode is passed through without checking. MODE_NO_BUTTON and MODE_TWO_BUTTON are the
	 * values defined here.
	 */
	public SdkDialogRealNameTip switchMode(int mode) {
		if(mRealNameView!=null){
            mRealNameView.switchMode(mode);
		}
		return this;
	}

	//右上角关闭按钮
	public void onClickClosetButton(){
		// dismiss nulls the dialog and leads to release, so after any button is pressed a new
		// instance is needed to show the tip again.
		dismiss();
	}

	//取消按钮
	public void onClickCancelButton(){
		dismiss();
	}

	//确定按钮
	public void onClickConfirmButton(){
		dismiss();
	}
}
