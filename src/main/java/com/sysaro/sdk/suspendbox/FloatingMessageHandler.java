/*
 * Maps FloatingService message codes to UI work on the handler's thread: 1 refreshes box
 * visibility and opens the unbind-phone dialog, 2 rebuilds the more-panel rows when obj reads
 * Success, 3 shows obj as a long toast, and 4 and 5 hide or show the floating view unless the
 * visible state contains stateNull.
 */
package com.sysaro.sdk.suspendbox;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.login.means.unBindPhoneMean;

final class FloatingMessageHandler implements Handler.Callback {

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                FloatBoxController.getInstance().refreshVisibility();
                unBindPhoneMean.showUnBindPhoneDialog(BoxManager.getInstance().getBoxActivity());
                break;
            case 2:
                // msg.obj must be non-null for codes 2 and 3, since toString is called on it.
                if (msg.obj.toString().equals("Success")) {
                    try {
                        MoreBoxController.getInstance().refreshItems(true);
                    } catch (Exception e) {
                        DebugLog.error(e.toString(), true);
                    }
                }
                break;
            case 3:
                Toast.makeText(FTYXSDK.getInstance().getActivity(), msg.obj.toString(), Toast.LENGTH_LONG).show();
                break;
            case 4:
                if (!FloatBoxController.getVisibleState().contains(FloatBoxController.stateNull)) {
                    FloatingService.floatView.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (!FloatBoxController.getVisibleState().contains(FloatBoxController.stateNull)) {
                    FloatingService.floatView.setVisibility(View.VISIBLE);
                    FloatBoxController.getInstance().refreshVisibility();
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run afterwards as well.
        return false;
    }
}
