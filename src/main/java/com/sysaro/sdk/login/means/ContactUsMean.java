/*
 * Shows the contact-us dialog and keeps at most one open by closing the previous one before
 * showing a new one; a static flag decides whether its VIP row is visible.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

import com.sysaro.sdk.login.view.ViewContactUsDialog;

/**
 * 联系我们
 */

public class ContactUsMean {

    // 联系我们中VIP按钮的显示与隐藏
    private static boolean mIsshow = false;
    private static ViewContactUsDialog dialog;
    private static WeakReference<ViewContactUsDialog> sDialogRef;

    /**
     * 显示联系我们对话框
     *
     * @param context 上下文
     */
    public static void showViewContactUsDialog(Context context) {
        NewCommonMean.getInstance().init(context);
        // Only a weak reference survives between calls, so a dialog that has already been
        // collected is simply replaced; the dialog field is cleared at the end for the same
        // reason.
        dialog = sDialogRef == null ? null : sDialogRef.get();

        if (dialog == null) {
            dialog = new ViewContactUsDialog(context);
        } else {
            dialog.cancel();
            dialog = null;
            dialog = new ViewContactUsDialog(context);
        }
        dialog.show();

        if (mIsshow) {
            dialog.linearLayoutGotoVip.setVisibility(View.VISIBLE);
        }else {
            dialog.linearLayoutGotoVip.setVisibility(View.GONE);
        }
        sDialogRef = new WeakReference<>(dialog);
        dialog = null;
    }

    /**
     * 设置联系我们中VIP按钮的显示与隐藏
     */
    public static void setIsShowBtnVip(boolean isShow) {
        mIsshow = isShow;
    }
}
