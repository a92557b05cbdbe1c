/*
 * Adds a content view to BaseView, plus a hide step that takes the container out of layout and
 * clears contentView's animation.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.view.View;

public class BaseContentView extends BaseView {
    View contentView;

    protected BaseContentView(Context context) {
        super(context);
    }

    public void hide() {
        container.setVisibility(View.GONE);
        contentView.clearAnimation();
    }
}
