/*
 * Exposes the library's persistent settings as typed static getters and setters, each taking the
 * Context from OTTLibrary and delegating to ConfigManager with a fixed key and a default. User id,
 * name, password, token and the remember-password flag are encrypted with DESUtils when setUser or
 * setToken writes them, and decrypted when getUser rebuilds a UserInfo. The plain getters such as
 * getUserId and getToken return the stored, still-encrypted text. Getter and setter pairs share a
 * key, so a value written by one is what the other reads back until clearTokenInfo removes it.
 */
package com.huawei.mediawork.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mediawork.core.CloudClientType;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.openapi.DESUtils;

import java.util.Locale;

/**
 * 依赖于 ConfigManager
 */
public final class Configuration {

    public static final String DEFAULT_LANGUAGE = Language.CN;

    public static final String DEFAULT_COUNTRY = Area.CHINA;

    public static final String ROOT_CATEGORY_ID = "10000100000000090000000000002448";

    /**
     * Default for string keys; a missing key reads as empty, which the TextUtils.isEmpty checks in
     * getUser rely on.
     */
    public static final String NUL = "";

    public static final String USER_NAME = "guest";

    public static final String USER_PWD = "guest2016";

    public static final boolean IS_AUTO_LOGIN = false;

    public static final long DEFAULT_TIME = 0;

    public static final long DEFAULT_ANALYSE_TIEM_OUT = 30 * 1000;

    private static final String DEFAULT_SERVER_URL = "";

    /**
     * Fallback cloud type when none has been stored; its toString() is the text handed to
     * ConfigManager and later parsed back.
     */
    private static final CloudClientType DEFAULT_CLIENT = CloudClientType.OTT_ZH;

    // 最大记录数
    public final static int MAX_COUNT = 1000000;

    public static final int REQUEST_TIME_OUT = 30 * 1000;

    private Configuration() {

    }

    public static CloudClientType getCloudClientType() {
        String typeString =
                ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_CLOUD_TYPE,
                        DEFAULT_CLIENT.toString());
        // Enum.valueOf needs the exact constant name: it round-trips values written by
        // setCloudClientType when toString() returns that name, and any other stored text throws
        // IllegalArgumentException.
        return Enum.valueOf(CloudClientType.class, typeString);
    }

    public static boolean setCloudClientType(CloudClientType ccType) {
        boolean flag = false;
        // Null is refused with false and leaves the stored type unchanged; setServerPath,
        // setCountry and setLanguage follow the same pattern.
        if (ccType != null) {
            ConfigManager.set(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_CLOUD_TYPE, ccType.toString());
            flag = true;
        }
        return flag;
    }

    public static String getServerPath() {
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_SERVER_PAHT,
                DEFAULT_SERVER_URL);
    }

    public static boolean setServerPath(String serverPath) {
        boolean flag = false;
        if (serverPath != null) {
            ConfigManager.set(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_SERVER_PAHT, serverPath);
            flag = true;
        }

        return flag;
    }

    public static UserInfo getUser() {

        String userId = getUserId();

        String userName = getUserName();

        UserInfo user = null;

        // A user is built when either the stored id or the stored name is non-empty; with both
        // empty the method returns null.
        if (!TextUtils.isEmpty(userId) || !TextUtils.isEmpty(userName)) {
            user = new UserInfo();
            user.setUserId(DESUtils.decryptMode(userId));
            user.setUserName(DESUtils.decryptMode(userName));

            user.setUserPwd(DESUtils.decryptMode(ConfigManager.get(OTTLibrary.getInstance().getContext(),
                    ConfigManager.KEY_USER_PWD, NUL)));

            user.setToken(DESUtils.decryptMode(getToken()));
            // The login time comes from the token creation time key, which is stored as a plain
            // number and not encrypted.
            user.setLoginTime(getUsingTokenLastTime());

            String remb = DESUtils.decryptMode(getRembPwd());
            user.setIsRembPwd(remb);
        }

        return user;
    }

    public static boolean setUser(UserInfo user) {
        boolean flag = false;
        if (user != null) {
            Context context = OTTLibrary.getInstance().getContext();
            ConfigManager.set(context, ConfigManager.KEY_USER_ID, DESUtils.encryptMode(user.getUserId()));
            ConfigManager.set(context, ConfigManager.KEY_USER_NAME, DESUtils.encryptMode(user.getUserName()));
            ConfigManager.set(context, ConfigManager.KEY_USER_PWD, DESUtils.encryptMode(user.getUserPwd()));
            ConfigManager.set(context, ConfigManager.KEY_TOKEN, DESUtils.encryptMode(user.getToken()));
            ConfigManager.set(context, ConfigManager.KEY_REMB_PWD, DESUtils.encryptMode(user.getIsRembPwd()));
            // A zero or negative login time is not written, so the previously stored token time is
            // kept in that case.
            if (user.getLoginTime() > 0) {
                ConfigManager.set(context, ConfigManager.KEY_TOKEN_CREATE_TIME, user.getLoginTime());
            }
            flag = true;
        }

        return flag;
    }

    public static String getUserId() {
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_USER_ID, NUL);
    }

    public static String getUserName() {
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_USER_NAME, NUL);
    }

    /**
     * 获取是否记住密码
     * 
     * @return
     */
    public static String getRembPwd() {
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_REMB_PWD, NUL);
    }

    public static boolean isAutoLogin() {
        // Returns false when nothing has been stored.
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_AUTO_LOGIN, IS_AUTO_LOGIN);
    }

    public static void setAutoLogin(boolean isAutoLogin) {
        ConfigManager.set(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_AUTO_LOGIN, isAutoLogin);
    }

    public static boolean setCountry(String country) {

        boolean flag = false;

        if (country != null) {
            ConfigManager.set(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_AREA, country);
            flag = true;
        }

        return flag;
    }

    public static String getCountry() {
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_AREA, DEFAULT_COUNTRY);
    }

    public static boolean setLanguage(String language) {

        boolean flag = false;

        if (language != null) {
            ConfigManager.set(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_LANGUAGE, language);
            flag = true;
        }

        return flag;
    }

    public static String getLanguage() {

        String language = Language.CN;

        // When a Context exists, the stored language is ignored and the answer follows the device
        // locale: zh_TW and zh_CN both give CN because only the language part is compared with
        // Locale.CHINA, and any other language gives EN.
        if (OTTLibrary.getInstance().getContext() != null) {
            Locale l = OTTLibrary.getInstance().getContext().getResources().getConfiguration().locale;

            if (l.getLanguage().equals(Locale.CHINA.getLanguage())) {
                language = Language.CN;
            } else {
                language = Language.EN;
            }

        } else {
            // This branch runs only with a null Context, for which ConfigManager.get returns its
            // default, so the result here is DEFAULT_LANGUAGE.
            language =
                    ConfigManager
                            .get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_LANGUAGE, DEFAULT_LANGUAGE);
        }

        return language;
    }

    /**
     * @return 使用token的上次登录的时间
     */
    public static long getUsingTokenLastTime() {
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_TOKEN_CREATE_TIME,
                DEFAULT_TIME);
    }

    /**
     * @param time最后使用token的时间
     * @return
     */
    public static boolean setUsingTokenLastTime(long time) {

        boolean flag = false;

        // Zero equals DEFAULT_TIME, the value getUsingTokenLastTime returns when nothing is set,
        // so it is refused and the method returns false.
        if (time != DEFAULT_TIME) {
            ConfigManager.set(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_TOKEN_CREATE_TIME, time);
            flag = true;
        }

        return flag;
    }

    public static String getToken() {
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_TOKEN, NUL);
    }

    public static boolean setToken(String token) {
        boolean ret = false;

        if (token != null) {
            // Encrypted the same way setUser does, so that getUser can decrypt it; getToken
            // returns this encrypted form.
            ConfigManager.set(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_TOKEN, DESUtils.encryptMode(token));
            ret = true;
        }

        return ret;
    }

    public static long getTokenExpiresTime() {
        // Returns 0 when no expiry has been saved, or after clearTokenInfo has removed it.
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_TOKEN_TIMEOUT, 0L);
    }

    /**
     * 保存有效期
     * 
     * @param timeOut
     */
    public static void saveTokenExpiresTime(long timeOut) {
        ConfigManager.set(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_TOKEN_TIMEOUT, timeOut);
    }

    /**
     * 设置analyser超时时间
     * 
     * @param time
     *            超时时间
     */
    public static void setAnalyserOutTime(long time) {
        ConfigManager.set(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_TIMEOUT_ANALYSER, time);
    }

    /**
     * 获取analyser超时时间 默认为30s
     * 
     * @return
     */
    public static long getAnalyserOutTime() {
        // The fallback is 30 * 1000 = 30000 when no value has been stored.
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_TIMEOUT_ANALYSER,
                DEFAULT_ANALYSE_TIEM_OUT);
    }

    /**
     * 开启提速
     * 
     * @param isOpen
     *            是否开启
     */
    public static void setOpenHdAccelerate(boolean isOpen) {
        ConfigManager.set(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_HD_ACCELERATE, isOpen);
    }

    /**
     * 是否开启提速
     * 
     * @return
     */
    public static boolean isOpenHdAccelerate() {
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_HD_ACCELERATE, false);
    }

    /**
     * 设置提速播放buffersize
     * 
     * @param size
     *            buffersize
     */
    public static void setPlayerBufferSize(int size) {
        // The int widens to ConfigManager's long overload and is stored as decimal text.
        ConfigManager.set(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_PLAYER_BUFFERSIZE, size);
    }

    /**
     * 设置高清体验时间
     * 
     * @param time
     *            体验时间
     */
    public static void setHdExperienceTime(int time) {
        ConfigManager.set(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_HD_EXPERIENCE_TIME, time);
    }

    /**
     * 获取高清体验时间
     * 
     * @return
     */
    public static int getHdExperienceTime() {
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_HD_EXPERIENCE_TIME,
                ConfigManager.ACC_EXPERIENCE_TIME);
    }

    /**
     * 开启提速后播放buffersize
     * 
     * @return
     */
    public static int getPlayerBufferSize() {
        // Returns 0 when no buffer size has been set.
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_PLAYER_BUFFERSIZE, 0);
    }

    /**
     * 获取当前cpid
     * 
     * @return
     */
    public static String getCurrentCpId() {
        // Passes no default, so it returns null when no id has been stored or the Context is null;
        // getCurrentCpName behaves the same way.
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_CURRENT_CP_ID);
    }

    /**
     * 设置当前cpid
     */
    public static void setCurrentCpId(String cpId) {
        ConfigManager.set(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_CURRENT_CP_ID, cpId);
    }

    /**
     * 获取当前cpname
     * 
     * @return
     */
    public static String getCurrentCpName() {
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_CURRENT_CP_NAME);
    }

    /**
     * 设置当前cpname
     */
    public static void setCurrentCpName(String cpName) {
        ConfigManager.set(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_CURRENT_CP_NAME, cpName);
    }

    /**
     * 清除当前token信息
     */	
    public static void clearTokenInfo() {
    	// Removes the token, its creation time and its expiry but keeps user id, name and
    	// password, so getUser still returns a user afterwards.
    	Context context = OTTLibrary.getInstance().getContext();
		ConfigManager.clear(context, ConfigManager.KEY_TOKEN);
		ConfigManager.clear(context, ConfigManager.KEY_TOKEN_CREATE_TIME);
		ConfigManager.clear(context, ConfigManager.KEY_TOKEN_TIMEOUT);
	}

    /**
     * 是否显示分享栏
     * @return
     */
    public static boolean isShowShare() {
        // The share bar counts as shown when nothing has been stored.
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.IS_SHARE_SHOW, true);
    }

    /**
     * 设置是否显示分享栏
     */
    public static void setShowShare(boolean isShowShareCategory) {
        ConfigManager.set(OTTLibrary.getInstance().getContext(), ConfigManager.IS_SHARE_SHOW, isShowShareCategory);
    }

    /**
     * 点播设置的不顺畅值
     * @param unsmoothValue
     */
    public static void setUnsmoothValue(int unsmoothValue) {
        ConfigManager.set(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_ACC_UNSMOOTH_VALUE, unsmoothValue);
    }

    /**
     * 点播获取设置的不顺畅值
     * @return
     */
    public static int getUnsmoothValue() {
        // Returns 700 when no value has been stored.
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_ACC_UNSMOOTH_VALUE, 700);
    }
    public static void setUiType(int uiType) {
        ConfigManager.set(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_UI_TYPE, uiType);
    }
    public static int getUiType() {
        // The default of 1 equals UiType.UI_ZJYD.
        return ConfigManager.get(OTTLibrary.getInstance().getContext(), ConfigManager.KEY_UI_TYPE, 1);
    }
    public interface Device {

        /**
         * Equal to STB, since both are 1.
         */
        public int DEFAULT_DEVICE = 1;

        // 默认机顶盒类型
        public int STB = 1;

        public int PHONE = 2;

        public int PAD = 3;
    }

    public interface Language {

        /**
         * These tokens, not locale codes, are what getLanguage returns and setLanguage stores.
         */
        public static final String CN = "language_chinese";

        public static final String EN = "language_english";

    }
    public interface Area {
        /**
         * getCountry returns this value, through DEFAULT_COUNTRY, when no area has been stored.
         */
        public static final String CHINA = "China";
        public static final String MiddleEast = "MiddleEast";
    }
    public interface UiType {
        int UI_ZJYD = 1;
        int UI_ALL_IN_ONE = 2;

    }

}
