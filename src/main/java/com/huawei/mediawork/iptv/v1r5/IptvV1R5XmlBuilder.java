/*
 * Every public method hands a root tag, an optional filter map and alternating name and value
 * strings to build, which streams them through an Android XmlSerializer into a StringWriter and
 * returns the text, or null after an IOException. Int arguments become decimal text through
 * String.valueOf, so they are always written, while null strings are dropped by text. There is no
 * shared state: each call creates its own serializer and writer.
 */
package com.huawei.mediawork.iptv.v1r5;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes the V1R5 EPG request bodies: one root element per request and one child element per
 * parameter. A null parameter is left out.
 */
public class IptvV1R5XmlBuilder {

    /**
     * Private constructor, so the class cannot be instantiated and only its static builders are
     * used.
     */
    private IptvV1R5XmlBuilder() {
    }

    /**
     * Example: userid u, authenticator a and mac null give an AuthenticateReq root with userid and
     * authenticator children and no mac element.
     */
    public static String buildAuthenticateXml(String userid, String authenticator, String mac) {
        return build("AuthenticateReq", null, "userid", userid, "authenticator", authenticator,
                "mac", mac);
    }

    /**
     * playtype always appears as decimal text, while each null among the five string arguments
     * drops its element.
     */
    public static String buildPlayXml(String contentid, String mediaid, String fathercontentid,
            String begintime, String endtime, int playtype) {
        return build("PlayReq", null, "contentid", contentid, "mediaid", mediaid,
                "fathercontentid", fathercontentid, "begintime", begintime, "endtime", endtime,
                "playtype", String.valueOf(playtype));
    }

    /**
     * The only builder that passes a filter map; its entries land in a filterlist element after
     * ordertype, so the fixed children always come before the filters.
     */
    public static String buildVodListXml(String categoryid, int count, int offset,
            Map<String, String> filtermap, String ordertype) {
        return build("VodListReq", filtermap, "categoryid", categoryid, "count",
                String.valueOf(count), "offset", String.valueOf(offset), "ordertype", ordertype);
    }

    public static String buildSubCategoryXml(String categoryid, String type, int count, int offset) {
        return build("CategoryListReq", null, "categoryid", categoryid, "type", type, "count",
                String.valueOf(count), "offset", String.valueOf(offset));
    }

    public static String buildContentDetailXml(String vodids, String fathervodid,
            String categoryid, String idtype, String filter) {
        return build("ContentDetailReq", null, "vodids", vodids, "fathervodid", fathervodid,
                "categoryid", categoryid, "idtype", idtype, "filter", filter);
    }

    /**
     * Arguments come as offset then count, but the body writes count first, then offset.
     */
    public static String buildSearchProgramRecommend(int offset, int count) {
        return build("QueryHotProgramReq", null, "count", String.valueOf(count), "offset",
                String.valueOf(offset));
    }

    public static String buildSearchAssociationXml(String key, int count) {
        return build("SearchAssociationReq", null, "key", key, "count", String.valueOf(count));
    }

    /**
     * searchtype, count and offset always appear; a null contenttype, ordertype or categoryid
     * leaves a gap but never changes the order of the others.
     */
    public static String buildSearchXml(String key, String contenttype, int searchtype,
            int count, int offset, String ordertype, String categoryid) {
        return build("SearchReq", null, "key", key, "contenttype", contenttype, "searchtype",
                String.valueOf(searchtype), "count", String.valueOf(count), "offset",
                String.valueOf(offset), "ordertype", ordertype, "categoryid", categoryid);
    }

    /** 查询与节目相关的推荐 */
    public static String buildDynamicRecmFilmXml(String vodid, int count, int offset, int dimension) {
        // dimension is written right after vodid, before count and offset, although it is the last
        // argument.
        return build("DynamicRecmFilmReq", null, "vodid", vodid, "dimension",
                String.valueOf(dimension), "count", String.valueOf(count), "offset",
                String.valueOf(offset));
    }

    /** 激活节目的相关推荐，不带分页 */
    public static String buildActiveDynamicRecmFilmXml(String vodid, int dimension) {
        // Shares the DynamicRecmFilmReq root with the paged builder but starts with the literal
        // action ACTIVE and writes no count or offset.
        return build("DynamicRecmFilmReq", null, "action", "ACTIVE", "vodid", vodid, "dimension",
                String.valueOf(dimension));
    }

    public static String buildFavoriteManageXml(String action, String contentid,
            String contenttype, String categoryid) {
        return build("FavoriteManageReq", null, "action", action, "contentid", contentid,
                "contenttype", contenttype, "categoryid", categoryid);
    }

    public static String buildGetFavoriteList(String contenttype, String categoryid) {
        return build("FavoriteListReq", null, "contenttype", contenttype, "categoryid",
                categoryid);
    }

    public static String buildBookmarkManageXml(String action, String vodid, String fathervodid,
            String breakpoint, String bookmarktype) {
        return build("BookmarkManageReq", null, "action", action, "vodid", vodid, "fathervodid",
                fathervodid, "breakpoint", breakpoint, "bookmarktype", bookmarktype);
    }

    public static String buildGetBookmarkListXml(String bookmarktype) {
        return build("BookmarkListReq", null, "bookmarktype", bookmarktype);
    }

    public static String buildSitcomListXml(String vodid, int count, int offset) {
        return build("SitcomListReq", null, "vodid", vodid, "count", String.valueOf(count),
                "offset", String.valueOf(offset));
    }

    public static String buildQueryProfileXml(String type) {
        return build("QueryProfileReq", null, "type", type);
    }

    public static String buildSwitchProfileXml(String id, String password, String logoutothers) {
        return build("SwitchProfileReq", null, "id", id, "password", password, "logoutothers",
                logoutothers);
    }

    public static String buildSetDefaultProfileXml(String deviceid, String useridentityid) {
        return build("SetDefaultProfileReq", null, "deviceid", deviceid, "useridentityid",
                useridentityid);
    }

    public static String buildGetDeviceListXml(String userid, String devicetype) {
        return build("DeviceListReq", null, "userid", userid, "devicetype", devicetype);
    }

    public static String buildReplaceDeviceXml(String userid, String orgdeviceid,
            String destdeviceid) {
        return build("ReplaceDeviceReq", null, "userid", userid, "orgdeviceid", orgdeviceid,
                "destdeviceid", destdeviceid);
    }

    public static String buildLogoutXml(int type) {
        return build("LogoutReq", null, "type", String.valueOf(type));
    }

    /**
     * nameValues: element name, text, element name, text ... The filters go in a filterlist
     * element, one child per key.
     */
    private static String build(String root, Map<String, String> filters, String... nameValues) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            // setOutput must come before startDocument, or the serializer has nowhere to write.
            serializer.setOutput(writer);
            // Writes the XML declaration with UTF-8 as its encoding; the null standalone argument
            // leaves the standalone attribute out.
            serializer.startDocument("UTF-8", null);
            serializer.startTag(null, root);
            // Walks the varargs two at a time; the i + 1 bound skips a trailing unpaired name
            // instead of reading past the array. Example: 5 strings write pairs 0-1 and 2-3 and
            // ignore index 4.
            for (int i = 0; i + 1 < nameValues.length; i += 2) {
                text(serializer, nameValues[i], nameValues[i + 1]);
            }
            // A null or empty map writes no filterlist element at all, not an empty one.
            if (filters != null && !filters.isEmpty()) {
                serializer.startTag(null, "filterlist");
                // Children follow the map's iteration order, which a HashMap does not fix; a
                // LinkedHashMap keeps insertion order.
                for (Map.Entry<String, String> filter : filters.entrySet()) {
                    text(serializer, filter.getKey(), filter.getValue());
                }
                serializer.endTag(null, "filterlist");
            }
            serializer.endTag(null, root);
            // endDocument flushes the serializer, so the writer holds the full text only after it.
            serializer.endDocument();
        } catch (IOException e) {
            // The exception is only printed; the caller receives null and has to check for it.
            e.printStackTrace();
            return null;
        }
        return writer.toString();
    }

    private static void text(XmlSerializer serializer, String name, String value)
            throws IOException {
        // The single null filter for all parameters: a null value writes no tag at all, not even
        // an empty one.
        if (value != null) {
            serializer.startTag(null, name);
            // The serializer escapes markup characters such as < and &, so values need no escaping
            // beforehand.
            serializer.text(value);
            serializer.endTag(null, name);
        }
    }
}
