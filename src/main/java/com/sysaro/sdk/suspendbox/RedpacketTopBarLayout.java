/*
 * Title bar view that inflates its own layout, shows a title with back and close icons, and
 * forwards taps on either icon to the one OnTitleClickListener set on it. Callers hide any icon
 * they don't use.
 */
package com.sysaro.sdk.suspendbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.Res;

public class RedpacketTopBarLayout extends LinearLayout {

	private Context mContext;
	
	
	TextView titleName;
	ImageView back;
	ImageView close;
	public RedpacketTopBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Inflating with this as root attaches the layout's views to the bar, which lets the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(Res.getLayout("redpacket_title"), this);
		titleName = (TextView) findViewById(Res.getId("redpacket_text_title"));
		close=(ImageView) findViewById(Res.getId("redpacket_close"));
		// The listener field starts out null, so setOnTitleClickListener must be called before either
		// icon can be tapped.
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onTitleClickListener.onClose(arg0);
			}
		});
		
		back=(ImageView) findViewById(Res.getId("redpacket_back"));
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onTitleClickListener.onBack(arg0);
			}
		});
	}

	public void setTitleName(String str){
		titleName.setText(str);
	}
	
	public void getTitleName(String str){
		titleName.getText();		
	}
	public void setUseBackBut(boolean isUse){
		// GONE rather than INVISIBLE, so a hidden icon also gives up its space in the bar.
		if (isUse) {
			back.setVisibility(View.VISIBLE);
		}else {
			back.setVisibility(View.GONE);
		}
		
	}
	public void setUseCloseBut(boolean isUse){
		if (isUse) {
			close.setVisibility(View.VISIBLE);
		}else {
			close.setVisibility(View.GONE);
		}
		
	}
	
	OnTitleClickListener onTitleClickListener;
	/**
	 * A later call replaces the earlier listener, and taps go to whichever listener is set when
	 * they happen.
	 */
	public void setOnTitleClickListener(OnTitleClickListener listener){
		this.onTitleClickListener=listener;
	}
	
	public interface TopBarClickListener{
		void onBack2(View v);
		void onClose2(View v);
	}
	
	public interface OnTitleClickListener{
		void onBack(View v);
		void onClose(View v);
	}
}
