package com.huawei.mediawork.test;

public final class R {

	public static final class attr {

		public final static int com_facebook_auxiliary_view_position = 2130771972;

		public final static int com_facebook_confirm_logout = 2130771974;

		public final static int com_facebook_foreground_color = 2130771968;

		public final static int com_facebook_horizontal_alignment = 2130771973;

		public final static int com_facebook_is_cropped = 2130771979;

		public final static int com_facebook_login_text = 2130771975;

		public final static int com_facebook_logout_text = 2130771976;

		public final static int com_facebook_object_id = 2130771969;

		public final static int com_facebook_object_type = 2130771970;

		public final static int com_facebook_preset_size = 2130771978;

		public final static int com_facebook_style = 2130771971;

		public final static int com_facebook_tooltip_mode = 2130771977;
	};

	public static final class color {

		public final static int com_facebook_blue = (int) 0x7f050000;

		public final static int com_facebook_button_background_color = (int) 0x7f050001;

		public final static int com_facebook_button_background_color_disabled = (int) 0x7f050002;

		public final static int com_facebook_button_background_color_pressed = (int) 0x7f050003;

		public final static int com_facebook_button_like_background_color_selected = (int) 0x7f050004;

		public final static int com_facebook_button_login_silver_background_color = (int) 0x7f050005;

		public final static int com_facebook_button_login_silver_background_color_pressed = (int) 0x7f050006;

		public final static int com_facebook_button_send_background_color = (int) 0x7f050007;

		public final static int com_facebook_button_send_background_color_pressed = (int) 0x7f050008;

		public final static int com_facebook_likeboxcountview_border_color = (int) 0x7f050009;

		public final static int com_facebook_likeboxcountview_text_color = (int) 0x7f05000a;

		public final static int com_facebook_likeview_text_color = 2131034123;

		public final static int com_facebook_share_button_text_color = (int) 0x7f05000c;
	}

	public static final class dimen {

		public final static int com_facebook_likeboxcountview_border_radius = 0x7f060000;

		public final static int com_facebook_likeboxcountview_border_width = 0x7f060001;

		public final static int com_facebook_likeboxcountview_caret_height = 0x7f060002;

		public final static int com_facebook_likeboxcountview_caret_width = 0x7f060003;

		public final static int com_facebook_likeboxcountview_text_padding = 0x7f060004;

		public final static int com_facebook_likeboxcountview_text_size = 0x7f060005;

		public final static int com_facebook_likeview_edge_padding = 0x7f060006;

		public final static int com_facebook_likeview_internal_padding = 0x7f060007;

		public final static int com_facebook_likeview_text_size = 0x7f060008;

		public final static int com_facebook_profilepictureview_preset_size_large = 0x7f060009;

		public final static int com_facebook_profilepictureview_preset_size_normal = 0x7f06000a;

		public final static int com_facebook_profilepictureview_preset_size_small = 0x7f06000b;

		public final static int com_facebook_share_button_compound_drawable_padding = 0x7f06000c;

		public final static int com_facebook_share_button_padding_bottom = 0x7f06000d;

		public final static int com_facebook_share_button_padding_left = 0x7f06000e;

		public final static int com_facebook_share_button_padding_right = 0x7f06000f;

		public final static int com_facebook_share_button_padding_top = 0x7f060010;

		public final static int com_facebook_share_button_text_size = 0x7f060011;

		public final static int com_facebook_tooltip_horizontal_padding = 0x7f060012;
	}

	public static final class drawable {

		public final static int com_facebook_button_background = 0x7f020000;

		public final static int com_facebook_button_icon = 0x7f020001;

		public final static int com_facebook_button_like_background = 0x7f020002;

		public final static int com_facebook_button_like_icon_selected = 0x7f020003;

		public final static int com_facebook_button_login_silver_background = 0x7f020004;

		public final static int com_facebook_button_send_background = 0x7f020005;

		public final static int com_facebook_button_send_icon = 0x7f020006;

		public final static int com_facebook_close = 0x7f020007;

		public final static int com_facebook_profile_picture_blank_portrait = 0x7f020008;

		public final static int com_facebook_profile_picture_blank_square = 0x7f020009;

		public final static int com_facebook_tooltip_black_background = 0x7f02000a;

		public final static int com_facebook_tooltip_black_bottomnub = 0x7f02000b;

		public final static int com_facebook_tooltip_black_topnub = 0x7f02000c;

		public final static int com_facebook_tooltip_black_xout = 0x7f02000d;

		public final static int com_facebook_tooltip_blue_background = 0x7f02000e;

		public final static int com_facebook_tooltip_blue_bottomnub = 0x7f02000f;

		public final static int com_facebook_tooltip_blue_topnub = 0x7f020010;

		public final static int com_facebook_tooltip_blue_xout = 0x7f020011;

		public final static int lib_ic_launcher = 0x7f020012;

		public final static int messenger_bubble_large_blue = 0x7f020013;

		public final static int messenger_bubble_large_white = 0x7f020014;

		public final static int messenger_bubble_small_blue = 0x7f020015;

		public final static int messenger_bubble_small_white = 0x7f020016;

		public final static int messenger_button_blue_bg_round = 0x7f020017;

		public final static int messenger_button_blue_bg_selector = 0x7f020018;

		public final static int messenger_button_send_round_shadow = 0x7f020019;

		public final static int messenger_button_white_bg_round = 0x7f02001a;

		public final static int messenger_button_white_bg_selector = 0x7f02001b;
	}

	public static final class id {

		public final static int automatic = 2131230732;

		public final static int bottom = (int) 0x7f080006;

		public final static int box_count = (int) 0x7f080003;

		public final static int button = (int) 0x7f080004;

		public final static int center = 2131230729;

		public final static int com_facebook_body_frame = 2131230740;

		public final static int com_facebook_button_xout = 2131230742;

		public final static int com_facebook_fragment_container = 2131230738;

		public final static int com_facebook_login_activity_progress_bar = 2131230739;

		public final static int com_facebook_tooltip_bubble_view_bottom_pointer = 2131230744;

		public final static int com_facebook_tooltip_bubble_view_text_body = 2131230743;

		public final static int com_facebook_tooltip_bubble_view_top_pointer = 2131230741;

		public final static int display_always = 2131230733;

		public final static int inline = (int) 0x7f080007;

		public final static int large = (int) 0x7f08000f;

		public final static int left = (int) 0x7f08000a;

		public final static int never_display = 2131230734;

		public final static int normal = (int) 0x7f080010;

		public final static int open_graph = (int) 0x7f080000;

		public final static int page = (int) 0x7f080001;

		public final static int right = (int) 0x7f08000b;

		public final static int small = (int) 0x7f080011;

		public final static int standard = (int) 0x7f080005;

		public final static int top = (int) 0x7f080008;

		public final static int unknown = (int) 0x7f080002;

		public final static int messenger_send_button = (int) 0x7f080019;

		public final static int webView = (int) 0x7f08001a;
	}

	public static final class layout {

		public final static int com_facebook_activity_layout = 0x7f030000;

		public final static int com_facebook_login_fragment = 0x7f030001;

		public final static int com_facebook_tooltip_bubble = 0x7f030002;

		public final static int messenger_button_send_blue_large = 0x7f030003;

		public final static int messenger_button_send_blue_round = 0x7f030004;

		public final static int messenger_button_send_blue_small = 0x7f030005;

		public final static int messenger_button_send_white_large = 0x7f030006;

		public final static int messenger_button_send_white_round = 0x7f030007;

		public final static int messenger_button_send_white_small = 0x7f030008;

		public final static int webview = (int) 0x7f030009;
	}

	public static final class string {

		public final static int auth_fail = (int) 0x7f040059;

		public final static int com_facebook_image_download_unknown_error = (int) 0x7f040000;

		public final static int com_facebook_internet_permission_error_message = (int) 0x7f040001;

		public final static int com_facebook_internet_permission_error_title = (int) 0x7f040002;

		public final static int com_facebook_like_button_liked = (int) 0x7f040003;

		public final static int com_facebook_like_button_not_liked = (int) 0x7f040004;

		public final static int com_facebook_loading = (int) 0x7f040005;

		public final static int com_facebook_loginview_cancel_action = (int) 0x7f040006;

		public final static int com_facebook_loginview_log_in_button = (int) 0x7f040007;

		public final static int com_facebook_loginview_log_in_button_long = (int) 0x7f040008;

		public final static int com_facebook_loginview_log_out_action = (int) 0x7f040009;

		public final static int com_facebook_loginview_log_out_button = (int) 0x7f04000a;

		public final static int com_facebook_loginview_logged_in_as = (int) 0x7f04000b;

		public final static int com_facebook_loginview_logged_in_using_facebook = (int) 0x7f04000c;

		public final static int com_facebook_send_button_text = (int) 0x7f04000d;

		public final static int com_facebook_share_button_text = (int) 0x7f04000e;

		public final static int com_facebook_tooltip_default = (int) 0x7f04000f;

		public final static int day = (int) 0x7f040011;

		public final static int default_product_des = (int) 0x7f040012;

		public final static int facebook_login_error = (int) 0x7f040013;

		public final static int lib_alert_message = (int) 0x7f040014;

		public final static int lib_alert_title = (int) 0x7f040015;

		public final static int lib_app_name = (int) 0x7f040016;

		public final static int lib_bad = (int) 0x7f040017;

		public final static int lib_ceiling = (int) 0x7f040018;

		public final static int lib_create_user_bookmark_fail = (int) 0x7f040019;

		public final static int lib_create_user_bookmark_ok = (int) 0x7f04001a;

		public final static int lib_create_user_favorites_fail = (int) 0x7f04001b;

		public final static int lib_create_user_favorites_ok = (int) 0x7f04001c;

		public final static int lib_create_user_pvr_fail = (int) 0x7f04001d;

		public final static int lib_create_user_pvr_ok = (int) 0x7f04001e;

		public final static int lib_create_user_reached_the_limit = (int) 0x7f04001f;

		public final static int lib_create_user_reservation_fail = (int) 0x7f040020;

		public final static int lib_create_user_reservation_ok = (int) 0x7f040021;

		public final static int lib_delete_user_bookmark_fail = (int) 0x7f040022;

		public final static int lib_delete_user_bookmark_ok = (int) 0x7f040023;

		public final static int lib_delete_user_favorites_fail = (int) 0x7f040024;

		public final static int lib_delete_user_favorites_ok = (int) 0x7f040025;

		public final static int lib_delete_user_pvr_fail = (int) 0x7f040026;

		public final static int lib_delete_user_pvr_ok = (int) 0x7f040027;

		public final static int lib_delete_user_reservation_fail = (int) 0x7f040028;

		public final static int lib_delete_user_reservation_ok = (int) 0x7f040029;

		public final static int lib_episode = (int) 0x7f04002a;

		public final static int lib_episode_end = (int) 0x7f04002b;

		public final static int lib_fast = (int) 0x7f04002c;

		public final static int lib_free_tax = (int) 0x7f04002d;

		public final static int lib_hight_def = (int) 0x7f04002e;

		public final static int lib_home_category_recommend = (int) 0x7f04002f;

		public final static int lib_illegal_argument = (int) 0x7f040030;

		public final static int lib_login_exception = (int) 0x7f040031;

		public final static int lib_newest = (int) 0x7f040032;

		public final static int lib_ok = (int) 0x7f040033;

		public final static int lib_period = (int) 0x7f040034;

		public final static int lib_premiumChannels = (int) 0x7f040035;

		public final static int lib_program_type_cartoon = (int) 0x7f040036;

		public final static int lib_program_type_movie = (int) 0x7f040037;

		public final static int lib_program_type_tamasha = (int) 0x7f040038;

		public final static int lib_program_type_teleplay = (int) 0x7f040039;

		public final static int lib_server_error = (int) 0x7f04003a;

		public final static int lib_share_content = (int) 0x7f04003b;

		public final static int lib_unauthorized = (int) 0x7f04003c;

		public final static int lib_unknown_error = (int) 0x7f04003d;

		public final static int lib_user_operation_fail = (int) 0x7f04003e;

		public final static int lib_user_operation_ok = (int) 0x7f04003f;

		public final static int lib_watch_breakpoint = (int) 0x7f040040;

		public final static int lib_wonderful = (int) 0x7f040041;

		public final static int local_news_category = (int) 0x7f040042;

		public final static int messenger_send_button_text = (int) 0x7f040010;

		public final static int month_apr = (int) 0x7f040043;

		public final static int month_aug = (int) 0x7f040044;

		public final static int month_dec = (int) 0x7f040045;

		public final static int month_feb = (int) 0x7f040046;

		public final static int month_jan = (int) 0x7f040047;

		public final static int month_jul = (int) 0x7f040048;

		public final static int month_jun = (int) 0x7f040049;

		public final static int month_mar = (int) 0x7f04004a;

		public final static int month_may = (int) 0x7f04004b;

		public final static int month_nov = (int) 0x7f04004c;

		public final static int month_oct = (int) 0x7f04004d;

		public final static int month_sep = (int) 0x7f04004e;

		public final static int no_lookback = (int) 0x7f04004f;

		public final static int twitter_webview_loading = (int) 0x7f040050;

		public final static int twitter_webview_loading_title = (int) 0x7f040051;

		public final static int week_fri = (int) 0x7f040052;

		public final static int week_mon = (int) 0x7f040053;

		public final static int week_sat = (int) 0x7f040054;

		public final static int week_sun = (int) 0x7f040055;

		public final static int week_thu = (int) 0x7f040056;

		public final static int week_tue = (int) 0x7f040057;

		public final static int week_wed = (int) 0x7f040058;

		public final static int wx_share_check_req_param_error = (int) 0x7f04005a;
	}

	public static final class style {

		public final static int MessengerButton = (int) 0x7f070000;

		public final static int MessengerButtonText = (int) 0x7f070007;

		public final static int MessengerButtonText_Blue = (int) 0x7f070008;

		public final static int MessengerButtonText_Blue_Large = (int) 0x7f070009;

		public final static int MessengerButtonText_Blue_Small = (int) 0x7f07000a;

		public final static int MessengerButtonText_White = (int) 0x7f07000b;

		public final static int MessengerButtonText_White_Large = (int) 0x7f07000c;

		public final static int MessengerButtonText_White_Small = (int) 0x7f07000d;

		public final static int MessengerButton_Blue = (int) 0x7f070001;

		public final static int MessengerButton_Blue_Large = (int) 0x7f070002;

		public final static int MessengerButton_Blue_Small = (int) 0x7f070003;

		public final static int MessengerButton_White = (int) 0x7f070004;

		public final static int MessengerButton_White_Large = (int) 0x7f070005;

		public final static int MessengerButton_White_Small = (int) 0x7f070006;

		public final static int com_facebook_button = 2131165198;

		public final static int com_facebook_button_like = 2131165199;

		public final static int com_facebook_button_send = 2131165200;

		public final static int com_facebook_button_share = 2131165201;

		public final static int com_facebook_loginview_default_style = 2131165202;

		public final static int com_facebook_loginview_silver_style = 2131165203;

		public final static int tooltip_bubble_text = 2131165204;
	}

	public static final class styleable {

		public final static int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;

		public final static int com_facebook_like_view_com_facebook_foreground_color = 0;

		public final static int com_facebook_like_view_com_facebook_horizontal_alignment = 5;

		public final static int com_facebook_like_view_com_facebook_object_id = 1;

		public final static int com_facebook_like_view_com_facebook_object_type = 2;

		public final static int com_facebook_like_view_com_facebook_style = 3;

		public final static int com_facebook_login_view_com_facebook_confirm_logout = 0;

		public final static int com_facebook_login_view_com_facebook_login_text = 1;

		public final static int com_facebook_login_view_com_facebook_logout_text = 2;

		public final static int com_facebook_login_view_com_facebook_tooltip_mode = 3;

		public final static int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;

		public final static int com_facebook_profile_picture_view_com_facebook_preset_size = 0;

		/**
		 * <p>
		 * <bold> Index
		 * com_facebook_like_view_com_facebook_auxiliary_view_position
		 * :</bold>
		 * 4
		 * </p>
		 * <p>
		 * <bold> Index
		 * com_facebook_like_view_com_facebook_foreground_color: </bold>
		 * 0
		 * </p>
		 * <p>
		 * <bold> Index
		 * com_facebook_like_view_com_facebook_horizontal_alignment:
		 * </bold>
		 * 5
		 * </p>
		 * <p>
		 * <bold> Index
		 * com_facebook_like_view_com_facebook_object_id: </bold>
		 * 1
		 * </p>
		 * <p>
		 * <bold> Index
		 * com_facebook_like_view_com_facebook_object_type: </bold>
		 * 2
		 * </p>
		 * <p>
		 * <bold> Index
		 * com_facebook_like_view_com_facebook_style: </bold>
		 * 3
		 * </p>
		 */
		public final static int[] com_facebook_like_view = {(int) 0x7f010000, (int) 0x7f010001, (int) 0x7f010002,
				(int) 0x7f010003, (int) 0x7f010004, (int) 0x7f010005};

		/**
		 * <p>
		 * <bold> Index
		 * com_facebook_login_view_com_facebook_confirm_logout: </bold>
		 * 0
		 * </p>
		 * <p>
		 * <bold> Index
		 * com_facebook_login_view_com_facebook_login_text: </bold>
		 * 1
		 * </p>
		 * <p>
		 * <bold> Index
		 * com_facebook_login_view_com_facebook_logout_text: </bold>
		 * 2
		 * </p>
		 * <p>
		 * <bold> Index
		 * com_facebook_login_view_com_facebook_tooltip_mode: </bold>
		 * 3
		 * </p>
		 */
		public final static int[] com_facebook_login_view = {(int) 0x7f010006, (int) 0x7f010007, (int) 0x7f010008,
				(int) 0x7f010009};

		/**
		 * <p>
		 * <bold> Index
		 * com_facebook_profile_picture_view_com_facebook_is_cropped: </bold>
		 * 1
		 * </p>
		 * <p>
		 * <bold> Index
		 * com_facebook_profile_picture_view_com_facebook_preset_size:
		 * </bold>
		 * 0
		 * </p>
		 */
		public final static int[] com_facebook_profile_picture_view = {(int) 0x7f01000a, (int) 0x7f01000b};
	};
}
