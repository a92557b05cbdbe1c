/*
 * Switches panels inside LoginManager's login dialog layout, and also shows the loading indicator
 * and a welcome toast. showNextViewAnim records the new current panel and its predecessor, then
 * switchViewAnim either adds and shows a lone view or slides the current view out while the next
 * slides in over 250 ms. The shared isAniming flag is raised for a two-view slide and cleared by
 * the delayed task in requestFocus, or at once when no animation plays; showNextViewAnim ignores
 * calls while it is set. init must supply the context before showWelcomeToast runs.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.view.UserLoginToast;
import com.sysaro.sdk.login.view.ViewBase;
import com.sysaro.sdk.login.view.ViewLogin;
import com.sysaro.sdk.ui.Config;

public class LoginAnimationMean {

  /**
   * Lifetime passed to UserLoginToast for the welcome message, in milliseconds.
   */
  private final static int AUTO_DISMISS_WELCOME_TIME = 3000;         //欢迎吐司关闭时间 毫秒

  private static LoginAnimationMean instance;
  /**
   * True from the start of a two-view slide until requestFocus's delayed task runs.
   */
  private boolean isAniming = false;
  /**
   * Set by init and passed to Config.init before the welcome toast is built.
   */
  private static Context mContext;

  private LoginAnimationMean() {
  }

  /**
   * Lazily creates the single shared instance, checking again inside the class lock.
   */
  public static LoginAnimationMean getInstance() {
    if (instance == null) {
      synchronized (LoginAnimationMean.class) {
        if (instance == null) {
          instance = new LoginAnimationMean();
        }
      }
    }
    return instance;
  }

  public void init(Context context) {
    mContext = context;
  }

  public boolean getLoginIsAniming() {
    return isAniming;
  }

  public void setLoginIsAniming(Boolean animing) {
    isAniming = animing;
  }


  /**
   * 显示登录中转圈
   *
   * @param msg
   */
  protected void showLoading(String msg) {

    // The loading view and the pop layout are each optional and are null-checked separately.
    if(LoginManager.getInstance().mViewLoginLoading != null){
      LoginManager.getInstance().mViewLoginLoading.show(msg);
    }
    if(LoginManager.getInstance().getLoginLayoutPop() != null){
      LoginManager.getInstance().getLoginLayoutPop().setVisibility(View.VISIBLE);
    }
  }

  /**
   * 显示下一层面
   *
   * @param next
   */
  protected void showNextViewAnim(final ViewBase next) {
    // Drops the request during a slide, so mLoginCurView is not reassigned mid-transition.
    if (isAniming) {
      return;
    }

    NormalLoginMean.getInstance().showFrame();

    // With no current panel, a null view is passed and switchViewAnim just shows next without
    // sliding.
    ViewBase cur = LoginManager.getInstance().mLoginCurView;
    switchViewAnim(cur == null ? null : cur.getView(), next != null ? next.getView() : null, false);
    if (next != null) {
      next.setFrom(cur);
    }
    // The new panel becomes current even when next is null.
    LoginManager.getInstance().mLoginCurView = next;
  }

  /**
   * 左右切换动画
   *
   * @param viewCur
   * @param viewNext
   * @param reverse
   */
  private void switchViewAnim(final View viewCur, final View viewNext, boolean reverse) {
    switchViewAnim(viewCur, viewNext, reverse, true);
  }

  /**
   * 左右切换动画
   *
   * @param viewCur
   * @param viewNext
   * @param reverse   方向是否反转
   * @param isAnim    是否播放动画
   */
  protected void switchViewAnim(final View viewCur, final View viewNext, boolean reverse, boolean isAnim) {
    if (viewNext == null && viewCur == null) {
      return;
    }
    if (LoginManager.getInstance().getLoginLayoutDialog() == null) {
      return;
    }
    // Single view: add it if missing, show it and focus it on the layout's next pass; no slide
    // runs and isAniming is not raised.
    if (viewNext != null && viewCur == null) {
      if (!hasAddView(viewNext)) {
        LoginManager.getInstance().getLoginLayoutDialog().addView(viewNext);
      }
      viewNext.setVisibility(View.VISIBLE);
      LoginManager.getInstance().getLoginLayoutDialog().post(new Thread() {
        @Override
        public void run() {
          ViewBase tag = (ViewBase) viewNext.getTag();
          requestFocus(tag);
        }
      });
      return;
    }
    if (viewNext == null && viewCur != null) {
      if (!hasAddView(viewCur)) {
        LoginManager.getInstance().getLoginLayoutDialog().addView(viewCur);
      }
      viewCur.setVisibility(View.VISIBLE);
      LoginManager.getInstance().getLoginLayoutDialog().post(new Thread() {
        @Override
        public void run() {
          ViewBase tag = (ViewBase) viewCur.getTag();
          requestFocus(tag);
        }
      });
      return;
    }
    isAniming = true;

    final int ANIM_DUR = 250;
    // Pairs of fromX/toX in multiples of each view's own width: forward, the current view goes 0
    // to -1 (out left) and the next goes 1 to 0 (in from right); reverse gives 0 to 1 and -1 to 0.
    int[] mns = new int[]{0, -1, 1, 0};
    if (reverse) {
      mns = new int[]{0, 1, -1, 0};
    }
    TranslateAnimation an1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, mns[0], Animation.RELATIVE_TO_SELF, mns[1],
        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
    TranslateAnimation an2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, mns[2], Animation.RELATIVE_TO_SELF, mns[3],
        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

    an1.setDuration(ANIM_DUR);
    an1.setRepeatCount(0);
    an1.setInterpolator(new LinearInterpolator());

    an2.setDuration(ANIM_DUR);
    an2.setRepeatCount(0);
    an2.setInterpolator(new LinearInterpolator());

    // Only an1 is listened to; both animations start together with equal duration, so its end
    // marks the whole transition. The next view's tag must be a ViewBase.
    an1.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {
        if (LoginManager.getInstance().getLoginLayoutDialog() == null) {
          return;
        }
        LoginManager.getInstance().getLoginLayoutDialog().post(new Thread() {
          @Override
          public void run() {
            // Hides the old panel, notifies the new one, then requests focus, which clears
            // isAniming.
            viewCur.setVisibility(View.GONE);
            ViewBase tag = (ViewBase) viewNext.getTag();
            tag.onAnimEnd();
            requestFocus(tag);
          }
        });
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationStart(Animation animation) {
      }
    });

    // Both views must be children of the dialog layout before animating; hasAddView keeps either
    // from being added twice.
    if (!hasAddView(viewCur)) {
      LoginManager.getInstance().getLoginLayoutDialog().addView(viewCur);
    }
    if (!hasAddView(viewNext)) {
      LoginManager.getInstance().getLoginLayoutDialog().addView(viewNext);
    }
    // Cancels any animation still running on either view before starting new ones.
    viewCur.clearAnimation();
    viewNext.clearAnimation();
    if (isAnim) {
      viewCur.startAnimation(an1);
      viewNext.startAnimation(an2);
    } else {
      // Without animation there is no end callback, so the flag is cleared here and the current
      // view is hidden below at once; onAnimEnd and focus are not called in this path.
      isAniming = false;
    }

    // 不播放动画时直接隐藏当前界面
    viewCur.setVisibility(isAnim ? View.VISIBLE : View.GONE);
    viewNext.setVisibility(View.VISIBLE);
  }

  /**
   * 判断view是否添加过
   *
   * @param view
   * @return
   */
  private boolean hasAddView(View view) {

    // Compares by reference against each child; callers have already checked the dialog layout is
    // non-null.
    for (int i = 0; i < LoginManager.getInstance().getLoginLayoutDialog().getChildCount(); i++) {
      if (view == LoginManager.getInstance().getLoginLayoutDialog().getChildAt(i)) {
        return true;
      }
    }
    return false;
  }

  /**
   * 设置焦点
   *
   * @param viewBase
   */
  private void requestFocus(final ViewBase viewBase) {
    if (viewBase == null || LoginManager.getInstance().getLoginLayoutDialog() == null) {
      return;
    }
    // Runs 100 ms later; this task also clears isAniming, so new transitions are accepted only
    // after it. Only a ViewLogin panel gets focus, on its user input field.
    LoginManager.getInstance().getLoginLayoutDialog().postDelayed(new Thread() {
      @Override
      public void run() {
        if (viewBase instanceof ViewLogin) {
          ((ViewLogin) viewBase).inputBarUser.edtInput.requestFocus();
        }
        isAniming = false;
      }
    }, 100);
  }

  /**
   * 显示欢迎吐司
   *
   * @param username 用户名
   */
  protected void showWelcomeToast(String username) {
    // Skipped when the SDK hides login toasts or the activity is not resumed.
    if (SdkParams.hideLoginToast) {
      return;
    }
    if (!LoginManager.getInstance().mIsActivityResumed) {
      return;
    }
    String userName = "欢迎回来， ";
    // Outside horizontal layout, names over 10 characters are cut: a 14-character name shows its
    // first 10 plus "...". username must be non-null.
    username = (Config.isHorizontal() || username.length() <= 10) ? username : (username.substring(0, 10) + "...");
    userName += username;

    SpannableString sp = new SpannableString(userName);
    // Colors from index 5 to the end, covering the prefix's trailing space and the name.
    sp.setSpan(new ForegroundColorSpan(0xb3232323), 5, userName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

    // Any earlier toast is cancelled so only one is on screen; the new one replaces it in the
    // static field.
    if (LoginManager.mUserLoginToast != null) {
      LoginManager.mUserLoginToast.cancel();
    }
    Config.init(mContext);
    LoginManager.mUserLoginToast = new UserLoginToast(LoginManager.getInstance().getLoginApplicationContext(), sp, AUTO_DISMISS_WELCOME_TIME);
    // 显示UI
    LoginManager.mUserLoginToast.show();
  }
}
