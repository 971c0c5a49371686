package com.almevia.p16.vsg;

public final class R {
    public static final class anim {
        /** * 对话框入场动画 */
        public static final int vsg_sdk_dialog_enter = 0x7f050000;
        /** * 对话框离场动画 */
        public static final int vsg_sdk_dialog_exit = 0x7f050001;
        /** * page切换动画 */
        public static final int vsg_sdk_splash_in = 0x7f050002;
        /** * page切换动画 */
        public static final int vsg_sdk_splash_out = 0x7f050003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int vsg_sdk_color_white = 0x7f090000;
        public static final int vsg_sdk_color_white_80 = 0x7f090001;
        public static final int vsg_sdk_color_black = 0x7f090002;
        public static final int vsg_sdk_color_grey = 0x7f090003;
        public static final int vsg_sdk_color_line = 0x7f090004;
        public static final int vsg_sdk_color_blue = 0x7f090005;
        public static final int vsg_sdk_color_blue2 = 0x7f090006;
        public static final int vsg_sdk_dialog_grey = 0x7f090007;
        public static final int vsg_sdk_dialog_n = 0x7f090008;
        public static final int vsg_sdk_dialog_p = 0x7f090009;
        public static final int vsg_sdk_color_red = 0x7f09000a;
        public static final int vsg_sdk_color_fe = 0x7f09000b;
        public static final int vsg_sdk_btn_f = 0x7f09000c;
        public static final int vsg_sdk_edit_text_color = 0x7f09000d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
        public static final int vsg_sdk_dp_1 = 0x7f070002;
        public static final int vsg_sdk_dp_2 = 0x7f070003;
        public static final int vsg_sdk_dp_5 = 0x7f070004;
        public static final int vsg_sdk_dp_10 = 0x7f070005;
        public static final int vsg_sdk_dp_15 = 0x7f070006;
        public static final int vsg_sdk_dp_25 = 0x7f070007;
        public static final int vsg_sdk_dp_30 = 0x7f070008;
        public static final int vsg_sdk_dp_35 = 0x7f070009;
        public static final int vsg_sdk_dp_45 = 0x7f07000a;
        public static final int vsg_sdk_dp_50 = 0x7f07000b;
        public static final int vsg_sdk_dp_75 = 0x7f07000c;
        public static final int vsg_sdk_dp_80 = 0x7f07000d;
        public static final int vsg_sdk_dp_100 = 0x7f07000e;
        public static final int vsg_sdk_dp_200 = 0x7f07000f;
        public static final int vsg_sdk_dp_250 = 0x7f070010;
        public static final int vsg_sdk_sp_10 = 0x7f070011;
        public static final int vsg_sdk_sp_12 = 0x7f070012;
        public static final int vsg_sdk_sp_14 = 0x7f070013;
        public static final int vsg_sdk_sp_15 = 0x7f070014;
        public static final int vsg_sdk_sp_16 = 0x7f070015;
    }
    public static final class drawable {
        public static final int btn_login_facebook = 0x7f020000;
        public static final int btn_login_google = 0x7f020001;
        public static final int ic_launcher = 0x7f020002;
        public static final int vsg_btn_red = 0x7f020003;
        public static final int vsg_sdk = 0x7f020004;
        public static final int vsg_sdk_account = 0x7f020005;
        public static final int vsg_sdk_act_lighter = 0x7f020006;
        public static final int vsg_sdk_act_normal = 0x7f020007;
        public static final int vsg_sdk_back_lighter = 0x7f020008;
        public static final int vsg_sdk_back_normal = 0x7f020009;
        public static final int vsg_sdk_bar_account_btn = 0x7f02000a;
        public static final int vsg_sdk_bar_act_btn = 0x7f02000b;
        public static final int vsg_sdk_bar_btn = 0x7f02000c;
        public static final int vsg_sdk_bar_git_btn = 0x7f02000d;
        public static final int vsg_sdk_bg = 0x7f02000e;
        public static final int vsg_sdk_bg_input = 0x7f02000f;
        public static final int vsg_sdk_cancel_btn = 0x7f020010;
        public static final int vsg_sdk_close_btn = 0x7f020011;
        public static final int vsg_sdk_close_n = 0x7f020012;
        public static final int vsg_sdk_close_p = 0x7f020013;
        public static final int vsg_sdk_code = 0x7f020014;
        public static final int vsg_sdk_common_btn = 0x7f020015;
        public static final int vsg_sdk_delete_btn = 0x7f020016;
        public static final int vsg_sdk_delete_n = 0x7f020017;
        public static final int vsg_sdk_delete_p = 0x7f020018;
        public static final int vsg_sdk_down = 0x7f020019;
        public static final int vsg_sdk_edit_bg = 0x7f02001a;
        public static final int vsg_sdk_frame = 0x7f02001b;
        public static final int vsg_sdk_frame2 = 0x7f02001c;
        public static final int vsg_sdk_gift_lighter = 0x7f02001d;
        public static final int vsg_sdk_gift_normal = 0x7f02001e;
        public static final int vsg_sdk_loading = 0x7f02001f;
        public static final int vsg_sdk_login_onekey_lighter = 0x7f020020;
        public static final int vsg_sdk_login_onekey_normal = 0x7f020021;
        public static final int vsg_sdk_logo = 0x7f020022;
        public static final int vsg_sdk_lr_code_lighter = 0x7f020023;
        public static final int vsg_sdk_lr_code_normal = 0x7f020024;
        public static final int vsg_sdk_lr_phone_lighter = 0x7f020025;
        public static final int vsg_sdk_lr_phone_normal = 0x7f020026;
        public static final int vsg_sdk_lr_psw_lighter = 0x7f020027;
        public static final int vsg_sdk_lr_psw_normal = 0x7f020028;
        public static final int vsg_sdk_lr_user_lighter = 0x7f020029;
        public static final int vsg_sdk_lr_user_normal = 0x7f02002a;
        public static final int vsg_sdk_on = 0x7f02002b;
        public static final int vsg_sdk_passwd = 0x7f02002c;
        public static final int vsg_sdk_phone = 0x7f02002d;
        public static final int vsg_sdk_pop_item = 0x7f02002e;
        public static final int vsg_sdk_progress = 0x7f02002f;
        public static final int vsg_sdk_switch_btn = 0x7f020030;
        public static final int vsg_sdk_switch_n = 0x7f020031;
        public static final int vsg_sdk_switch_p = 0x7f020032;
        public static final int vsg_sdk_up = 0x7f020033;
        public static final int vsg_sdk_user_lighter = 0x7f020034;
        public static final int vsg_sdk_user_normal = 0x7f020035;
        public static final int x3yx_sdk_half_bar = 0x7f020036;
    }
    public static final class id {
        public static final int vsg_sdk_one_key_login = 0x7f0b0005;
        public static final int vsg_sdk_account_list_item_name = 0x7f0b0006;
        public static final int vsg_sdk_account_list_item_delete = 0x7f0b0007;
        public static final int vsg_sdk_account_listview = 0x7f0b0008;
        public static final int vsg_sdk_autologin_account = 0x7f0b000d;
        public static final int vsg_sdk_account_switch = 0x7f0b000e;
        public static final int vsg_sdk_bar_btn = 0x7f0b000f;
        public static final int vsg_sdk_main_webview = 0x7f0b000b;
        public static final int textView = 0x7f0b000c;
        public static final int vsg_sdk_splash = 0x7f0b000a;
        public static final int activity_splash = 0x7f0b0009;
        public static final int vsg_sdk_bar_menu_layout = 0x7f0b0010;
        public static final int vsg_sdk_bar_git = 0x7f0b0011;
        public static final int vsg_sdk_bar_act = 0x7f0b0012;
        public static final int vsg_sdk_bar_account = 0x7f0b0013;
        public static final int vsg_sdk_find_passwd_iphone_num = 0x7f0b0014;
        public static final int vsg_sdk_find_passwd_iphone_code = 0x7f0b0015;
        public static final int vsg_sdk_find_passwd_getphonecode_btn = 0x7f0b0016;
        public static final int vsg_sdk_login_new_password = 0x7f0b0017;
        public static final int vsg_sdk_login_new_password_confirm = 0x7f0b0018;
        public static final int vsg_sdk_find_passwd_btn = 0x7f0b0019;
        public static final int vsg_sdk_half_bar_btn = 0x7f0b001a;
        public static final int vsg_sdk_login_toast_account = 0x7f0b001b;
        public static final int vsg_sdk_pay_webview = 0x7f0b001c;
        public static final int vsg_sdk_personal_webview = 0x7f0b001d;
        public static final int vsg_sdk_popup_notice = 0x7f0b001e;
        public static final int vsg_sdk_progress_msg = 0x7f0b0020;
        public static final int vsg_sdk_reset_passwd_pass1 = 0x7f0b0021;
        public static final int vsg_sdk_reset_passwd_pass2 = 0x7f0b0022;
        public static final int vsg_sdk_reset_passwd_btn = 0x7f0b0023;
        public static final int progressBar1 = 0x7f0b001f;
        public static final int vsg_sdk_call_service_phone = 0x7f0b0024;
        public static final int vsg_sdk_sms_login_iphone_num = 0x7f0b0025;
        public static final int vsg_sdk_sms_login_iphone_code = 0x7f0b0026;
        public static final int vsg_sdk_sms_login_getphonecode_btn = 0x7f0b0027;
        public static final int vsg_sdk_sms_login_btn = 0x7f0b0028;
        public static final int vsg_sdk_tip_msg = 0x7f0b0029;
        public static final int vsg_sdk_tip_cancel = 0x7f0b002a;
        public static final int vsg_sdk_tip_confirm = 0x7f0b002b;
        public static final int vsg_sdk_login_close = 0x7f0b002c;
        public static final int vsg_sdk_login_account = 0x7f0b002d;
        public static final int vsg_sdk_login_passwd = 0x7f0b002e;
        public static final int vsg_sdk_tv_find_passwd = 0x7f0b002f;
        public static final int vsg_sdk_login_btn = 0x7f0b0030;
        public static final int vsg_sdk_tv_sms = 0x7f0b0031;
        public static final int vsg_sdk_tv_one_key = 0x7f0b0032;
        public static final int vsg_sdk_tv_reg = 0x7f0b0033;
        public static final int vsg_sdk_reg_account = 0x7f0b0034;
        public static final int vsg_sdk_reg_passwd = 0x7f0b0035;
        public static final int vsg_sdk_reg_passwd2 = 0x7f0b0036;
        public static final int vsg_sdk_reg_btn = 0x7f0b0037;
        public static final int vsg_sdk_reg_phone_code = 0x7f0b0038;
        public static final int vsg_sdk_reg_get_code_btn = 0x7f0b0039;
        public static final int my_webview = 0x7f0b003a;
        public static final int vsg_sdk_user_reg = 0x7f0b0001;
        public static final int vsg_sdk_user_reset_passwd = 0x7f0b0003;
        public static final int vsg_sdk_user_find_passwd = 0x7f0b0002;
        public static final int vsg_sdk_sms_login = 0x7f0b0004;
        public static final int vsg_sdk_user_login = 0x7f0b0000;
    }
    public static final class layout {
        public static final int vsg_sdk_one_key_login = 0x7f04000a;
        public static final int vsg_sdk_autologin_layout = 0x7f040005;
        public static final int vsg_sdk_account_list_pop = 0x7f040002;
        public static final int vsg_sdk_account_list_item = 0x7f040001;
        public static final int vsg_sdk_account_layout = 0x7f040000;
        public static final int vsg_sdk_personal_layout = 0x7f04000c;
        public static final int vsg_sdk_pay_layout = 0x7f04000b;
        public static final int vsg_sdk_progress_dialog = 0x7f04000e;
        public static final int vsg_sdk_reset_passwd = 0x7f04000f;
        public static final int vsg_sdk_activity_web_view = 0x7f040004;
        public static final int vsg_sdk_activity_splash = 0x7f040003;
        public static final int vsg_sdk_topbar = 0x7f040013;
        public static final int vsg_sdk_login_toast = 0x7f040009;
        public static final int vsg_sdk_popup_notice = 0x7f04000d;
        public static final int vsg_sdk_find_passwd = 0x7f040007;
        public static final int vsg_sdk_sms_login = 0x7f040011;
        public static final int vsg_sdk_half_bar = 0x7f040008;
        public static final int vsg_sdk_service_phone = 0x7f040010;
        public static final int vsg_sdk_bar = 0x7f040006;
        public static final int vsg_sdk_user_login = 0x7f040014;
        public static final int vsg_sdk_user_reg_for_phone = 0x7f040016;
        public static final int vsg_sdk_user_reg = 0x7f040015;
        public static final int webview_activity = 0x7f040017;
        public static final int vsg_sdk_tip_dialog = 0x7f040012;
    }
    public static final class mipmap {
        public static final int vsg_sdk = 0x7f030000;
        public static final int vsg_sdk_user_normal = 0x7f030013;
        public static final int vsg_sdk_user_lighter = 0x7f030012;
        public static final int vsg_sdk_back_normal = 0x7f030004;
        public static final int vsg_sdk_back_lighter = 0x7f030003;
        public static final int vsg_sdk_login_onekey_lighter = 0x7f030007;
        public static final int vsg_sdk_login_onekey_normal = 0x7f030008;
        public static final int vsg_sdk_act_normal = 0x7f030002;
        public static final int vsg_sdk_act_lighter = 0x7f030001;
        public static final int vsg_sdk_on = 0x7f030011;
        public static final int vsg_sdk_gift_normal = 0x7f030006;
        public static final int vsg_sdk_gift_lighter = 0x7f030005;
        public static final int vsg_sdk_lr_user_normal = 0x7f030010;
        public static final int vsg_sdk_lr_user_lighter = 0x7f03000f;
        public static final int vsg_sdk_lr_phone_lighter = 0x7f03000b;
        public static final int vsg_sdk_lr_phone_normal = 0x7f03000c;
        public static final int vsg_sdk_lr_code_lighter = 0x7f030009;
        public static final int vsg_sdk_lr_code_normal = 0x7f03000a;
        public static final int vsg_sdk_lr_psw_lighter = 0x7f03000d;
        public static final int vsg_sdk_lr_psw_normal = 0x7f03000e;
    }
    public static final class raw {
        public static final int promotion_data = 0x7f060000;
        public static final int vsg_sdk_gs_info = 0x7f060001;
        public static final int vsg_sdk_horizontal_0 = 0x7f060002;
        public static final int vsg_sdk_vertical_0 = 0x7f060003;
    }
    public static final class string {
        public static final int vsg_sdk_pay_exit = 0x7f08001c;
        public static final int vsg_sdk_code_sending = 0x7f08001d;
        public static final int vsg_sdk_code_resend = 0x7f08001e;
        public static final int vsg_sdk_cancal = 0x7f08001f;
        public static final int vsg_sdk_confirm = 0x7f080020;
        public static final int vsg_sdk_login_sdk_phone = 0x7f080021;
        public static final int app_name = 0x7f080000;
        public static final int notify_url = 0x7f080001;
        public static final int vsg_sdk_app_name = 0x7f080002;
        public static final int vsg_sdk_title = 0x7f080003;
        public static final int vsg_sdk_login = 0x7f080004;
        public static final int vsg_sdk_login_account_hint = 0x7f080005;
        public static final int vsg_sdk_login_passwd_hint = 0x7f080006;
        public static final int vsg_sdk_login_new_passwd_hint = 0x7f080007;
        public static final int vsg_sdk_login_find_passwd = 0x7f080008;
        public static final int vsg_sdk_login_reg = 0x7f080009;
        public static final int vsg_sdk_login_onekeylogin = 0x7f08000a;
        public static final int vsg_sdk_login_msg_login = 0x7f08000b;
        public static final int vsg_sdk_reg = 0x7f08000c;
        public static final int vsg_sdk_reg_account_hint = 0x7f08000d;
        public static final int vsg_sdk_reg_passwd_hint = 0x7f08000e;
        public static final int vsg_sdk_reg_phone_code_hint = 0x7f08000f;
        public static final int vsg_sdk_reg_get_phone_code = 0x7f080010;
        public static final int vsg_sdk_find_passwd_account_hint = 0x7f080011;
        public static final int vsg_sdk_find_passwd_code_hint = 0x7f080012;
        public static final int vsg_sdk_find_passwd = 0x7f080013;
        public static final int vsg_sdk_find_passwd_next = 0x7f080014;
        public static final int vsg_sdk_find_passwd_tip = 0x7f080015;
        public static final int vsg_sdk_logining = 0x7f080016;
        public static final int vsg_sdk_login_toast = 0x7f080017;
        public static final int vsg_sdk_exit_tip = 0x7f080018;
        public static final int vsg_sdk_reset_passwd = 0x7f080019;
        public static final int vsg_sdk_reset_passwd_hint1 = 0x7f08001a;
        public static final int vsg_sdk_reset_passwd_hint2 = 0x7f08001b;
    }
    public static final class style {
        public static final int vsg_sdk_dialog = 0x7f0a0000;
        public static final int vsg_sdk_fullscreen_dialog = 0x7f0a0001;
        public static final int vsg_sdk_dialog_anim = 0x7f0a0002;
        public static final int vsg_sdk_webview_background = 0x7f0a0003;
    }
}
