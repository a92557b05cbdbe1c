package com.sysaro.sdk.utils;

import android.content.Context;

/**
 * Asks for the device's OAID and hands it to the listener. The reading itself is the old
 * generation's AppDataUtil.getOaid, so the listener hears its answer (the placeholder id while no
 * OAID service is present), with isSupported false.
 */
public class OaidHelper {

    public interface OaidListener {
        void onOaidReceived(String oaid, boolean isSupported);
    }

    private final OaidListener listener;

    public OaidHelper(OaidListener listener) {
        this.listener = listener;
    }

    public void requestOaid(Context context) {
        listener.onOaidReceived(AppDataUtil.getOaid(context), false);
    }
}
