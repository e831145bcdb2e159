/*
 * Holds string keys for Intent extras and broadcast or activity actions, so that the sender and
 * the receiver of an intent use the same names. Nested interfaces group the keys by screen: detail
 * player, live TV player, VOD player and cast details. A private constructor keeps the class from
 * being instantiated, so its members are reached only statically.
 */
package com.huawei.android.mediawork.constant;

public final class IntentConstant {

	public static final String INTENT_DETAIL_PLAY_POSITION = "play_position";
	public static final String INTENT_DETAIL_PLAY_RUL = "play_url";
	/**
	 * Has the same value as DetailPlayerIntent.PLAY_PROGRAM, so an extra put under one key is read
	 * back under the other.
	 */
	public static final String INTENT_DETAIL_PLAY_INFO = "programInfo";
	public static final String STARTED_AN_ACTIVITY = "STARTED_AN_ACTIVITY";
	public static final String STOPED_AN_ACTIVITY = "STOPED_AN_ACTIVITY";
	public static final String DRAW_LOGO_FINISH = "DRAW_LOGO_FINISH";
	public static final String INTENT_KEY_TRAFFIC_TYPE = "intent_key_traffic_type";
	public static final String NET_TRAFFIC_PRODUCT = "net_traffic_product";
	public static final String ORDERED_TRAFFIC_PRODUCT = "ordered_traffic_product";
	public static final String NET_TRAFFIC_PRODUCT_IDS = "NET_TRAFFIC_PRODUCT_IDS";
	public static final String NET_TRAFFIC_PRODUCT_GRADE = "net_traffic_product_grade";
	public static final String ACTION_CANCEL_ORDER_SUCCESS = "action_cancel_order_success";
	public static final String ACTION_PAY_ORDER_SUCCESS = "action_pay_order_success";
	public static final String ACTION_SHOW_FLOAT_VIEW = "ACTION_SHOW_FLOAT_VIEW";
	public static final String ACTION_HIDE_FLOAT_VIEW = "ACTION_HIDE_FLOAT_VIEW";
	public static final String ACTION_INTO_COMMON_PAGE = "ACTION_INTO_COMMON_PAGE";
	public static final String ACTION_INTO_FREE_PAGE = "ACTION_INTO_FREE_PAGE";
	public static final String ACTION_INTO_SPECIAL_PAGE = "ACTION_INTO_SPECIAL_PAGE";
	public static final String ACTION_BACK_SMALL_PLAY_SCREEN = "ACTION_BACK_SMALL_PLAY_SCREEN";
	public static final String ACTION_LOGIN_SUCCESS = "ACTION_LOGIN_SUCCESS";
	public static final String FROM_ACTIVITY = "login_from_activity";
	private static final String LOGIN_USER_VO = "user_vo";
	/**
	 * For an implicit intent to resolve, this string must exactly match an action declared in an
	 * intent filter.
	 */
	public static final String ACTION_LOGIN_ACTIVITY = "com.huawei.android.mediawork.activity.loginactivity";
	public static final String INTENT_DETAIL_PLAY_TOTAL_TIME = "total_time";
	public static final String INTENT_DETAIL_PLAY_ANALY_URL = "analy_url";

	private IntentConstant() {
		// do nothing
	}

	/**
	 * Interface fields are implicitly public static final, so the explicit final changes nothing.
	 */
	public interface DetailPlayerIntent {
		final String PLAY_PROGRAM = "programInfo";
		final String PROGRAM_CATEGORY = "programCategory";
		final String IS_PLAY_NOW = "is_play";
		final String PLAY_BUNDLE = "play_bundle";
		final String ISHISTORY = "is_history";
		final String PLAY_TIME = "playTime";
		final String DETAIL_INFO = "detailInfo";
		final String CONTENT_ID = "contentID";
		final String CP_NAME = "cpName";
		final String URL = "url";
		final String EPISODE = "episode";
		final String SUMMARYMEDIUM = "summaryMedium";
		final String TERM = "term";
		final String CONTENT_NAME = "contentName";
	}

	public interface LiveTvPlayerIntent {
		final String LIVE_CHANNEL_INFO = "intent_live_channel_info";
		final String LIVE_PROGRAM_INFO = "intent_live_program_info";
		final String LIVE_IS_FULLSCREEN = "live_is_fullscreen";
		final String LIVE_CHECK_CHANNEL_INFO = "intent_live_check_channel_info";
	}

	/**
	 * Some values are upper case and some lower case; extras are looked up by exact string, so the
	 * case must match.
	 */
	public interface VodPlayerIntent {
		final String VOD_IS_FULLSCREEN = "vod_is_fullscreen";
		final String VOD_PROGRAM_INFO = "VOD_PROGRAM_INFO";
		final String VOD_CLOUD_VIDEO_INFO = "vod_cloud_video_info";
		final String VOD_SINGLE_CP = "VOD_SINGLE_CP";
		final String VOD_POSITION = "VOD_POSITION";
		final String VOD_EPISODE_ID = "VOD_EPISODE_ID";
	}

	public interface CastIntent {
		final String CASTDETAILINFO = "castdetailinfo";
		final String CASTINFO = "castinfo";
	}

}
