package com.lanvelor.fnsdk.tool.gdtaction;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int base_login_btn_refresh_red=0x7f020003;
        public static final int exit_dlg_btn_close=0x7f020016;
        public static final int fnsdk_demo_app_icon=0x7f020017;
        public static final int fnsdk_pop_loading_circle=0x7f020018;
        public static final int fnsdk_pop_loading_text=0x7f020019;
        public static final int fnsdk_pop_webview_btn_back=0x7f02001a;
        public static final int fnsdk_pop_webview_btn_back_red=0x7f02001b;
        public static final int fnsdk_pop_webview_btn_back_selector=0x7f02001c;
        public static final int fnsdk_pop_webview_btn_back_white=0x7f02001d;
        public static final int fnsdk_pop_webview_btn_close_red=0x7f02001e;
        public static final int fnsdk_pop_webview_btn_close_selector=0x7f02001f;
        public static final int fnsdk_pop_webview_btn_close_white=0x7f020020;
        public static final int fnsdk_pop_webview_btn_forward=0x7f020021;
        public static final int fnsdk_pop_webview_btn_forward_red=0x7f020022;
        public static final int fnsdk_pop_webview_btn_forward_selector=0x7f020023;
        public static final int fnsdk_pop_webview_btn_forward_white=0x7f020024;
        public static final int fnsdk_pop_webview_btn_refresh=0x7f020025;
        public static final int fnsdk_pop_webview_btn_refresh_red=0x7f020026;
        public static final int fnsdk_pop_webview_btn_refresh_selector=0x7f020027;
        public static final int fnsdk_pop_webview_btn_refresh_white=0x7f020028;
        public static final int fnsdk_pop_webview_progressbar=0x7f020029;
    }
    public static final class id {
        public static final int edt_pay_price=0x7f0a007d;
        public static final int edt_reg_uid=0x7f0a007b;
        public static final int fn_btn_show_banner_ad=0x7f0a007e;
        public static final int fn_btn_show_captcha=0x7f0a0080;
        public static final int fn_btn_show_splash_ad=0x7f0a007c;
        public static final int fn_btn_test=0x7f0a007f;
        public static final int fn_tv_show_name=0x7f0a0081;
        public static final int fn_webview_btn_back=0x7f0a0087;
        public static final int fn_webview_btn_close=0x7f0a008a;
        public static final int fn_webview_btn_forward=0x7f0a0088;
        public static final int fn_webview_btn_refresh=0x7f0a0089;
        public static final int fnsdk_pop_webview=0x7f0a0084;
        public static final int fnsdk_progressbar=0x7f0a0085;
        public static final int fnsdk_webview_frame=0x7f0a0082;
        public static final int fnsdk_webview_helper=0x7f0a0083;
        public static final int video_fullView=0x7f0a0086;
    }
    public static final class layout {
        public static final int fnsdk_pop_webview_dialog=0x7f04000b;
        public static final int fnsdk_pop_webview_helper_include=0x7f04000c;
    }
}
