/*
 * Confirmation frame asking whether to leave payment. showClose sizes the frame from a dimension
 * resource, centres it and pushes it through PayControl.showNext. The continue button returns to
 * the frame shown before. The exit button closes the control and reports a cancelled payment to
 * PayModelMgr.
 */
package com.sysaro.sdk.pay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sysaro.sdk.pay.PayControl;
import com.sysaro.sdk.pay.model.PayModelMgr;
import com.sysaro.sdk.ui.Res;

public class ClosePayView extends IPayFrame{

    /**
     * The width comes from the pay_close_land_width dimension, and the height wraps the content.
     */
    public static void showClose(final PayControl c) {
		int w = (int)c.getActivity().getResources().getDimension(Res.getDimen("pay_close_land_width"));
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	params.addRule(RelativeLayout.CENTER_IN_PARENT);

		c.showNext(new ClosePayView(c.getActivity()), params);
    }
    
    public ClosePayView(Context c){
    	super(c);
    	main = LayoutInflater.from(c).inflate(getLayout("pay_close"), null);
    	goonBtn = (Button)main.findViewById(Res.getId("btn_goon"));
    	goonBtn.setBackgroundColor(-1290437384);
    	goonBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to the frame shown before this one.
				control.showBack();
			}
		});
    	exitBtn = (Button)main.findViewById(Res.getId("btn_exit"));
    	exitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The payment UI is closed before the model is told, so the cancel is reported
				// after the views are gone.
				control.close();
				PayModelMgr.getInstance().onPayCancel();
			}
		});
    }
    
    View main;
    Button goonBtn;
    Button exitBtn;
    @Override
    public View getView() {
        return main;
    }
}
