/*
 * Opens a VipWebDialog on popUrl over the SDK activity; VipPopCallback posts it through
 * runOnUiThread when pop is 1.
 */
package com.sysaro.sdk.suspendbox;

import com.sysaro.sdk.FTYXSDK;

class VipDialogRunnable implements Runnable {
    final VipPopCallback owner;
    final String popUrl;

    VipDialogRunnable(VipPopCallback owner, String popUrl) {
        this.owner = owner;
        this.popUrl = popUrl;
    }

    @Override
    public void run() {
        (new VipWebDialog(FTYXSDK.getInstance().getActivity(), this.popUrl)).show();
    }
}
