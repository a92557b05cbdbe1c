/*
 * Shows the given message as a short toast over the SDK's current activity. VipPopCallback.onError
 * posts it to the UI thread, and owner is only stored.
 */
package com.sysaro.sdk.suspendbox;

import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;

class ToastRunnable implements Runnable {
    final VipPopCallback owner;
    final String message;

    ToastRunnable(VipPopCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(FTYXSDK.getInstance().getActivity(), this.message, Toast.LENGTH_SHORT).show();
    }
}
