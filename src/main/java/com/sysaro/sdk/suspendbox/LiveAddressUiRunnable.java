/*
 * On the main thread, rebinds the floating box views, passes the fetched live address to
 * WebViewFloatingService and starts that service. It then sets mode 4, which stops polling once an
 * address has been delivered.
 */
package com.sysaro.sdk.suspendbox;

import android.content.Intent;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;

class LiveAddressUiRunnable implements Runnable {
    final LiveAddressCallback owner;

    LiveAddressUiRunnable(LiveAddressCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FloatingBoxView.getInstance().init(FTYXSDK.getInstance().getActivity());
        WebViewFloatingService.setUrl(owner.task.liveAddr);
        WebViewFloatingService.estimateService("com.sysaro.sdk.suspendbox.WebViewFloatingService");  
        Intent intent = new Intent(FTYXSDK.getInstance().getActivity(), WebViewFloatingService.class);
        FTYXSDK.getInstance().getActivity().startService(intent);
        DebugLog.error("请求直播地址=", true);
        LiveStreamTimer.setLiveMode(FTYXSDK.getInstance().getActivity(),4,"");
    }
}
