/*
 * Shared constants for device discovery, local networking, key codes, screen sizing and text
 * encoding, plus a helper that renders the default locale as a language-country tag.
 */
package com.huawei.remote.liveroom.impl.util;

import java.util.Locale;

public class Constants {
    public static final String IS_CHINESE = "zh-CN";
    public static final String MDNS_MSG = "_workstation._tcp.local.";
    public static final String BROADCAST_IP = "224.0.0.1";
    public static final int BROADCAST_PORT = 8208;
    public static final String LOCAL_HOST = "127.0.0.1";
    public static final String START_INPUT = "START_INPUT";
    public static final String MSG_SPLIT = "&";
    public static final String EQUAL_STR = "=";
    public static final int HTTP_PORT = 8080;
    public static final int KEYCODE_DOWN = 200;
    public static final int KEYCODE_UP = 201;
    public static final String NOT_CONNECTED_NET = "未连接服务端";
    public static final String SUC_CON_NET = "网络服务搜索完成,开始连接。";
    public static final String MUL_OFFER = "@@offer";
    public static final String WIFI = "WIFI";
    public static final String Input_Mode = "selectAll";
    public static final String STB_NAME = "STB_NAME";
    public static final int TV_WIDTH = 1280;
    public static final int TV_HEIGHT = 720;
    public static final float WIDTH_SENSITY = 3;
    public static final float HEIGHT_SENSITY = 4.8f;
    public static final int MAX_SCREEN_WIDTH = 380;
    public static final int MUL_TIMEOUT = 600;
    public static final int TCP_DEFAULT_TIMEOUT = 2000;
    /**
     * HTTP_URL and HTTP_MAOHAO are URL pieces: joined in the order HTTP_URL, host, HTTP_MAOHAO,
     * port, they form the start of an HTTP URL.
     */
    public static final String HTTP_URL = "http://";
    public static final String HTTP_MAOHAO = ":";

    public static final String CMD_GET_PROPERTY = "huawei.vihome.getproperty";
    public static final String CMD_SET_PROPERTY = "huawei.vihome.setproperty";

    public static final String UTF8_ENCODE = "utf-8";

    /**
     * Joins the default locale's language and country codes with a hyphen. A Chinese-in-China
     * default yields "zh-CN", which equals IS_CHINESE, while a locale with no country yields "zh-"
     * and never matches.
     */
    public static String getLocaleLanguage() {
        Locale locale = Locale.getDefault();
        return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
    }
}
