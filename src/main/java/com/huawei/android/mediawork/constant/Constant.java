/*
 * Gathers app-wide values in one static holder: content category keys, user names and roles, a
 * date pattern, message codes for search and personal-center results, and a map from
 * content-provider keys to logo drawables. Most members are compile-time constants, but a few are
 * mutable static fields shared across the whole process, such as the last refresh time, the
 * horizontal adapter count and the share-cancel and back-in-detail flags. The connection flag is
 * private and written only through its synchronized setter.
 */
package com.huawei.android.mediawork.constant;

import android.os.Build;

import com.huawei.android.mediawork.R;

import java.util.HashMap;
import java.util.Map;

public final class Constant {

	/**
	 * Read once, when the class is initialized, from the running device's Build.VERSION.SDK_INT.
	 */
	public static final int SDK_VERSION = Build.VERSION.SDK_INT;

	public static final String MUSIC = "music";
	public static final String CINEMA = "cinema";
	public static final String COFFEE = "coffee";
	public static final String ADPRODUCT = "adProduct";

	public static long mLastRefreshTime = 0;
	/**
	 * Starts at REFRESH_SIZE + 2, that is 18 + 2 = 20, and is not final, so other code can change
	 * it at runtime.
	 */
	public static int mHorizontialAdapterCount = ChannelConstant.REFRESH_SIZE + 2;
	public static boolean sIsShareCancel = false;
	public static boolean sIsClickBackInDetail = false;
	private static boolean sIsConnected = false;

	/**
	 * Synchronized on the Constant class object, so concurrent setters do not interleave.
	 */
	public static synchronized void setIsConnected(boolean isConnect) {
		sIsConnected = isConnect;
	}

	public static boolean isConnected() {
		return sIsConnected;
	}
	public static final String LTE_PACKAGE = "com.huawei.lab";

	public static final String NAME_GUEST ="GUEST";
	public static final String NAME_DAD ="DAD";
	public static final String NAME_MOM ="MOM";
	public static final String NAME_JUNIOR ="JUNIOR";
	public static final String ROLE_KID = "kid";
	public static final String ROLE_ADULT = "adult";

	/**
	 * HH gives a 24-hour clock, so one in the afternoon formats as 13.
	 */
	public static final String FORMATSTR = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Every key in this array and in OTT_CH_CLIENT_CP has an entry in cpLogoImage.
	 */
	public static String[] OTT_EN_CLIENT_CP = { "ottagg", "youtube", "netflix", "dailymotion", "lovefilm", "vipzone" };

	public static String[] OTT_CH_CLIENT_CP = { "ottagg", "letv", "4glte", "iqiyi", "sohu", "youku", "tencent",
	"vipzone" };

	/**
	 * Fields in an interface are implicitly public static final.
	 */
	public interface ChannelConstant {
		int REFRESH_SIZE = 18;
	}

	public static final class ViewDimension {
		public static final float TITLEBAR_HEIGHT = 58.7F;
		public static final float TABSCROLLER_HEIGHT = 54F;
	}

	public static final class SearchMessage {
		public static final int SEARCH_SUCCEED = 200;
		public static final int QUERY_CATEGORYINFO_SUCCEED = 201;
		public static final int QUERY_CATEGORYS_SUCCEED = 202;
		public static final int QUERY_HOTWORD_SUCCEED = 203;
		public static final int QUERY_ASSOCIATION_SUCCEED = 204;
		public static final int QUERY_CATEGORY_TOTAL_SUCCEED = 205;
		public static final int QUERY_ONCE_COUNT = 20;
		/**
		 * Negative, unlike the positive 20x success codes above.
		 */
		public static final int SEARCH_TIME_OUT = -404;
	}

	/**
	 * Failure codes are mostly the negative of the matching success code, for example
	 * DEL_FAVORITE_SUCCEED 321 and DEL_FAVORITE_FAILED -321. HEET_GET_ERROR shares the value -404
	 * with SearchMessage.SEARCH_TIME_OUT.
	 */
	public static final class PersonCenterMSG {
		public static final String All = "all";
		public static final int QUERY_FAVORITE_SUCCEED = 301;
		public static final int QUERY_SHARE_SUCCEED = 302;
		public static final int GET_SHARE_ERROR = -302;
		public static final int QUERY_HISTORY_SUCCEED = 303;
		public static final int QUERY_PROGRAM_SUCCEED = 304;
		public static final int QUERY_BUYLIST_SUCCEED = 305;
		public static final int QUERY_MONTHPAYLIST_SUCCEED = 306;
		public static final int SHOW_PAYMONTH_ALERTDIALOG = 307;
		public static final int DEL_FAVORITE_SUCCEED = 321;
		public static final int DEL_FAVORITE_FAILED = -321;
		public static final int DEL_SHARE_SUCCEED = 322;
		public static final int QUERY_HISTORY_ERROR = -303;
		public static final int DEL_HISTORY_SUCCEED = 323;
		public static final int DEL_HISTORY_FAILED = -323;
		public static final int DEL_SHARE_FAILED = -322;
		public static final int DEL_ABUY_SUCCEED = 325;
		public static final int SHOW_DIALOG = 351;
		public static final int ISMYSHAREDATA = 352;
		public static final int ISFIRENDSHAREDATA = 353;
		public static final int HEET_GET_ERROR = -404;
		public static final int OPERATE_FAILED = -405;
		public static final int DOWN_IMAGE_SUCCEE = 5110;
		public static final int PARSE_TWITTER_IMAGEURL_SUCCEE = 5111;
	}

	/**
	 * Double-brace initialization builds an anonymous HashMap subclass filled by its instance
	 * initializer. Several keys share one drawable, and get on an unlisted key returns null, which
	 * throws if unboxed to int.
	 */
	public static Map<String, Integer> cpLogoImage = new HashMap<String, Integer>() {
		{
			put("ottagg", R.drawable.cplogo_ott);
			put("4glte", R.drawable.cplogo_ott);
			put("letv", R.drawable.cplogo_letv);
			put("iqiyi", R.drawable.cplogo_aiqiyi);
			put("sohu", R.drawable.cplogo_souhu);
			put("youku", R.drawable.cplogo_youku);
			put("tencent", R.drawable.cplogo_tencent);
			put("youtube", R.drawable.cplogo_you_tube);
			put("netflix", R.drawable.cplogo_netflix);
			put("dailymotion", R.drawable.cplogo_dailymotion);
			put("lovefilm", R.drawable.cplogo_lovefilm);
			put("vipzone", R.drawable.cplogo_ott);
		}
	};
	public static final String MS_KEY_TYPE = "type";
	public static final String MS_KEY_DESCRIPTION = "description";
	public static final String MS_KEY_DRAWID = "drawId";
}
