/*
 * Base for code-built dialog content. A subclass supplies the root view through getView, and this
 * class forwards id and visibility to it. It also holds a context and a user tag and clears both
 * in release.
 */
package com.sysaro.sdk.ui.dialog;

import android.content.Context;
import android.view.View;

public abstract class ViewBase {
	protected Context context = null;
	public abstract View getView();

	public ViewBase(Context context){
		this.context = context;
	}

	public void setId(int id){
		// Both setters do nothing while getView returns null.
		if (getView() != null)
			getView().setId(id);
	}

	public void setVisibility(int visible){
		if (getView() != null)
			getView().setVisibility(visible);
	}

	protected Object userTag = null;

	public void release(){
		context = null;
		userTag = null;
	}

	public void setTag(Object tag){
		userTag = tag;
	}

	public Object getTag(){
		return userTag;
	}
	
	/**
	 * 当动画开始的时候调用这个函数
	 */
	public void onAnimStart(){
	}
	
	/**
	 * 当动画结束的时候调用这个函数
	 */
	public void onAnimEnd(){
	}
}
