/*
 * Shows the live-stream entry button when both live flags set by LiveAddressCallback are true, and
 * hides it otherwise. SdkParams.isNewLogin picks the button: r_but_10 under the new login, r_but_5
 * otherwise. FloatingBoxView.updateSwitchButton posts this to the UI thread.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;
import android.widget.ImageView;

import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.ui.Res;

class SwitchButtonRunnable implements Runnable {
    final FloatingBoxView owner;

    SwitchButtonRunnable(FloatingBoxView floatingBoxView) {
        this.owner = floatingBoxView;
    }

    @Override
    public void run() {
        View v;
        // If either flag is false, control falls through to the hiding branch below.
        if (FloatBoxController.liveSwitchOn && FloatBoxController.hasLiveAddr ) {
            if (!SdkParams.isNewLogin) {
                v = FloatingService.floatView;
                ((ImageView) v.findViewById(Res.getId("r_but_5"))).setVisibility(View.VISIBLE);
            } else {
                v = FloatingService.floatView;
                ((ImageView) v.findViewById(Res.getId("r_but_10"))).setVisibility(View.VISIBLE);
            }
         
            return;
        }
        
        if (!SdkParams.isNewLogin) {
            v = FloatingService.floatView;
            ((ImageView) v.findViewById(Res.getId("r_but_5"))).setVisibility(View.GONE);
        } else {
            v = FloatingService.floatView;
            ((ImageView) v.findViewById(Res.getId("r_but_10"))).setVisibility(View.GONE);
        }
       
    }
}
