/*
 * Marks the current role as VIP on the UI thread. It sets vipState to IsVIP and saves it under
 * clientId_roleId before anything is shown, so the flag persists even when showDialog is false. It
 * then shows the pop-up built with an empty pop id if asked, and may reveal the VIP entry.
 */
package com.sysaro.sdk.suspendbox;

import android.text.TextUtils;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.SaveToSP;

final class VipShowRunnable implements Runnable {
    final boolean showDialog;
    final String tagOne;
    final String tagTwo;

    VipShowRunnable(boolean showDialog, String tagOne, String tagTwo) {
        this.showDialog = showDialog;
        this.tagOne = tagOne;
        this.tagTwo = tagTwo;
    }

    @Override
    public void run() {
        DebugLog.debug("弹出VIP",true);
        VipManager.vipState = "IsVIP";
        //保存VIP显示状态
        SaveToSP.save("vip", VipManager.clientId + "_" + VipManager.roleId,  "IsVIP");

        // Built even when it will not be shown.
        VipWebDialog dialog = new VipWebDialog(FTYXSDK.getInstance().getActivity(), VipManager.buildPopUrl(""));

        if (this.showDialog) {
            dialog.show();
        }


        DebugLog.debug("修改VIP图标",true);
        // Calls showVipEntry when either tag is non-empty.
        if (!TextUtils.isEmpty(this.tagOne) ||!TextUtils.isEmpty(this.tagTwo)){
            VipManager.showVipEntry();
        }

    }
}
