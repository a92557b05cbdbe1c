package com.sysaro.sdk.suspendbox;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Starts an implicit intent for this fixed URI; when nothing on the device handles it the
 * ActivityNotFoundException is caught and the click does nothing.
 */
final class LiveRoomClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("snssdk1128://live?room_id=1000000000000000001&user_id=100000000000001&from=webview&refer=web&_t=1617021353676"));
        try {
            WebViewFloatingService.sContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles this URI.
        }
    }
}
