/*
 * Small centred loading dialog around a ViewTinyLoading. show, hide and dismiss keep the view's
 * own show state in step with the dialog, and show(String) also sets a text. The back key is
 * ignored.
 */
package com.sysaro.sdk.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SdkDialogTinyLoading extends SdkDialogAbs{
	private ViewTinyLoading mLoadingView;
	public SdkDialogTinyLoading(Context context) {
		super(context);
	}

	@Override
	protected android.widget.FrameLayout.LayoutParams getFrameLayoutParam(){
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;

		return layoutParams;
	}

	@Override
	protected View initView() {
		mLoadingView = new ViewTinyLoading(context);
		return mLoadingView.getView();
	}

	@Override
	public void show(){
		super.show();
		if(mLoadingView != null){
			mLoadingView.show();
		}
	}

	@Override
	public void hide(){
		if(mLoadingView != null){
			mLoadingView.hide();
		}
		super.hide();
	}

	/**
	 * The view is hidden before super.dismiss nulls the dialog. The release that follows dismissal
	 * then clears mLoadingView.
	 */
	@Override
	public void dismiss(){
		if(mLoadingView != null){
			mLoadingView.hide();
		}
		super.dismiss();
	}

	/**
	 * SdkDialogCountDown calls this on every tick, so it runs repeatedly while the dialog is
	 * already showing. Each call refreshes the text.
	 */
	public void show(String str){
		show();
		if(mLoadingView != null){
			mLoadingView.show(str);
		}
	}


	@Override
	protected void release(){
		mLoadingView = null;
		super.release();
	}
	
	@Override
	protected void onBackPressed(){
	}
}
