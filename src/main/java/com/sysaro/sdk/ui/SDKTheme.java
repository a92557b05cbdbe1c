package com.sysaro.sdk.ui;

public class SDKTheme {

    /**
     * Colors are ARGB; an alpha of 0xB3 is about 70% opaque.
     */
    public static final int SDK_MAIN_COLOR = 0xB3232323;//主调色
    public static final int SDK_MAIN_DARK_COLOR = 0xFFEC6F00;//深色
    public static final int SDK_MAIN_TITLE_COLOR = 0xFF858283;//标题色

    public static final int SDK_MAIN_COLOR_NEW = 0xB3157CF8;//主调色 new color

}
