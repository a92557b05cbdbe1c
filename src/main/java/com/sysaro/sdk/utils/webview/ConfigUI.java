package com.sysaro.sdk.utils.webview;

/**
 * Sizes (dp) of the web dialog's title bar buttons.
 */
public class ConfigUI {
    public static float btnCloseWidth = 45;
    public static float btnCloseHeight = 45;
}
