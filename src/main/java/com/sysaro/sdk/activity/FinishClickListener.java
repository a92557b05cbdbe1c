/*
 * Click handler that closes the mini game by finishing the miniGameActivity it was built with.
 */
package com.sysaro.sdk.activity;

import android.view.View;

/** 退出小游戏 监听器 */
class FinishClickListener implements View.OnClickListener {
    final miniGameActivity activity;

    FinishClickListener(miniGameActivity activity) {

        this.activity = activity;
    }

    @Override public void onClick(View v) {

        activity.finish();
    }
}
