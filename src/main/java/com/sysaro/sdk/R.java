package com.sysaro.sdk;

public final class R {

    public static final class attr {
        public static final int cpv_animAutostart = 2130771968;
        public static final int cpv_animDuration = 2130771969;
        public static final int cpv_animSteps = 2130771970;
        public static final int cpv_animSwoopDuration = 2130771971;
        public static final int cpv_animSyncDuration = 2130771972;
        public static final int cpv_color = 2130771973;
        public static final int cpv_indeterminate = 2130771974;
        public static final int cpv_maxProgress = 2130771975;
        public static final int cpv_progress = 2130771976;
        public static final int cpv_startAngle = 2130771977;
        public static final int cpv_thickness = 2130771978;
        public static final int hintText = 2130771979;
        public static final int leftText = 2130771980;
        public static final int lightText = 2130771981;
        public static final int rightText = 2130771982;
        public static final int title = 2130771983;
        public static final int useback = 2130771984;
        public static final int useclose = 2130771985;

        private attr() {
        }
    }

    public static final class bool {
        public static final int cpv_default_anim_autostart = 2130837504;
        public static final int cpv_default_is_indeterminate = 2130837505;

        private bool() {
        }
    }

    public static final class color {
        public static final int app_text_color = 2130903040;
        public static final int app_text_color2 = 2130903041;
        public static final int box_background = 2130903042;
        public static final int box_but_down = 2130903043;
        public static final int box_but_text = 2130903044;
        public static final int box_content = 2130903045;
        public static final int box_edge = 2130903046;
        public static final int box_main = 2130903047;
        public static final int box_title = 2130903048;
        public static final int box_word = 2130903049;
        public static final int cpv_default_color = 2130903050;
        public static final int pay_act_bg = 2130903051;
        public static final int pay_act_bottom_triangle_bg = 2130903052;
        public static final int pay_act_divider_bg = 2130903053;
        public static final int pay_act_fl_bg = 2130903054;
        public static final int pay_act_hint_text = 2130903055;
        public static final int pay_act_product_bg = 2130903056;
        public static final int pay_act_sl_bg = 2130903057;
        public static final int pay_act_text = 2130903058;
        public static final int pay_card_bg = 2130903059;
        public static final int pay_card_suggest = 2130903060;
        public static final int pay_card_tab_text = 2130903061;
        public static final int pay_close_exit = 2130903062;
        public static final int pay_color_primary = 2130903063;
        public static final int pay_confirm_btn_text = 2130903064;
        public static final int pay_confirm_btn_unable = 2130903065;
        public static final int pay_multi_bg = 2130903066;
        public static final int pay_progress_ball_one = 2130903067;
        public static final int pay_progress_ball_text = 2130903068;
        public static final int pay_progress_ball_two = 2130903069;
        public static final int redpacket_background = 2130903070;
        public static final int redpacket_title_background = 2130903071;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cpv_default_thickness = 2130968576;
        public static final int pay_act_land_botoom_simple_height = 2130968577;
        public static final int pay_act_land_bottom_divider_height = 2130968578;
        public static final int pay_act_land_bottom_divider_left_width = 2130968579;
        public static final int pay_act_land_bottom_divider_right_width = 2130968580;
        public static final int pay_act_land_bottom_divider_width = 2130968581;
        public static final int pay_act_land_bottom_height = 2130968582;
        public static final int pay_act_land_bottom_text_size = 2130968583;
        public static final int pay_act_land_fl_height = 2130968584;
        public static final int pay_act_land_fl_icon_height = 2130968585;
        public static final int pay_act_land_fl_icon_padding_top = 2130968586;
        public static final int pay_act_land_fl_icon_text_padding = 2130968587;
        public static final int pay_act_land_fl_icon_width = 2130968588;
        public static final int pay_act_land_fl_item_height = 2130968589;
        public static final int pay_act_land_fl_name_size = 2130968590;
        public static final int pay_act_land_fl_padding_left = 2130968591;
        public static final int pay_act_land_fl_padding_right = 2130968592;
        public static final int pay_act_land_fl_padding_top = 2130968593;
        public static final int pay_act_land_main_text_size = 2130968594;
        public static final int pay_act_land_product_height = 2130968595;
        public static final int pay_act_land_sl_height = 2130968596;
        public static final int pay_act_land_sl_icon_height = 2130968597;
        public static final int pay_act_land_sl_icon_padding_top = 2130968598;
        public static final int pay_act_land_sl_icon_text_padding = 2130968599;
        public static final int pay_act_land_sl_icon_width = 2130968600;
        public static final int pay_act_land_sl_item_height = 2130968601;
        public static final int pay_act_land_sl_name_size = 2130968602;
        public static final int pay_act_land_sl_padding_bottom = 2130968603;
        public static final int pay_act_land_sl_padding_left = 2130968604;
        public static final int pay_act_land_sl_padding_right = 2130968605;
        public static final int pay_act_land_title_back_marginLeft = 2130968606;
        public static final int pay_act_land_title_close_marginRight = 2130968607;
        public static final int pay_act_land_title_close_width = 2130968608;
        public static final int pay_act_land_title_divider_height = 2130968609;
        public static final int pay_act_land_title_height = 2130968610;
        public static final int pay_act_land_width = 2130968611;
        public static final int pay_act_port_marginBottom = 2130968612;
        public static final int pay_act_port_title_height = 2130968613;
        public static final int pay_act_port_width = 2130968614;
        public static final int pay_card_input_btn_height = 2130968615;
        public static final int pay_card_input_btn_marginTop = 2130968616;
        public static final int pay_card_input_height = 2130968617;
        public static final int pay_card_input_number_marginTop = 2130968618;
        public static final int pay_card_input_password_marginTop = 2130968619;
        public static final int pay_card_input_text_marginLeft = 2130968620;
        public static final int pay_card_input_text_size = 2130968621;
        public static final int pay_card_marginLeft = 2130968622;
        public static final int pay_card_suggest_text_size = 2130968623;
        public static final int pay_card_tab_height = 2130968624;
        public static final int pay_card_tab_indicator_height = 2130968625;
        public static final int pay_card_tab_text_size = 2130968626;
        public static final int pay_card_text_marginBottom = 2130968627;
        public static final int pay_card_text_marginLeft = 2130968628;
        public static final int pay_card_text_marginTop = 2130968629;
        public static final int pay_card_text_number_marginRight = 2130968630;
        public static final int pay_card_title_width = 2130968631;
        public static final int pay_close_land_btn_height = 2130968632;
        public static final int pay_close_land_btn_marginLeft = 2130968633;
        public static final int pay_close_land_btn_marginRight = 2130968634;
        public static final int pay_close_land_btn_marginTop = 2130968635;
        public static final int pay_close_land_btn_width = 2130968636;
        public static final int pay_close_land_paddingBottom = 2130968637;
        public static final int pay_close_land_text_marginTop = 2130968638;
        public static final int pay_close_land_text_size = 2130968639;
        public static final int pay_close_land_width = 2130968640;
        public static final int pay_fail_btn_text_size = 2130968641;
        public static final int pay_fail_content_height = 2130968642;
        public static final int pay_fail_content_text_size = 2130968643;
        public static final int pay_fail_title_height = 2130968644;
        public static final int pay_fail_title_text_size = 2130968645;
        public static final int pay_fail_width = 2130968646;
        public static final int pay_load_two_ball_height = 2130968647;
        public static final int pay_load_two_ball_width = 2130968648;
        public static final int pay_main_land_bottom_drop_height = 2130968649;
        public static final int pay_main_land_bottom_drop_width = 2130968650;
        public static final int pay_main_land_bottom_marginRight = 2130968651;
        public static final int pay_main_port_indicator_marginTop = 2130968652;
        public static final int pay_main_port_point_marginLeft = 2130968653;
        public static final int pay_main_port_point_width = 2130968654;
        public static final int pay_main_port_viewpager_height = 2130968655;
        public static final int pay_multi_block_height = 2130968656;
        public static final int pay_multi_high_text_size = 2130968657;
        public static final int pay_multi_hint_text_size = 2130968658;
        public static final int pay_multi_left_text_size = 2130968659;
        public static final int pay_multi_right_text_size = 2130968660;
        public static final int redpacket_content_size = 2130968661;
        public static final int redpacket_default_margin = 2130968662;
        public static final int redpacket_title_close = 2130968663;
        public static final int redpacket_title_high = 2130968664;
        public static final int redpacket_title_size = 2130968665;
        public static final int two_ball_distance = 2130968666;
        public static final int two_ball_one_max_size = 2130968667;
        public static final int two_ball_one_min_size = 2130968668;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int box_base_sms = 2131034112;
        public static final int box_base_user = 2131034113;
        public static final int box_base_zhifubao = 2131034114;
        public static final int box_btn_back = 2131034115;
        public static final int box_btn_back2 = 2131034116;
        public static final int box_btn_close = 2131034117;
        public static final int box_head_portrait = 2131034118;
        public static final int box_item_10_normal = 2131034119;
        public static final int box_item_11_normal = 2131034120;
        public static final int box_item_2_normal = 2131034121;
        public static final int box_item_5_normal = 2131034122;
        public static final int box_item_7_normal = 2131034123;
        public static final int box_item_9_normal = 2131034124;
        public static final int box_list_term = 2131034125;
        public static final int box_main = 2131034126;
        public static final int box_narrow = 2131034127;
        public static final int button_selector = 2131034128;
        public static final int edit_background = 2131034129;
        public static final int ic_launcher = 2131034130;
        public static final int in_room = 2131034131;
        public static final int new_box_item_11_normal = 2131034132;
        public static final int new_box_item_2_normal = 2131034133;
        public static final int new_box_item_5_normal = 2131034134;
        public static final int new_box_item_7_normal = 2131034135;
        public static final int new_box_item_9_normal = 2131034136;
        public static final int open_rectangle_bg = 2131034137;
        public static final int pay_btn_back_normal = 2131034138;
        public static final int pay_btn_back_press = 2131034139;
        public static final int pay_btn_close_normal = 2131034140;
        public static final int pay_btn_close_press = 2131034141;
        public static final int pay_btn_confirm_isable = 2131034142;
        public static final int pay_btn_confirm_normal = 2131034143;
        public static final int pay_btn_confirm_unable = 2131034144;
        public static final int pay_btn_drop_normal = 2131034145;
        public static final int pay_btn_drop_press = 2131034146;
        public static final int pay_card_input = 2131034147;
        public static final int pay_card_input_stroke = 2131034148;
        public static final int pay_close_exit = 2131034149;
        public static final int pay_corner = 2131034150;
        public static final int pay_corner_bottom = 2131034151;
        public static final int pay_corner_top = 2131034152;
        public static final int pay_icon_ali_normal = 2131034153;
        public static final int pay_icon_indicate_point_normal = 2131034154;
        public static final int pay_icon_indicate_point_select = 2131034155;
        public static final int pay_icon_jd_normal = 2131034156;
        public static final int pay_icon_notice_normal = 2131034157;
        public static final int pay_icon_phonecard_normal = 2131034158;
        public static final int pay_icon_qq_normal = 2131034159;
        public static final int pay_icon_wx_normal = 2131034160;
        public static final int pay_icon_xinyong_normal = 2131034161;
        public static final int pay_icon_yinhang_normal = 2131034162;
        public static final int pay_icon_youbi_normal = 2131034163;
        public static final int pay_indicator_point = 2131034164;
        public static final int pay_main_btn_back = 2131034165;
        public static final int pay_main_btn_close = 2131034166;
        public static final int pay_main_btn_drop = 2131034167;
        public static final int pay_triangle_activity_bottom = 2131034168;
        public static final int pay_youbi_stroke = 2131034169;
        public static final int rectangle_background_all = 2131034170;
        public static final int rectangle_background_down = 2131034171;
        public static final int rectangle_background_up = 2131034172;
        public static final int redpacket_but_1 = 2131034173;
        public static final int redpacket_but_2 = 2131034174;
        public static final int redpacket_but_3 = 2131034175;
        public static final int redpacket_function_bindphone = 2131034176;
        public static final int redpacket_function_bindzhifubao = 2131034177;
        public static final int redpacket_function_cancel = 2131034178;
        public static final int redpacket_function_customer = 2131034179;
        public static final int redpacket_function_hide = 2131034180;
        public static final int redpacket_function_realname = 2131034181;
        public static final int redpacket_function_switch = 2131034182;
        public static final int redpacket_function_unbindphone = 2131034183;
        public static final int redpacket_function_user = 2131034184;
        public static final int redpacket_main = 2131034185;
        public static final int redpacket_title = 2131034186;
        public static final int refresh = 2131034187;
        public static final int shape_normal = 2131034188;
        public static final int shape_pressed = 2131034189;
        public static final int vip_bg = 2131034190;
        public static final int vip_bg_2 = 2131034191;
        public static final int webview_background_all = 2131034192;
        public static final int webview_background_view = 2131034193;
        public static final int webview_bottom = 2131034194;
        public static final int webview_out_view = 2131034195;
        public static final int zoom = 2131034196;

        private drawable() {
        }
    }

    public static final class id {
        public static final int box = 2131099648;
        public static final int box_frame = 2131099649;
        public static final int box_more_title = 2131099650;
        public static final int box_more_view = 2131099651;
        public static final int box_narrow = 2131099652;
        public static final int btn_back = 2131099653;
        public static final int btn_exit = 2131099655;
        public static final int btn_goon = 2131099656;
        public static final int btn_more = 2131099660;
        public static final int btn_pay = 2131099661;
        public static final int edit_number = 2131099677;
        public static final int edit_password = 2131099678;
        public static final int fl_video = 2131099684;
        public static final int function_box_more = 2131099689;
        public static final int function_box_read = 2131099690;
        public static final int function_but_image = 2131099691;
        public static final int function_but_text = 2131099692;
        public static final int hint_text = 2131099693;
        public static final int id_circle_menu_item_center = 2131099694;
        public static final int id_circle_menu_item_image = 2131099695;
        public static final int id_circle_menu_item_text = 2131099696;
        public static final int in_room_webview = 2131099697;
        public static final int indicator = 2131099698;
        public static final int iv_icon = 2131099699;
        public static final int layout_bottom = 2131099700;
        public static final int layout_bottom_divider = 2131099701;
        public static final int layout_first_list = 2131099702;
        public static final int layout_product = 2131099703;
        public static final int layout_second_list = 2131099705;
        public static final int layout_tab = 2131099706;
        public static final int layout_title = 2131099707;
        public static final int line = 2131099708;
        public static final int live_view_close = 2131099709;
        public static final int live_webviwe = 2131099710;
        public static final int ll_bottom = 2131099711;
        public static final int ll_tab_container = 2131099712;
        public static final int loading_webview_bg = 2131099713;
        public static final int more_close = 2131099714;
        public static final int more_list = 2131099715;
        public static final int more_title = 2131099716;
        public static final int multi_left_money = 2131099717;
        public static final int multi_money = 2131099718;
        public static final int name = 2131099719;
        public static final int open_rectangle = 2131099720;
        public static final int pay_act = 2131099721;
        public static final int photo = 2131099722;
        public static final int progress = 2131099723;
        public static final int r_but_1 = 2131099724;
        public static final int r_but_10 = 2131099725;
        public static final int r_but_2 = 2131099726;
        public static final int r_but_3 = 2131099727;
        public static final int r_but_4 = 2131099728;
        public static final int r_but_5 = 2131099729;
        public static final int r_but_6 = 2131099730;
        public static final int r_but_7 = 2131099731;
        public static final int r_but_8 = 2131099732;
        public static final int r_but_9 = 2131099733;
        public static final int r_but_head = 2131099734;
        public static final int r_but_head_01 = 2131099735;
        public static final int r_but_head_02 = 2131099736;
        public static final int r_but_head_03 = 2131099737;
        public static final int read_web = 2131099738;
        public static final int read_web_null = 2131099739;
        public static final int read_web_title = 2131099740;
        public static final int redpacket_activity = 2131099741;
        public static final int redpacket_back = 2131099742;
        public static final int redpacket_but_cancel = 2131099743;
        public static final int redpacket_but_function_bindphone = 2131099744;
        public static final int redpacket_but_function_bindzhifubao = 2131099745;
        public static final int redpacket_but_function_customer = 2131099746;
        public static final int redpacket_but_function_hide = 2131099747;
        public static final int redpacket_but_function_realname = 2131099748;
        public static final int redpacket_but_function_switch = 2131099749;
        public static final int redpacket_but_function_unbindphone = 2131099750;
        public static final int redpacket_but_function_user = 2131099751;
        public static final int redpacket_but_getcode = 2131099752;
        public static final int redpacket_but_ok = 2131099753;
        public static final int redpacket_check_fast_money = 2131099754;
        public static final int redpacket_check_money = 2131099755;
        public static final int redpacket_close = 2131099756;
        public static final int redpacket_content = 2131099757;
        public static final int redpacket_exchange_close = 2131099758;
        public static final int redpacket_exchange_et_money = 2131099759;
        public static final int redpacket_exchange_ok = 2131099760;
        public static final int redpacket_exchange_radio0 = 2131099761;
        public static final int redpacket_exchange_radio1 = 2131099762;
        public static final int redpacket_exchange_radio2 = 2131099763;
        public static final int redpacket_exchange_radio3 = 2131099764;
        public static final int redpacket_exchange_radio4 = 2131099765;
        public static final int redpacket_exchange_radio5 = 2131099766;
        public static final int redpacket_exchange_radiogroup1 = 2131099767;
        public static final int redpacket_exchange_tips_close = 2131099768;
        public static final int redpacket_exchange_tips_ok = 2131099769;
        public static final int redpacket_get_fast_money = 2131099770;
        public static final int redpacket_get_money = 2131099771;
        public static final int redpacket_icon = 2131099772;
        public static final int redpacket_input_code = 2131099773;
        public static final int redpacket_input_name = 2131099774;
        public static final int redpacket_input_zfb = 2131099775;
        public static final int redpacket_text_fast_money = 2131099776;
        public static final int redpacket_text_money = 2131099777;
        public static final int redpacket_text_title = 2131099778;
        public static final int redpacket_text_user_name = 2131099779;
        public static final int redpacket_title = 2131099780;
        public static final int redpacket_top_title = 2131099781;
        public static final int refresh_webview = 2131099782;
        public static final int rl_input_number = 2131099783;
        public static final int rl_input_password = 2131099784;
        public static final int rl_item = 2131099785;
        public static final int rl_title_back = 2131099786;
        public static final int rl_title_close = 2131099787;
        public static final int rl_title_number = 2131099788;
        public static final int rl_title_password = 2131099789;
        public static final int room_hint = 2131099790;
        public static final int room_id = 2131099791;
        public static final int room_id_num_view = 2131099792;
        public static final int room_num = 2131099793;
        public static final int room_title = 2131099794;
        public static final int send_code_but = 2131099795;
        public static final int tab_menu = 2131099796;
        public static final int tab_menu_new = 2131099797;
        public static final int title = 2131099798;
        public static final int title_head = 2131099799;
        public static final int tv_alert_dialog_message = 2131099800;
        public static final int tv_alert_dialog_message1 = 2131099801;
        public static final int tv_alert_dialog_no = 2131099802;
        public static final int tv_alert_dialog_title = 2131099803;
        public static final int tv_alert_dialog_yes = 2131099804;
        public static final int tv_content = 2131099805;
        public static final int tv_hint = 2131099806;
        public static final int tv_left = 2131099807;
        public static final int tv_light = 2131099808;
        public static final int tv_load_text = 2131099809;
        public static final int tv_money = 2131099810;
        public static final int tv_more = 2131099811;
        public static final int tv_product_name = 2131099812;
        public static final int tv_right = 2131099813;
        public static final int tv_text = 2131099815;
        public static final int tv_title = 2131099816;
        public static final int value = 2131099817;
        public static final int viewpager = 2131099818;
        public static final int webview_close = 2131099819;
        public static final int webview_dialog = 2131099820;
        public static final int webview_minigame = 2131099821;
        public static final int webview_progerssbar = 2131099822;
        public static final int zoom_webview = 2131099823;

        private id() {
        }
    }

    public static final class integer {
        public static final int cpv_default_anim_duration = 2131165184;
        public static final int cpv_default_anim_steps = 2131165185;
        public static final int cpv_default_anim_swoop_duration = 2131165186;
        public static final int cpv_default_anim_sync_duration = 2131165187;
        public static final int cpv_default_max_progress = 2131165188;
        public static final int cpv_default_progress = 2131165189;
        public static final int cpv_default_start_angle = 2131165190;

        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_webview = 2131230721;
        public static final int float_box_frame = 2131230722;
        public static final int float_box_function_but = 2131230723;
        public static final int float_box_item = 2131230724;
        public static final int float_box_list_item = 2131230725;
        public static final int float_box_more_title = 2131230726;
        public static final int float_box_more_view = 2131230727;
        public static final int float_box_read_view = 2131230728;
        public static final int float_box_view = 2131230729;
        public static final int live_streaming_view = 2131230730;
        public static final int live_streaming_view_out_dialog = 2131230731;
        public static final int live_streaming_view_portrait = 2131230732;
        public static final int load_order = 2131230733;
        public static final int load_query = 2131230734;
        public static final int pay_activity = 2131230735;
        public static final int pay_card = 2131230736;
        public static final int pay_card_phone = 2131230737;
        public static final int pay_card_ssjj = 2131230738;
        public static final int pay_card_tab = 2131230739;
        public static final int pay_close = 2131230740;
        public static final int pay_first_list_item = 2131230741;
        public static final int pay_main = 2131230742;
        public static final int pay_main_bottom = 2131230743;
        public static final int pay_main_bottom_divider = 2131230744;
        public static final int pay_main_first_list = 2131230745;
        public static final int pay_main_product = 2131230746;
        public static final int pay_main_second_list = 2131230747;
        public static final int pay_main_title = 2131230748;
        public static final int pay_multi_text = 2131230749;
        public static final int pay_result = 2131230750;
        public static final int pay_second_list_item = 2131230751;
        public static final int pay_youbi = 2131230752;
        public static final int redpacket_bindzfb_view = 2131230753;
        public static final int redpacket_exchange_tips_view = 2131230754;
        public static final int redpacket_exchange_view = 2131230755;
        public static final int redpacket_exchange_view_portrait = 2131230756;
        public static final int redpacket_goto_activity_view = 2131230757;
        public static final int redpacket_icon_view = 2131230758;
        public static final int redpacket_main_view = 2131230759;
        public static final int redpacket_main_view_portrait = 2131230760;
        public static final int redpacket_title = 2131230761;
        public static final int redpacket_user_view = 2131230762;
        public static final int redpacket_user_view_portrait = 2131230763;
        public static final int send_code_but_view = 2131230764;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131361792;
        public static final int pay_activity_main_title = 2131361793;
        public static final int pay_back_game = 2131361794;
        public static final int pay_back_pay = 2131361795;
        public static final int pay_card_btn = 2131361796;
        public static final int pay_card_number = 2131361797;
        public static final int pay_card_number_hint = 2131361798;
        public static final int pay_card_password = 2131361799;
        public static final int pay_card_password_hint = 2131361800;
        public static final int pay_close_exit_text = 2131361801;
        public static final int pay_close_goon_text = 2131361802;
        public static final int pay_close_text = 2131361803;
        public static final int pay_install_qq = 2131361804;
        public static final int pay_install_wx = 2131361805;
        public static final int pay_load_order_default = 2131361806;
        public static final int pay_load_query_default = 2131361807;
        public static final int pay_main_bottom_drop = 2131361808;
        public static final int pay_name_ali = 2131361809;
        public static final int pay_name_alih5 = 2131361810;
        public static final int pay_name_jdh5 = 2131361811;
        public static final int pay_name_phone_card = 2131361812;
        public static final int pay_name_qq = 2131361813;
        public static final int pay_name_ssjj_card = 2131361814;
        public static final int pay_name_wx = 2131361815;
        public static final int pay_name_wxh5 = 2131361816;
        public static final int pay_name_xinyong = 2131361817;
        public static final int pay_name_yinhang = 2131361818;
        public static final int pay_name_youbi = 2131361819;
        public static final int pay_paylist_fail = 2131361820;
        public static final int pay_phone_card_bottom_suggest = 2131361821;
        public static final int pay_phone_card_title = 2131361822;
        public static final int pay_result_cancel = 2131361823;
        public static final int pay_result_card_success = 2131361824;
        public static final int pay_result_fail = 2131361825;
        public static final int pay_result_h5_toyoubi = 2131361826;
        public static final int pay_result_h5_waiting = 2131361827;
        public static final int pay_result_notfound = 2131361828;
        public static final int pay_result_success = 2131361829;
        public static final int pay_result_waiting = 2131361830;
        public static final int pay_ssjj_card_bottom_suggest = 2131361831;
        public static final int pay_ssjj_card_title = 2131361832;
        public static final int pay_youbi_account = 2131361833;
        public static final int pay_youbi_bottom_suggest = 2131361834;
        public static final int pay_youbi_btn_loading = 2131361835;
        public static final int pay_youbi_btn_not_enough = 2131361836;
        public static final int pay_youbi_btn_pay = 2131361837;
        public static final int pay_youbi_left_money = 2131361838;
        public static final int pay_youbi_load_fail = 2131361839;
        public static final int pay_youbi_loading = 2131361840;
        public static final int pay_youbi_money = 2131361841;
        public static final int pay_youbi_title = 2131361842;
        public static final int redpacket_title_main = 2131361843;
        public static final int redpacket_title_user = 2131361844;

        private string() {
        }
    }

    public static final class style {
        public static final int common_dialog = 2131427328;
        public static final int pay_confirm_btn = 2131427329;
        public static final int pay_confirm_btn_isable = 2131427330;
        public static final int transparent_dialog = 2131427331;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CircularProgressView_cpv_animAutostart = 0;
        public static final int CircularProgressView_cpv_animDuration = 1;
        public static final int CircularProgressView_cpv_animSteps = 2;
        public static final int CircularProgressView_cpv_animSwoopDuration = 3;
        public static final int CircularProgressView_cpv_animSyncDuration = 4;
        public static final int CircularProgressView_cpv_color = 5;
        public static final int CircularProgressView_cpv_indeterminate = 6;
        public static final int CircularProgressView_cpv_maxProgress = 7;
        public static final int CircularProgressView_cpv_progress = 8;
        public static final int CircularProgressView_cpv_startAngle = 9;
        public static final int CircularProgressView_cpv_thickness = 10;
        public static final int MultiTextView_hintText = 0;
        public static final int MultiTextView_leftText = 1;
        public static final int MultiTextView_lightText = 2;
        public static final int MultiTextView_rightText = 3;
        public static final int TitleLayout_title = 0;
        public static final int TitleLayout_useback = 1;
        public static final int TitleLayout_useclose = 2;
        public static final int[] CircularProgressView = new int[]{R.attr.cpv_animAutostart, R.attr.cpv_animDuration, R.attr.cpv_animSteps, R.attr.cpv_animSwoopDuration, R.attr.cpv_animSyncDuration, R.attr.cpv_color, R.attr.cpv_indeterminate, R.attr.cpv_maxProgress, R.attr.cpv_progress, R.attr.cpv_startAngle, R.attr.cpv_thickness};
        public static final int[] MultiTextView = new int[]{R.attr.hintText, R.attr.leftText, R.attr.lightText, R.attr.rightText};
        public static final int[] TitleLayout = new int[]{R.attr.title, R.attr.useback, R.attr.useclose};

        private styleable() {
        }
    }

    private R() {
    }
}
