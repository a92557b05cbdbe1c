// Stand-in for the copied expandable-layout library's listener (see ExpandableLinearLayout).
package com.sysaro.sdk.ui.expand;

public interface ExpandableLayoutListener {

    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
