package com.sysaro.sdk.suspendbox;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Starts an implicit intent for this fixed URI; startActivity throws ActivityNotFoundException
 * when nothing on the device handles it.
 */
final class LiveRoomClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("snssdk1128://live?room_id=1000000000000000001&user_id=100000000000001&from=webview&refer=web&_t=1617021353676"));
        WebViewFloatingService.sContext.startActivity(intent);
    }
}
