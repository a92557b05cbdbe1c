/*
 * Picks between two variants of login-screen image names and the pay title text, and hides or
 * shows a given view. All of this rests on one shared flag that starts true, so the second
 * variants and hiding apply until setHide(false) is called.
 */
package com.sysaro.sdk.ui;

import android.view.View;

public class LogoHideManager {
    private static LogoHideManager SInstance = new LogoHideManager();
    /**
     * Static and volatile, so a change made on any thread is seen by every reader.
     */
    private static volatile boolean SIsNeedHide = true;

    private LogoHideManager() {
    }

    public static LogoHideManager getInstance() {
        return SInstance;
    }

    public void setHide(boolean isNeedHide) {
        SIsNeedHide = isNeedHide;
    }

    public String getLoginViewBindTitlePNG() {
        return SIsNeedHide ? "base_login_title_bind2.png" : "base_login_title_bind.png";
    }

    public String getLoginViewLoginTitlePNG() {
        return SIsNeedHide ? "base_login_title_login2.png" : "base_login_title_login.png";
    }

    public String getLoginViewRegTitlePNG() {
        return SIsNeedHide ? "base_login_title_reg2.png" : "base_login_title_reg.png";
    }

    public String getLoginViewLoadingTxtPNG() {
        return SIsNeedHide ? "base_login_loading_text2.png" : "base_login_loading_text.png";
    }

    /**
     * Uses INVISIBLE rather than GONE, so a hidden view keeps its layout space; a null view is
     * ignored.
     */
    public void ctrlVisiable(View view) {
        if (null != view) {
            view.setVisibility(SIsNeedHide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public boolean isNeedHide() {
        return SIsNeedHide;
    }

    // 充值界面的标题
    public String getPayViewTitleTxt() {
        return SIsNeedHide ? "游戏充值" : "----游戏充值";
    }


}
