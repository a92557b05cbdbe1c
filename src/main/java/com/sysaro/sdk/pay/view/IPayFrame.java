/*
 * Base for a screen that PayControl shows. It holds the Context and the PayControl, and it
 * resolves layout and id names through Res. Its hooks for entering, leaving and release are empty
 * here, so subclasses override only the ones they need.
 */
package com.sysaro.sdk.pay.view;

import android.content.Context;
import android.view.View;

import com.sysaro.sdk.pay.PayControl;
import com.sysaro.sdk.ui.Res;

/**
 * 代表一个支付界面，只是为了更容易显示
 */
public abstract class IPayFrame {
	protected Context context;
	/**
	 * Null until setControl is called; subclass click handlers read it.
	 */
	protected PayControl control;
	
	
	public IPayFrame(Context c){
		context = c;
	}
	
	/**
	 * 获取此界面
	 */
	public abstract View getView();
	
	public void setControl(PayControl c) {
    	control = c;
    }
	
	protected int getLayout(String str){
    	return Res.getLayout(str);
    }
    
    protected int getId(String str){
    	return Res.getId(str);
    }
    
    /**
     * 进入此界面的时候调用
     */
    public void onCurrent(){
    	
    }
    
    /**
     * 离开此界面的时候调用
     */
    public void onLeave(){
    	
    }
    
    /**
     * 由于任何原因销毁此界面，此界面将不再被使用
     */
    public void release(){
    	
    }
}
