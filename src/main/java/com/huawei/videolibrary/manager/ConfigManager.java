/*
 * Static helpers over two private SharedPreferences files: common_config for general settings and
 * device_file for device data. Scalar values are stored as strings, and the typed getters read
 * that string back and parse it, passing their default in as text. Arrays are spread over an int
 * count key plus one string key per index. The nested interfaces hold shared key names and some of
 * their accepted values.
 */
package com.huawei.videolibrary.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.videolibrary.util.DebugLog;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ConfigManager {
    public static final int SYS_VIDEO_PLAYER = 0;
    public static final int PE_VIDEO_PLAYER_HARD = 1;
    public static final int PE_VIDEO_PLAYER_SOFT = 2;
    public static final int VLC_VIDEO_PLAYER = 3;

    public interface DebugKeys {
        // 调试信息，播放器类型
        public static final String DEBUG_VIDEO_PLAYER = "debug_video_player";

        public static final String DEBUG_CLEAR_FLOW = "debug_clear_flow";

        public static final String DEBUG_USE_CONFIG_PLAYER = "debug_use_config_player";

        // 服务器地址
        public static final String DEBUG_SERVER_URL = "sever_url";

        /**
         * 机顶盒调测key
         */
        public static final String DEBUG_STB_PLAY = "debug_stb_play";

    }

    public interface SearchHistoryKey {
        public static final String SEARCH_HISTORY_KEYWORD = "search_history_keyword";
    }

    public interface DeviceKeys {
        public static final String DEVICE_NAME = "device_name";
    }

    public interface DetailPlayerKey {
        /**
         * 详情播放页面 是否第一次 显示大指引
         */
        public static final String IS_DETAIL_BIG_GUIDE = "is_detail_big_guide";

        /**
         * 详情播放页面 是否第一次 显示小指引
         */
        public static final String IS_DETAIL_SMALL_GUIDE = "is_detail_small_guide";
    }

    public interface SettingKeys {
        // 站好板块分享开关
        public static final String SHARE_ON_OFF = "share_on_off";
    }

    /**
     * Each key constant here is followed by the values that go with it.
     */
    public interface SettingSystemKey {
        // 语言设置 key
        public static final String SETTING_SYSTEM = "setting_system";
        // 语言设置 value
        public static final String IPTV_C58 = "IPTV_C58";
        public static final String IPTV_C60 = "IPTV_C60";
        public static final String OTT_EN = "OTT_EN";
        public static final String OTT_ZH = "OTT_ZH";

        // 地区设置 key
        public static final String SETTING_AREA = "setting_area";
        // 地域设置 value
        public static final String CHINA = "China";
        public static final String MIDDLE_EAST = "MiddleEast";
    }

    public interface LoginKeys {
        public static final String LOGIN_USERID = "login_userid";

        public static final String LOGIN_PWD = "login_pwd";

        public static final String LOGIN_REMEMBER = "login_remember";

        public static final String LOGIN_AUTO_LOGIN = "login_auto_login";

        public static final String LOGIN_GET_TOKEN_TIME = "login_get_token_time";

        public static final String LOGIN_TOKEN_LIFE_TIME = "login_token_life_time";

    }


    /**
     * 获取保存的由int型通过String转换来的int值
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static int get(Context context, String key, int defaultValue) {
        // A missing key returns the default's own text, for example 5 becomes "5" and parses back
        // to 5. parseInt throws NumberFormatException if the stored text is not an int, such as
        // "true" or a long beyond int range.
        String result = ConfigManager.get(context, key, String.valueOf(defaultValue));

        if (result != null) {
            return Integer.parseInt(result);
        }
        return defaultValue;
    }


    /**
     * 获取保存的由long型通过String转换来的long值
     * 
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static long get(Context context, String key, long defaultValue) {
        // set(context, key, 42L) stores "42", and this returns 42. Text that is not a long throws
        // NumberFormatException.
        String result = ConfigManager.get(context, key, String.valueOf(defaultValue));

        if (result != null) {
            return Long.valueOf(result);
        }

        return defaultValue;
    }


    /**
     * 获取key对应的配置
     * @param context
     * @param key
     * @return
     */
    public static String get(Context context, String key) {
        // A null default means a missing key, or a null context, returns null.
        return ConfigManager.get(context, key, null);
    }

     /**
     * 获取配置值
     * @param context
     * @param key
     * @param defaultValue 配置没有找到时返回的默认值
     * @return
     */
    public static String get(Context context, String key, String defaultValue) {
        String result = defaultValue;

        // A null context skips storage, and the default is returned unchanged.
        if (context != null) {
            //文件在app私有目录的shared_prefs目录下 /data/data/packageName/shared_prefs
            SharedPreferences config = context.getSharedPreferences("common_config", Context.MODE_PRIVATE);
            if (config != null) {
                // getString throws ClassCastException if the key holds a non-string value, such as
                // an array count written by saveArray with putInt.
                result = config.getString(key, result);
            }
        }

        return result;
    }


    /**
     * 获取配置值,一般用来获取bool值
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static boolean get(Context context, String key, boolean defaultValue) {
        String result = ConfigManager.get(context, key, String.valueOf(defaultValue));

        if (result != null) {
            // Boolean.valueOf is true only for "true" in any letter case. Any other stored text
            // gives false, not the default.
            return Boolean.valueOf(result);
        }

        return defaultValue;
    }

    /**
     * 获取设备相关的配置值
     * @param context
     * @param key
     * @return
     */
    public static String getDevice(Context context, String key) {
        // Unlike get, this reads device_file, takes no default, and returns null when the key is
        // missing or the context is null.
        String result = null;

        if (context != null) {
            SharedPreferences config = context.getSharedPreferences("device_file", Context.MODE_PRIVATE);
            if (config != null) {
                result = config.getString(key, null);
            }
        }

        return result;
    }

    /**
     * 取Array
     * @param context
     * @param key
     * @return
     */
    public static ArrayList loadArray(Context context, String key) {
        // Needs a non-null context. It reads the count under key, then elements key_0 to
        // key_(count-1); for example, a count of 3 reads key_0, key_1 and key_2. A missing element
        // key adds a null entry, and entries past the count are ignored.
        SharedPreferences prefs = context.getSharedPreferences("common_config", Context.MODE_PRIVATE);
        ArrayList list = new ArrayList();
        int size = prefs.getInt(key, 0);
        for (int i = 0; i < size; i++) {
            DebugLog.i("ConfigManager", "loadArray " + prefs.getString(key + "_" + i, null));
            list.add(prefs.getString(key + "_" + i, null));
        }
        return list;
    }


    /**
     * 存Array
     * @param context
     * @param key
     * @param list
     * @return  当key存在时候，原有value直接覆盖，长度减少时，多余的部分默认保留，即需要在加载时候采用改变长度方式来判断是否到此为止
     */
    public static boolean saveArray(Context context, String key, ArrayList list) {
        SharedPreferences prefs = context.getSharedPreferences("common_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // A null or empty list only resets the count to 0. Old element keys stay in the file, but
        // loadArray no longer reaches them.
        if (list == null || list.isEmpty()) {
            editor.putInt(key, 0);
            return editor.commit();
        }

        // The count and all elements go through one editor, so a single commit writes them
        // together.
        editor.putInt(key, list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.remove(key + "_" + i);
            // Each element is cast to String, so a list holding another type throws
            // ClassCastException before anything is committed.
            editor.putString(key + "_" + i, (String) list.get(i));
        }
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }


    public static void set(Context context, String key, long value) {
        // The value is stored as decimal text, so get with a long default can read it back.
        ConfigManager.set(context, key, String.valueOf(value));
    }

    public static void set(Context context, String key, String value) {
        // Unlike the getters, this needs a non-null context. The null check and the write each
        // call edit(), so they get separate editors, and commit writes synchronously.
        SharedPreferences config = context.getSharedPreferences("common_config", Context.MODE_PRIVATE);
        if (config != null && config.edit()!= null) {
            config.edit().putString(key, value).commit();
        }
    }

    public static void set(Context context, String key, boolean value) {
        ConfigManager.set(context, key, String.valueOf(value));
    }

    public static void set(Context context, Map map) {
        SharedPreferences config = context.getSharedPreferences("common_config", Context.MODE_PRIVATE);
        if (config != null && config.edit()!= null) {
            // A null or empty map writes nothing. Otherwise all entries share one editor and one
            // commit, and a value that is not a String throws ClassCastException.
            if (map != null && !map.isEmpty()) {
                Set<String> keySet = map.keySet();
                SharedPreferences.Editor editor = config.edit();
                for (String key : keySet) {
                    String value = (String) (map.get(key));
                    editor.putString(key, value);
                }
                editor.commit();
            }
        }
    }

    /**
     * Writes to device_file, which only getDevice reads.
     */
    public static void setDevice(Context context, String key, String value) {
        SharedPreferences config = context.getSharedPreferences("device_file", Context.MODE_PRIVATE);
        if (config != null && config.edit()!= null) {
            config.edit().putString(key, value).commit();
        }
    }


}
