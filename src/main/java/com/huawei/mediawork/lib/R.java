package com.huawei.mediawork.lib;

public final class R {

    public static final class drawable {
        public static final int lib_ic_launcher = 0x7f020105;
    }

    public static final class id {
        public static final int webView = 0x7f080226;
    }

    public static final class layout {
        public static final int webview = 0x7f030072;
    }

    public static final class string {
        public static final int auth_fail = 0x7f05002e;
        public static final int day = 0x7f050042;
        public static final int default_product_des = 0x7f050049;
        public static final int facebook_login_error = 0x7f050048;

        public static final int lib_alert_message = 0x7f050002;
        public static final int lib_alert_title = 0x7f050011;
        public static final int lib_app_name = 0x7f050000;
        public static final int lib_bad = 0x7f050014;
        public static final int lib_ceiling = 0x7f050018;
        public static final int lib_create_user_bookmark_fail = 0x7f05001f;
        public static final int lib_create_user_bookmark_ok = 0x7f05001e;
        public static final int lib_create_user_favorites_fail = 0x7f05001a;
        public static final int lib_create_user_favorites_ok = 0x7f050019;
        public static final int lib_create_user_pvr_fail = 0x7f050027;
        public static final int lib_create_user_pvr_ok = 0x7f050026;
        public static final int lib_create_user_reached_the_limit = 0x7f05001b;
        public static final int lib_create_user_reservation_fail = 0x7f050023;
        public static final int lib_create_user_reservation_ok = 0x7f050022;
        public static final int lib_delete_user_bookmark_fail = 0x7f050021;
        public static final int lib_delete_user_bookmark_ok = 0x7f050020;
        public static final int lib_delete_user_favorites_fail = 0x7f05001d;
        public static final int lib_delete_user_favorites_ok = 0x7f05001c;
        public static final int lib_delete_user_pvr_fail = 0x7f050029;
        public static final int lib_delete_user_pvr_ok = 0x7f050028;
        public static final int lib_delete_user_reservation_fail = 0x7f050025;
        public static final int lib_delete_user_reservation_ok = 0x7f050024;
        public static final int lib_episode = 0x7f05000e;
        public static final int lib_episode_end = 0x7f050007;
        public static final int lib_fast = 0x7f050005;
        public static final int lib_free_tax = 0x7f050006;
        public static final int lib_hight_def = 0x7f050004;
        public static final int lib_home_category_recommend = 0x7f05000f;
        public static final int lib_illegal_argument = 0x7f050016;
        public static final int lib_login_exception = 0x7f050001;
        public static final int lib_newest = 0x7f050003;
        public static final int lib_ok = 0x7f050012;
        public static final int lib_period = 0x7f05000d;
        public static final int lib_premiumChannels = 0x7f050010;
        public static final int lib_program_type_cartoon = 0x7f05000b;
        public static final int lib_program_type_movie = 0x7f050009;
        public static final int lib_program_type_tamasha = 0x7f05000c;
        public static final int lib_program_type_teleplay = 0x7f05000a;
        public static final int lib_server_error = 0x7f05002c;
        public static final int lib_share_content = 0x7f050015;
        public static final int lib_unauthorized = 0x7f050017;
        public static final int lib_unknown_error = 0x7f05002d;
        public static final int lib_user_operation_fail = 0x7f05002b;
        public static final int lib_user_operation_ok = 0x7f05002a;
        public static final int lib_watch_breakpoint = 0x7f050008;
        public static final int lib_wonderful = 0x7f050013;
        public static final int local_news_category = 0x7f050047;
        public static final int month_apr = 0x7f050039;
        public static final int month_aug = 0x7f05003d;
        public static final int month_dec = 0x7f050041;
        public static final int month_feb = 0x7f050037;
        public static final int month_jan = 0x7f050036;
        public static final int month_jul = 0x7f05003c;
        public static final int month_jun = 0x7f05003b;
        public static final int month_mar = 0x7f050038;
        public static final int month_may = 0x7f05003a;
        public static final int month_nov = 0x7f050040;
        public static final int month_oct = 0x7f05003f;
        public static final int month_sep = 0x7f05003e;
        public static final int no_lookback = 0x7f050045;
        public static final int twitter_webview_loading = 0x7f050043;
        public static final int twitter_webview_loading_title = 0x7f050044;
        public static final int week_fri = 0x7f050034;
        public static final int week_mon = 0x7f050030;
        public static final int week_sat = 0x7f050035;
        public static final int week_sun = 0x7f05002f;
        public static final int week_thu = 0x7f050033;
        public static final int week_tue = 0x7f050031;
        public static final int week_wed = 0x7f050032;
        public static final int wx_share_check_req_param_error = 0x7f050046;
    }
}
