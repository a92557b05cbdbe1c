/*
 * Base for the SDK's full-screen dialogs. The constructor builds a Dialog through
 * SdkDialog.getDialog and routes its back key to onBackPressed. It wraps the view from initView in
 * a FrameLayout placed with getFrameLayoutParam and sets that frame as the dialog content. When
 * the dialog is dismissed, release runs, and subclasses extend release to drop their views.
 */
package com.sysaro.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class SdkDialogAbs {
	protected Context context;
	protected Dialog dialog;
	protected FrameLayout layoutAll;
	private View view;
	
	/**
	 * init runs inside this constructor, so a subclass's initView executes before that subclass's
	 * field initialisers and constructor body. It can rely only on context and dialog, which are
	 * set before it runs.
	 */
	public SdkDialogAbs(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		dialog = SdkDialog.getDialog(context, new SdkDialog.OnBackPressedCallback() {
			@Override
			public void onBackPressed() {
				SdkDialogAbs.this.onBackPressed();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				release();
			}
		});
		// Each time focus returns, the window is forced back to MATCH_PARENT in both directions,
		// so the frame keeps covering the display.
		layoutAll = new FrameLayout(context){
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				super.onWindowFocusChanged(hasFocus);
				if(hasFocus && dialog!=null){
					android.view.WindowManager.LayoutParams lpWindow = dialog.getWindow().getAttributes();
					lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
					lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
					dialog.getWindow().setAttributes(lpWindow);
				}
			};
		};
		view = initView();
		// A null view leaves the frame empty, and findViewById then returns null.
		if(view!=null){
			layoutAll.addView(view, getFrameLayoutParam());
		}
		dialog.setContentView(layoutAll);
	}
	protected abstract View initView();
	protected abstract FrameLayout.LayoutParams getFrameLayoutParam();
	protected abstract void onBackPressed();

	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewById(int id){
		if (view == null)return null;
		return (T) view.findViewById(id);
	}

	public void show(){
		if(dialog != null){
			dialog.show();
		}
	}

	public void hide(){
		if(dialog != null && dialog.isShowing()){
			dialog.hide();
		}
	}

	/**
	 * Dismissing fires the listener set in init, which calls release. Nulling dialog makes later
	 * show, hide and isShowing calls no-ops, so a dismissed instance cannot be shown again.
	 */
	public void dismiss(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		dialog = null;
	}

	public boolean isShowing(){
		if (dialog != null){
			return dialog.isShowing();
		}
		return false;
	}

	/**
	 * Subclass overrides call super so the context is still cleared.
	 */
	protected void release(){
		context = null;
	}
}
