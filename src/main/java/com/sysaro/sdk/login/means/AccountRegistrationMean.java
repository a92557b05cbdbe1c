/*
 * Keeps one lazily created instance and a static Context, which init must set before showRegName,
 * because the nickname-entry view is built from it. showRegName builds that view once, wires its
 * back button and its listener to handlers owned by NormalLoginMean, and then passes it to
 * LoginAnimationMean to be animated in.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.view.View;

import com.sysaro.sdk.login.view.ViewLogin;

public class AccountRegistrationMean {

    private static AccountRegistrationMean instance = null;

    private AccountRegistrationMean(){
    }


    private static Context mContext = null;

    public static AccountRegistrationMean getInstance() {
        if (instance == null) {
            synchronized (AccountRegistrationMean.class) {
                if (instance == null) {
                    instance = new AccountRegistrationMean();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }


    //账号注册-填写昵称界面
    private ViewLogin mViewRegName = null;

    //显示昵称输入弹框
    public void showRegName() {
        // The view is built and wired only on the first call, and later calls reuse it, so a
        // Context set by init after that first call does not reach this view.
        if (mViewRegName == null) {
            mViewRegName = new ViewLogin(mContext);
            mViewRegName.btnBack.setOnClickListener(NormalLoginMean.getInstance().onClickBack);
            // The shared onClickBack handler is also used by other screens, so the tag 4 tells it
            // which screen the back press came from.
            mViewRegName.btnBack.setTag(Integer.valueOf(4));//返回标识
            //设置监听
            mViewRegName.setOnLoginViewListener(NormalLoginMean.getInstance().mOnViewLoginAndRegListener);
            //设置输入框界面
            mViewRegName.setType(ViewLogin.TYPE_REG);
            //设置返回按钮可见
            mViewRegName.btnBack.setVisibility(View.VISIBLE);
        }
        // Runs on every call, including when the view is reused, so each call animates the same
        // instance in as the next screen.
        LoginAnimationMean.getInstance().showNextViewAnim(mViewRegName);
    }



}
