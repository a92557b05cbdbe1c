/*
 * A RelativeLayout that keeps a reference to its login view; onTouchEvent only calls the
 * superclass, so touch handling is unchanged.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** 持有所属登录视图的相对布局容器 */
class TouchLayout extends RelativeLayout {

    final BaseLoginView owner;

    TouchLayout(BaseLoginView activity, Context context) {
        super(context);
        this.owner = activity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
