/*
 * Loading frame inflated from the load_order layout. setLoadText updates its text line, and it
 * does nothing if the layout has no tv_load_text view.
 */
package com.sysaro.sdk.pay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 显示蹦球
 *
 */
public class LoadBallView extends LoadingView{
	
	public LoadBallView(Context c){
		super(c);
		main = LayoutInflater.from(c).inflate(getLayout("load_order"), null);
		loadText = (TextView)main.findViewById(getId("tv_load_text"));
	}
	
	@Override
	public View getView() {
		return main;
	}
    
    private View main;
    private TextView loadText;
    public void setLoadText(String text){
    	if(loadText!=null){
            loadText.setText(text);
        }
    }
}
