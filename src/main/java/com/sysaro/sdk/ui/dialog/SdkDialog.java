/*
 * Static factory for SDK dialogs. getDialog builds a title-less, full-screen, transparent Dialog
 * whose back key can be sent to a callback. getProgressDialog builds a ProgressDialog that
 * registers itself in a shared static list while shown. onActivityDestroy dismisses any
 * still-showing progress dialogs in that list and empties it. Only progress dialogs made here
 * enter the list; dialogs from getDialog are not tracked.
 */
package com.sysaro.sdk.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sysaro.sdk.ui.Config;

import java.util.ArrayList;

public class SdkDialog {

    /**
     * Static, so it outlives any single Activity. onShow fills it; onDismiss and onActivityDestroy
     * remove entries.
     */
    private static ArrayList<Dialog> mDialogList = new ArrayList<Dialog>();


    /**
     * When supplied to getDialog, replaces the dialog's default back-key handling.
     */
    public interface OnBackPressedCallback {
        void onBackPressed();
    };

    public static Dialog getDialog(Context context) {
        return getDialog(context, null);
    }

    public static Dialog getDialog(Context context, final OnBackPressedCallback callback) {
        Dialog dialog = new Dialog(context, 0) {
            @Override
            public void onBackPressed() {
                // With no callback the default Dialog handling runs, which cancels a cancelable
                // dialog. With a callback, only the callback runs, so the dialog stays open unless
                // the callback closes it.
                if (callback == null) {
                    super.onBackPressed();
                } else {
                    callback.onBackPressed();
                }
            }
        };
        Config.init(context);

        Window theWindow = dialog.getWindow();
        // requestWindowFeature has to run before content is set; SdkDialogAbs calls setContentView
        // only after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏（文字）
        theWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window fills the screen with no margins, weights or fading. Centring and sizing of
        // the visible part are left to the content view.
        WindowManager.LayoutParams lpWindow = theWindow.getAttributes();
        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
        lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
        lpWindow.gravity = Gravity.CENTER;
        lpWindow.horizontalMargin =0;
        lpWindow.verticalMargin=0;
        lpWindow.horizontalWeight = 0;
        lpWindow.verticalWeight = 0;
        lpWindow.alpha = 1.0f;
        theWindow.setAttributes(lpWindow);
        // With no window background and a transparent, unpadded decor view, only the content is
        // drawn and the area around it stays see-through.
        theWindow.setBackgroundDrawable( null );
        dialog.onWindowAttributesChanged(lpWindow);
        // Outside touches dismiss by default; SdkDialogGrant and SdkDialogRealNameTip switch this
        // off for their dialogs.
        dialog.setCanceledOnTouchOutside(true);


        View decorview = theWindow.getDecorView();
        decorview.setBackgroundColor(Color.TRANSPARENT);
        decorview.setPadding(0, 0, 0, 0);

        return dialog;
    }

    public static ProgressDialog getProgressDialog(Context context) {
        // Both overrides call super first, then update the tracking list: the dialog is added
        // after show and removed after dismiss.
        ProgressDialog progressDialog = new ProgressDialog(context) {
            @Override
            public void dismiss () {
                super.dismiss();
                SdkDialog.onDismiss(this);
            }

            @Override
            public void show () {
                super.show();
                SdkDialog.onShow(this);
            }

        };
        return progressDialog;
    }

    /**
     * The contains check keeps a dialog that is shown twice from being listed twice. A null dialog
     * is ignored.
     */
    private static void onShow(Dialog dialog) {
        try {
            if (null != dialog) {
                if (!mDialogList.contains(dialog)) {
                    mDialogList.add(dialog);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removing a null or untracked dialog does nothing.
     */
    private static void onDismiss(Dialog dialog) {
        try {
            if (null != dialog) {
                if (mDialogList.contains(dialog)) {
                    mDialogList.remove(dialog);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity销毁时 释放本地资源
     */
    public static void onActivityDestroy() {
        // Each showing dialog is dismissed, which also removes it through onDismiss. The final
        // clear drops entries that were registered but are no longer showing, such as hidden ones.
        if (null != mDialogList && mDialogList.size() != 0) {
            // 遍历副本：dismiss() 会从列表中移除对话框
            for (Dialog dialog : new ArrayList<Dialog>(mDialogList)) {
                if (null != dialog && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            mDialogList.clear();
        }
    }
}
