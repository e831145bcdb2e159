/*
 * Stores string settings in an Android SharedPreferences file whose name is the library name plus
 * the app's versionCode. It layers long, int and boolean accessors on top by converting values to
 * and from decimal or "true"/"false" text. Every get, set and clear resolves the file through
 * getConfigFilePath, so all keys share one file per installed version. Reads tolerate a null
 * Context by returning the default, while set and clear call the Context without checking it and
 * commit synchronously.
 */
package com.huawei.mediawork.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.lib.tools.Utils;

class ConfigManager {

    private static final String TAG = "ConfigManager";

    /**
     * Read once, when the class is first initialized, from the OTTLibrary singleton; it forms the
     * base of the preference file name built in getConfigFilePath.
     */
    public static final String CONFIG_FILE = OTTLibrary.getInstance().getLibraryName();

    public static final String KEY_SERVER_PAHT = "serverPath";

    public static final String KEY_USER_ID = "userId";

    public static final String KEY_CLOUD_TYPE = "cloudType";

    public static final String KEY_USER_NAME = "userName";

    public static final String KEY_USER_PWD = "password";

    public static final String KEY_LANGUAGE = "language";

    public static final String KEY_AUTO_LOGIN = "isAutoLogin";

    public static final String KEY_AREA = "area";

    public static final String KEY_TOKEN = "token";

    public static final String KEY_TOKEN_CREATE_TIME = "token_time";

    public static final String KEY_TOKEN_TIMEOUT = "token_timeout";

    public static final String IS_SHARE_SHOW = "is_share_show";

    /**
     * analyser超时时间
     */
    public static final String KEY_TIMEOUT_ANALYSER = "analyserTimeOut";

    public static final String KEY_HD_ACCELERATE = "hd_accelerate";

    public static final String KEY_PLAYER_BUFFERSIZE = "player_buffersize";

    public static final String KEY_CURRENT_CP_ID = "current_cp_id";

    public static final String KEY_CURRENT_CP_NAME = "current_cp_name";

    public static final String KEY_REMB_PWD = "remmber_password";

    public static final String KEY_HD_ZONE = "hd_zone";

    /**
     * HD体验时间
     */
    public static final String KEY_HD_EXPERIENCE_TIME = "hd_experience_time";

    public static final int ACC_LOW_DEFINITON_TIME = 5;

    /**
     * Default that Configuration.getHdExperienceTime returns when no experience time has been
     * stored.
     */
    public static final int ACC_EXPERIENCE_TIME = 15;

    public static final String KEY_ACC_UNSMOOTH_VALUE = "speed_adjust_unsmooth_value";

    public static final String KEY_UI_TYPE = "ui_type";

    public static String get(Context context, final String key) {
        return get(context, key, null);
    }

    /**
     * Returns defVal when the Context is null or the key is absent; the typed overloads below all
     * funnel through here, so every value lives in the file as text.
     */
    public static String get(final Context context, final String key, final String defVal) {
        String ret = defVal;

        if (context != null) {
            SharedPreferences config = context.getSharedPreferences(getConfigFilePath(context), Context.MODE_PRIVATE);
            if (config != null) {
                ret = config.getString(key, defVal);
            }
        }
        return ret;
    }

    public static long get(Context context, final String key, final long defVal) {
        // The default goes in as text, so a missing key or null Context yields e.g. "0" for defVal
        // 0, which parses back to 0; stored text that is not a decimal long makes Long.valueOf
        // throw NumberFormatException.
        String ret = get(context, key, String.valueOf(defVal));
        return ret != null ? Long.valueOf(ret).longValue() : defVal;
    }

    public static int get(Context context, final String key, final int defVal) {
        String ret = get(context, key, String.valueOf(defVal));
        return ret != null ? Utils.parseInt(ret) : defVal;
    }

    public static boolean get(Context context, final String key, final boolean defVal) {
        String ret = get(context, key, String.valueOf(defVal));
        // Boolean.valueOf maps only "true", ignoring case, to true; any other stored text reads as
        // false.
        return ret != null ? Boolean.valueOf(ret).booleanValue() : defVal;
    }

    public static void set(Context context, final String key, final String value) {
        SharedPreferences config = context.getSharedPreferences(getConfigFilePath(context), Context.MODE_PRIVATE);
        if (config != null && config.edit() != null) {
            // commit() writes to storage before returning; its success flag is not examined, so a
            // failed write goes unreported.
            config.edit().putString(key, value).commit();
        }
    }

    /**
     * There is no int overload, so int values passed in by Configuration widen to this long
     * overload and are stored as decimal text, later read back by the int getter.
     */
    public static void set(Context context, final String key, final long value) {
        set(context, key, String.valueOf(value));
    }

    public static void set(Context context, final String key, final boolean value) {
        set(context, key, String.valueOf(value));
    }

    public static void clear(Context context, final String key) {
        SharedPreferences config = context.getSharedPreferences(getConfigFilePath(context), Context.MODE_PRIVATE);
        // Removes only this key; later reads of it fall back to whatever default the caller
        // passes.
        config.edit().remove(key).commit();
    }

    /**
     * 配置文件名，附带应用版本号
     */
    private static String getConfigFilePath(Context context) {
        PackageManager mgr = context.getPackageManager();

        String filePath = CONFIG_FILE;

        try {
            PackageInfo info = mgr.getPackageInfo(context.getPackageName(), 0);
            // With versionCode 12 the file is CONFIG_FILE + "_12"; after an update that changes
            // versionCode, reads go to a new, empty file and earlier values stay behind in the old
            // one.
            filePath = CONFIG_FILE + "_" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the bare library name is used, so values land in a
            // different file than the versioned one.
            e.printStackTrace();
        }

        return filePath;
    }

}
