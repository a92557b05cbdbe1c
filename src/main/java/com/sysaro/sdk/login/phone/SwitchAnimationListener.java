/*
 * Attached only to the outgoing view's animation in doSwitchPage, it carries both views to the
 * cleanup step. When the animation ends it posts AnimationEndTask to the floating layout. Start
 * and repeat need no work, since the repeat count is 0.
 */
package com.sysaro.sdk.login.phone;

import android.view.View;
import android.view.animation.Animation;

import com.sysaro.sdk.login.LoginController;

class SwitchAnimationListener implements Animation.AnimationListener {

    final PageSwitcher controller;
    final View fromView;
    final View toView;

    SwitchAnimationListener(PageSwitcher controller,
                            View fromView, View toView) {
        this.controller = controller;
        this.fromView = fromView;
        this.toView = toView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (LoginController.getInstance().getFloatingLayout() == null) {
            return;
        }
        LoginController.getInstance().getFloatingLayout().post(new AnimationEndTask(this));

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

}
