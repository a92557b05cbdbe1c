package com.sysaro.sdk.suspendbox;

/**
 * The game's listener for the float window: the menu's switch-account actions call it.
 */
public interface floatWindowListener {
    void onSwitchUser();
}
