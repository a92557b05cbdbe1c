/*
 * Receives the red-packet balance and cash values and posts a BalanceUpdateTask carrying them to
 * the SDK activity's UI thread.
 */
package com.sysaro.sdk.suspendbox;

import com.sysaro.sdk.FTYXSDK;

final class UiThreadCallback implements RedPacketManager.RedPacketInfoCallback {
    UiThreadCallback() {
    }

    @Override
    public void onResult(String balance, String cash) {
        FTYXSDK.getInstance().getActivity().runOnUiThread(new BalanceUpdateTask(this, balance, cash));
    }
}
