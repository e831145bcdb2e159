/*
 * Gathers the constants for programme queries: sort orders, query actions, search-type bit flags,
 * bookmark types, content type names and the area filter.
 */
package com.huawei.mediawork.iptv.v1r5.utils;

public class V1R5Data {

    // 节目查询相关
    public static final int SORT_DEF = -1;
    public static final int SORT_HOT = 0;
    public static final int SORT_SCORE = 1;

    public static final int ACTION_TODAY_NEW = 1;
    public static final int ACTION_NEW_ONLINE = 2;
    public static final int ACTION_WILL_UNLINE = 3;

    public static final int ACTION_HOT_EXAMPLE = 4;
    public static final int ACTION_WEEK_EXAMPLE = 5;

    public static final int ACTION_RECOMMEND = 6;
    /**
     * Each search type is a single bit, so types combine with bitwise OR and are tested with AND;
     * SEARCH_TYPE_ALL sets all ten bits from 0x01 to 0x200 (1+2+...+512 = 1023).
     */
    public static final int SEARCH_TYPE_NAME = 0x01; // 1
    public static final int SEARCH_TYPE_GENRE = 0x02; // 2
    public static final int SEARCH_TYPE_TAG = 0x04; // 4
    public static final int SEARCH_TYPE_CAST = 0x08; // 8
    public static final int SEARCH_TYPE_DIRECTOR = 0x10; // 16
    public static final int SEARCH_TYPE_AUTHOR = 0x20; // 32
    public static final int SEARCH_TYPE_SINGER = 0x40; // 64
    public static final int SEARCH_TYPE_PRODUCER = 0x80; // 128
    public static final int SEARCH_TYPE_ADAPTOR = 0x100; // 256
    public static final int SEARCH_TYPE_OTHER_CAST = 0x200; // 512
    public static final int SEARCH_TYPE_ALL = 0x3ff; // 1023
    /**
     * 0x802 is the genre bit 0x02 plus bit 0x800, which has no named constant here and lies
     * outside SEARCH_TYPE_ALL.
     */
    public static final int SEARCH_TYPE_KEY = 0x802; // 2050

    // 书签列表
    public static final int BOOKMARK_TYPE_VOD = 0;
    public static final int BOOKMARK_TYPE_CPVR = 1;
    public static final int BOOKMARK_TYPE_NPVR = 2;
    public static final int BOOKMARK_TYPE_TVOD = 3;

    public static final String TYPE_VOD = "VOD";
    public static final String TYPE_VIDEO_VOD = "VIDEO_VOD";
    public static final String TYPE_AUDIO_VOD = "AUDIO_VOD";
    public static final String PROGRAM_TYPE_MOVE = "Movies";
    public static final String PROGRAM_TYPE_SERIES = "TV Shows";

    /**
     * These type codes are strings, so comparisons need equals rather than ==.
     */
    public static final String VOD_TYPE_NORMAL = "0";
    public static final String VOD_TYPE_SERIES = "1";
    public static final String VOD_TYPE_SEASON_DRAMA = "2";

    // 节目过滤
    public static final String[] FILTER_AREA_CODE = {"2", "1", "0", "3", "4",
            "5"};
    /**
     * Labels for FILTER_AREA_CODE, matched by index: index 0 pairs "2" with "Hongkong & Taiwan"
     * and index 2 pairs "0" with "All", so both arrays must change together.
     */
    public static final String[] FILTER_AREA = {"Hongkong & Taiwan", "China",
            "All", "America", "Europe", "Other"};

}
