/*
 * Forwards a click to the dialog's Callback.onRemindLater, or does nothing when no callback is
 * set; addButtonRow attaches it to the hidden second button.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class RemindLaterClickListener implements View.OnClickListener {   
	private final PersonalCenterDialog owner;

    RemindLaterClickListener(PersonalCenterDialog personalCenterDialog) {
        this.owner = personalCenterDialog;
    }

	@Override
    public void onClick(View v) {  
    	if(owner.callback!=null){
    		owner.callback.onRemindLater();
    	}
    }  
}
