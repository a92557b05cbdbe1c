/*
 * Gives each login view a FrameLayout container tagged with its owning BaseView, so code holding
 * only the view can reach the object through getTag. Subclasses get the stored context, a dp
 * helper that delegates to UiUtils, and hideKeyboard. setParent and getParent link views into a
 * chain, and onClose is an empty hook for subclasses.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.sysaro.sdk.ui.UiUtils;

public class BaseView {
    private Context context;
    private Object tag = null;
    private BaseView parent = null;
    final FrameLayout container;

    BaseView(Context context) {
        this.context = context;
        this.container = new FrameLayout(context);
        FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(-2, -2);
        layParams.gravity = 17;
        container.setTag(this);
    }

    public void onClose() {

    }

    int dp(float value) {
        return UiUtils.dp(value);
    }

    /**
     * Looks up the input method service by its string name and hides the soft keyboard for the
     * window holding view. The view must be attached, or it has no window token.
     */
    void hideKeyboard(EditText view) {
        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService("input_method");
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void setParent(BaseView parent) {
        this.parent = parent;
    }

    Context getContext() {
        return context;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public BaseView getParent() {
        return parent;
    }
}
