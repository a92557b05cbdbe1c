/*
 * Runs as a Runnable that builds the dialog on the client's activity, and also serves as the
 * dialog's click and key listener, so one object carries the handler from the question to the
 * answer.
 */
package com.sysaro.sdk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

import com.sysaro.sdk.utils.MsgUtil;

/**
 * Asks whether to go on after a certificate error: "继续" proceeds, "取消" leaves the page. Back
 * does not close the question.
 */
class SslErrorTask implements Runnable, DialogInterface.OnClickListener, DialogInterface.OnKeyListener {
    final WebViewPage.OrderWebViewClient client;
    final SslErrorHandler handler;

    SslErrorTask(WebViewPage.OrderWebViewClient client, SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = MsgUtil.getAlertDialogBuilder(client.activity);
        builder.setTitle("安全警告");
        builder.setMessage("安全连接证书校验无效，将无法保证访问数据的安全性，可能存在风险，请选择是否继续？");
        // 继续 sits on the negative button, and onClick treats only BUTTON_NEGATIVE as proceed, so
        // moving it to another slot would also mean changing onClick.
        builder.setNegativeButton("继续", this);
        builder.setPositiveButton("取消", this);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(this);
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            handler.proceed();
        } else {
            client.onOrderPage();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true for back consumes the key, so the dialog stays open and the handler is
        // settled only through a button; other keys pass through.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
