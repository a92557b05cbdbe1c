/*
 * Switches the login pages held in LoginController's floating layout and tracks the current page.
 * showPage passes the containers of the current and the next BaseView to doSwitchPage, which adds
 * any missing views and slides both. The animating flag blocks further switches from the start of
 * an animated switch until FocusInputTask runs. The end of such a switch is a chain of posts:
 * SwitchAnimationListener, AnimationEndTask, focusPageDelayed and then FocusInputTask. It also
 * shows the status message and the welcome toast.
 */
package com.sysaro.sdk.login.phone;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.view.BaseView;
import com.sysaro.sdk.login.view.CustomToast;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.ui.UiUtils;

public class PageSwitcher {

    private static PageSwitcher instance;

    /**
     * Static; written through setAppContext and read by showWelcome for UiUtils.init.
     */
    private static Context appContext;

    /**
     * True from the start of an animated switch until FocusInputTask resets it; setAnimating and
     * package code also write it.
     */
    boolean animating = false;

    private PageSwitcher() {
    }

    public static PageSwitcher getInstance() {
        if (instance == null)
            synchronized (PageSwitcher.class) {
                if (instance == null) {
                    instance = new PageSwitcher();
                }
            }
        return instance;
    }

    /**
     * Always animates; showPage is its only caller.
     */
    private void switchPage(final View fromView, final View toView, final boolean reverse) {
        doSwitchPage(fromView, toView, reverse, true);
    }

    /**
     * Does nothing for a null view or a missing floating layout; otherwise FocusInputTask runs 100
     * ms later from the layout's queue.
     */
    void focusPageDelayed(final BaseView view) {
        if (view == null) {
            return;
        }
        if (LoginController.getInstance().getFloatingLayout() == null) {
            return;
        }
        LoginController.getInstance().getFloatingLayout().postDelayed(new FocusInputTask(this, view),
                100);
    }

    /**
     * Compares by identity against each child of the floating layout; callers check the layout for
     * null first.
     */
    private boolean isChildAdded(View view) {

        for (int i = 0; i < (LoginController.getInstance().getFloatingLayout()).getChildCount(); i++) {
            if (view == LoginController.getInstance().getFloatingLayout().getChildAt(i)) {
                return true;
            }
        }

        return false;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * @param fromView 隐藏
     * @param toView   显示
     * @param reverse  动画是否反向
     * @param animate  是否播放切换动画：否则直接显示toView，隐藏fromView
     */
    protected void doSwitchPage(final View fromView, final View toView, final boolean reverse, final boolean animate) {

        if (toView == null && fromView == null) {
            return;
        }
        if (LoginController.getInstance().getFloatingLayout() == null) {
            return;
        }

        // Only an incoming view: it is added and shown at once with no animation, and animating is
        // left unchanged.
        if (toView != null && fromView == null) {
            if (!isChildAdded(toView)) {
                LoginController.getInstance().getFloatingLayout().addView(toView);
            }
            toView.setVisibility(View.VISIBLE);
            LoginController.getInstance().getFloatingLayout().post(new ShowFirstPageTask(this, toView));

            return;
        } else if (toView == null && fromView != null) {
            if (!isChildAdded(fromView)) {
                LoginController.getInstance().getFloatingLayout().addView(fromView);
            }
            fromView.setVisibility(View.VISIBLE);
            LoginController.getInstance().getFloatingLayout().post(new ShowSecondPageTask(this, fromView));

            return;
        }

        // Set before the animations start; it stays true until FocusInputTask runs, unless it is
        // cleared below because animate is false.
        animating = true;

        // Offsets are fractions of each view's own width. By default fromView moves from 0 to -1
        // and toView comes in from 1 to 0, so both slide left; reverse mirrors this, so both slide
        // right.
        int[] fromViewSlide = {0, -1, 1, 0};
        if (reverse) {
            fromViewSlide = new int[]{0, 1, -1, 0};
        }
        TranslateAnimation aniToLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromViewSlide[0],
                Animation.RELATIVE_TO_SELF, fromViewSlide[1], Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f);

        TranslateAnimation aniToRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromViewSlide[2],
                Animation.RELATIVE_TO_SELF, fromViewSlide[3], Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f);

        long time = 250;

        aniToLeft.setDuration(time);
        aniToLeft.setRepeatCount(0);
        aniToLeft.setInterpolator(new LinearInterpolator());

        aniToRight.setDuration(time);
        aniToRight.setRepeatCount(0);
        aniToRight.setInterpolator(new LinearInterpolator());

        // Only fromView's animation carries the listener, so its end alone drives the cleanup;
        // both animations last 250 ms.
        aniToLeft.setAnimationListener(new SwitchAnimationListener(this, fromView, toView));

        // Both views must be in the layout before their animations start.
        if (!isChildAdded(fromView)) {
            LoginController.getInstance().getFloatingLayout().addView(fromView);
        }
        if (!isChildAdded(toView)) {
            LoginController.getInstance().getFloatingLayout().addView(toView);
        }

        // Clearing first stops any animation still running on either view before the new ones
        // begin.
        fromView.clearAnimation();
        toView.clearAnimation();
        if (animate) {
            fromView.startAnimation(aniToLeft);
            toView.startAnimation(aniToRight);
        } else {
            // Without animation no listener fires, so no focus is scheduled and the flag has to be
            // cleared here.
            animating = false;
        }

        // An animated fromView stays visible until AnimationEndTask hides it.
        fromView.setVisibility(animate ? View.VISIBLE : View.GONE);
        toView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the given page and records the current page as its parent.
     *
     * @param page
     */
    protected void showPage(BaseView page) {

        // Calls made during a switch are dropped, not queued.
        if (animating) {
            return;
        }

        LoginPresenter.getInstance().showTopLine();

        BaseView current = LoginController.getInstance().currentView;

        View lastView = current == null ? null : current.getContainer();
        View nextView = page == null ? null : page.getContainer();

        // Example: with no current page lastView is null, so the next container is only added and
        // shown; with page null the current container stays shown and currentView becomes null.
        switchPage(lastView, nextView, false);

        // The parent link and currentView are updated right away, before any animation has ended.
        if (page != null) {
            page.setParent(current);
        }
        LoginController.getInstance().currentView = page;
    }

    /**
     * Writes the flag that showPage checks directly; clearing it lets showPage run again.
     */
    public void setAnimating(Boolean animating) {
        this.animating = animating;
    }

    protected void showMessage(String message) {

        // Each step is skipped when mainView or the login container is missing.
        if (LoginController.getInstance().mainView != null) {
            LoginController.getInstance().mainView.show(message);
        }

        if (LoginController.getInstance().getLoginContainer() != null) {
            LoginController.getInstance().getLoginContainer().setVisibility(View.VISIBLE);
        }
    }

    protected void showWelcome(String userName) {
        if (SdkParams.hideLoginToast) {
            return;
        }
        if (!LoginController.getInstance().visible) {
            return;
        }

        String message = "欢迎回来， ";
        if (!Config.isHorizontal()) {
            // In portrait a name longer than 10 characters is cut to 10 characters plus "...", so
            // a 12-character name becomes 13 characters.
            if (userName.length() > 10) {
                userName = userName.substring(0, 10) + "...";
            }
        }
        message +=  userName;

        SpannableString content = new SpannableString(message);
        // The colour runs from index 5 to the end, which covers the prefix's trailing space and
        // the whole name.
        content.setSpan(new ForegroundColorSpan(0xB3232323), 5, message.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // The previous toast is cancelled first, so only the newest one stays on screen.
        if (LoginController.topDialog != null) {
            LoginController.topDialog.cancel();
        }

        // UiUtils is set up with the context from setAppContext, while the toast itself uses
        // LoginController's context.
        UiUtils.init(PageSwitcher.appContext);
        LoginController.topDialog = new CustomToast(LoginController.getInstance().getAppContext(), content,
                3000);

        LoginController.topDialog.show();

    }

    public boolean getAnimating() {
        return animating;
    }

}
