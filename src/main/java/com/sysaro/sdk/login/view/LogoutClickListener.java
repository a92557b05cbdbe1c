/*
 * Forwards a click on the dialog's logout button to Callback.onLogout, and does nothing when no
 * callback was set through setCallback.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {   
	private final PersonalCenterDialog owner;

    LogoutClickListener(PersonalCenterDialog personalCenterDialog) {
        this.owner = personalCenterDialog;
    }  
  
    @Override  
    public void onClick(View v) {  
    	if(owner.callback!=null){
    		owner.callback.onLogout();    		
    	}
    }  
}
