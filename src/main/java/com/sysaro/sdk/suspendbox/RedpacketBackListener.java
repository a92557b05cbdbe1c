package com.sysaro.sdk.suspendbox;

import android.view.View;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.HttpUtils2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

class RedpacketBackListener implements RedpacketTopBarLayout.OnTitleClickListener {
    final RedpacketActivityDialog dialog;

    RedpacketBackListener(RedpacketActivityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClose(View view) {
        // Re-fetches red-packet info before this dialog closes.
        RedpacketDialog2.registerUiCallback();
        dialog.dismiss();
    }

    @Override
    public void onBack(View view) {
        // Steps back in the page history. With no history, only a message is shown and the
        // dialog stays open.
        if (dialog.webView.canGoBack()) {
            dialog.webView.goBack();
        } else {
            MsgUtil.toastMsg("这是首页，已经退无可退了！");
        }

    }
}
