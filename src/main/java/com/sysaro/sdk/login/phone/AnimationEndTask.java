/*
 * Runs as the last visual step of an animated page switch, once SwitchAnimationListener posts it
 * to the floating layout. It hides the outgoing view, calls onClose on the BaseView tagged on the
 * incoming view, and then schedules focus, which later clears PageSwitcher.animating.
 */
package com.sysaro.sdk.login.phone;

import android.view.View;

import com.sysaro.sdk.login.view.BaseView;

class AnimationEndTask extends Thread {

    final SwitchAnimationListener switchAnimationListener;

    AnimationEndTask(SwitchAnimationListener switchAnimationListener) {
        super();
        this.switchAnimationListener = switchAnimationListener;
    }

    @Override
    public void run() {
        switchAnimationListener.fromView.setVisibility(View.GONE);
        BaseView current = (BaseView) switchAnimationListener.toView.getTag();
        current.onClose();
        switchAnimationListener.controller.focusPageDelayed(current);

    }
}
