/*
 * Builds one registration panel and passes it to LoginAnimationMean, which slides it in as the
 * current login view. The panel is wired to NormalLoginMean's back handler and
 * NewNormalLoginMean's login-and-register listener, and set to the register type.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.view.View;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.view.NewViewLogin;
import com.sysaro.sdk.login.view.ViewLogin;

public class NewAccountRegistrationMean {

  private static NewAccountRegistrationMean instance;
  private static Context mContext;

  private NewViewLogin mViewRegName = null; //默认注册表现形式

  private NewAccountRegistrationMean() {
  }

  public static NewAccountRegistrationMean getInstance() {
    if (instance == null) {
      synchronized (NewAccountRegistrationMean.class) {
        if (instance == null) {
          instance = new NewAccountRegistrationMean();
        }
      }
    }
    return instance;
  }

  public void init(Context context) {
    mContext = context;
  }

  /**
   * 显示注册第一步骤
   */
  public void showRegName() {
    // Created once with the SDK's activity; later calls reuse the same panel and listeners.
    if (mViewRegName == null) {
      mViewRegName = new NewViewLogin(FTYXSDK.getInstance().getActivity());

      mViewRegName.btnBack.setOnClickListener(NormalLoginMean.getInstance().onClickBack);
      mViewRegName.btnBack.setTag(4);

      mViewRegName.setOnLoginViewListener(NewNormalLoginMean.getInstance().mOnViewLoginAndRegListener);
      mViewRegName.setType(ViewLogin.TYPE_REG);

      mViewRegName.btnBack.setVisibility(View.VISIBLE);
    }
    // Ignored while another panel transition is still running.
    LoginAnimationMean.getInstance().showNextViewAnim(mViewRegName);
  }
}
