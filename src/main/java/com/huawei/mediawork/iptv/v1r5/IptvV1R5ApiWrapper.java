/*
 * Each getter appends one fixed path constant to the current base url in a new StringBuilder, so a
 * url reflects whatever setServerUrl stored last and nothing is cached. The base is used verbatim:
 * it should end without a trailing slash, since every path already starts with one and a doubled
 * slash would otherwise appear. A null base yields a string beginning with the text null, because
 * StringBuilder appends a null String that way.
 */
package com.huawei.mediawork.iptv.v1r5;

/**
 * Builds the V1R5 EPG request urls for a server. After login the server is the epgurl that the
 * request-token answer names.
 */
public class IptvV1R5ApiWrapper {

    /**
     * The only mutable state; every getter reads it afresh at call time.
     */
    private String mServerUrl;

    /**
     * Public and usable without an instance; each path starts with a slash and is appended
     * unchanged.
     */
    public static final String REQUEST_TOKEN_URL = "/EPG/V1R5/RequestToken";
    public static final String AUTHENTICATE_URL = "/EPG/V1R5/Authenticate";
    public static final String VOD_LIST_URL = "/EPG/V1R5/VodList";
    public static final String CATEGORY_LIST_URL = "/EPG/V1R5/CategoryList";
    public static final String CONTENT_DETAIL_URL = "/EPG/V1R5/ContentDetail";
    public static final String PLAY_URL = "/EPG/V1R5/Play";
    public static final String SEARCH_URL = "/EPG/V1R5/Search";
    public static final String SEARCH_ASSOCIATION_URL = "/EPG/V1R5/SearchAssociation";
    public static final String DYNAMIC_RECM_FILM_URL = "/EPG/V1R5/DynamicRecmFilm";
    public static final String QUERY_HOT_PROGRAM_URL = "/EPG/V1R5/QueryHotProgram";
    public static final String FAVORITE_LIST_URL = "/EPG/V1R5/FavoriteList";
    public static final String FAVORITE_MANAGE_URL = "/EPG/V1R5/FavoriteManage";
    public static final String BOOKMARK_LIST_URL = "/EPG/V1R5/BookmarkList";
    public static final String BOOKMARK_MANAGE_URL = "/EPG/V1R5/BookmarkManage";
    public static final String SITCOM_LIST_URL = "/EPG/V1R5/SitcomList";
    public static final String QUERY_PROFILE_URL = "/EPG/V1R5/QueryProfile";
    public static final String SWITCH_PROFILE_URL = "/EPG/V1R5/SwitchProfile";
    public static final String SET_DEFAULT_PROFILE_URL = "/EPG/V1R5/SetDefaultProfile";
    public static final String DEVICE_LIST_URL = "/EPG/V1R5/DeviceList";
    public static final String REPLACE_DEVICE_URL = "/EPG/V1R5/ReplaceDevice";
    public static final String LOGOUT_URL = "/EPG/V1R5/Logout";

    /**
     * The constructor and setServerUrl store the string as given, with no trimming or validation.
     */
    public IptvV1R5ApiWrapper(String serverUrl) {
        mServerUrl = serverUrl;
    }

    /**
     * Only urls built after this call use the new base; strings returned earlier keep the old
     * server.
     */
    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    /**
     * Example: base B gives B/EPG/V1R5/RequestToken; every other getter follows the same pattern
     * with its own constant.
     */
    public String getRequestTokenUrl() {
        return new StringBuilder().append(mServerUrl).append(REQUEST_TOKEN_URL).toString();
    }

    /**
     * The matching body builder is buildAuthenticateXml, rooted at AuthenticateReq.
     */
    public String getLoginAuthenticateUrl() {
        return new StringBuilder().append(mServerUrl).append(AUTHENTICATE_URL).toString();
    }

    public String getVodListUrl() {
        return new StringBuilder().append(mServerUrl).append(VOD_LIST_URL).toString();
    }

    /**
     * Named for sub-categories but returns the CategoryList path, which matches the
     * CategoryListReq root of buildSubCategoryXml.
     */
    public String getSubCategoryUrl() {
        return new StringBuilder().append(mServerUrl).append(CATEGORY_LIST_URL).toString();
    }

    public String getContentDetailUrl() {
        return new StringBuilder().append(mServerUrl).append(CONTENT_DETAIL_URL).toString();
    }

    public String getPlayUrl() {
        return new StringBuilder().append(mServerUrl).append(PLAY_URL).toString();
    }

    public String getSearchUrl() {
        return new StringBuilder().append(mServerUrl).append(SEARCH_URL).toString();
    }

    public String getSearchAssociationUrl() {
        return new StringBuilder().append(mServerUrl).append(SEARCH_ASSOCIATION_URL).toString();
    }

    /**
     * One url serves both DynamicRecmFilmReq bodies, the paged one and the ACTIVE one; only the
     * body differs.
     */
    public String getDynamicRecmFilmUrl() {
        return new StringBuilder().append(mServerUrl).append(DYNAMIC_RECM_FILM_URL).toString();
    }

    /**
     * Returns a full url although the name lacks the Url suffix; the QueryHotProgramReq body comes
     * from buildSearchProgramRecommend.
     */
    public String getQueryHotProgram() {
        return new StringBuilder().append(mServerUrl).append(QUERY_HOT_PROGRAM_URL).toString();
    }

    public String getFavoriteListUrl() {
        return new StringBuilder().append(mServerUrl).append(FAVORITE_LIST_URL).toString();
    }

    /**
     * A single url for every favorite action; the action is carried in the body's action element,
     * not in the path.
     */
    public String getFavoriteManageUrl() {
        return new StringBuilder().append(mServerUrl).append(FAVORITE_MANAGE_URL).toString();
    }

    public String getBookmarkListUrl() {
        return new StringBuilder().append(mServerUrl).append(BOOKMARK_LIST_URL).toString();
    }

    /**
     * Same scheme as favorites: the action travels in the BookmarkManageReq body.
     */
    public String getBookmarkManageUrl() {
        return new StringBuilder().append(mServerUrl).append(BOOKMARK_MANAGE_URL).toString();
    }

    public String getSitcomListUrl() {
        return new StringBuilder().append(mServerUrl).append(SITCOM_LIST_URL).toString();
    }

    public String getQueryProfileUrl() {
        return new StringBuilder().append(mServerUrl).append(QUERY_PROFILE_URL).toString();
    }

    public String getSwitchProfileUrl() {
        return new StringBuilder().append(mServerUrl).append(SWITCH_PROFILE_URL).toString();
    }

    public String getSetDefaultProfileUrl() {
        return new StringBuilder().append(mServerUrl).append(SET_DEFAULT_PROFILE_URL).toString();
    }

    public String getDeviceListUrl() {
        return new StringBuilder().append(mServerUrl).append(DEVICE_LIST_URL).toString();
    }

    public String getReplaceDeviceUrl() {
        return new StringBuilder().append(mServerUrl).append(REPLACE_DEVICE_URL).toString();
    }

    /**
     * The logout type travels in the LogoutReq body, so this url carries no parameters.
     */
    public String getLogoutUrl() {
        return new StringBuilder().append(mServerUrl).append(LOGOUT_URL).toString();
    }
}
