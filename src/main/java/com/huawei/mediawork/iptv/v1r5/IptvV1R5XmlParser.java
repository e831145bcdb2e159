/*
 * Turns EPG XML answers into entity objects. Each method that takes an XML string first gets the
 * root element through getRootElement, which returns null when the string is empty or cannot be
 * parsed. It then walks named direct children with children and reads their leaf text with
 * parseSimple. parseVod adds the nested picture, cast, media and sitcom blocks on top of the leaf
 * fields, while parseVodToProgramInfo and parseBookmarkV1R5ToHistoryInfo map parsed entities to
 * the shared ProgramInfo and HistoryInfo models. Totals and positions go through parseCount, which
 * falls back to a default instead of throwing, and the class keeps no fields between calls.
 */
package com.huawei.mediawork.iptv.v1r5;

import android.text.TextUtils;

import com.huawei.mediawork.core.tools.StringHelper;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.iptv.v1r5.entity.AuthenticateResponse;
import com.huawei.mediawork.iptv.v1r5.entity.BookmarkV1R5;
import com.huawei.mediawork.iptv.v1r5.entity.Cast;
import com.huawei.mediawork.iptv.v1r5.entity.Content;
import com.huawei.mediawork.iptv.v1r5.entity.ContentList;
import com.huawei.mediawork.iptv.v1r5.entity.Device;
import com.huawei.mediawork.iptv.v1r5.entity.Media;
import com.huawei.mediawork.iptv.v1r5.entity.ProfileInfo;
import com.huawei.mediawork.iptv.v1r5.entity.Sitcom;
import com.huawei.mediawork.iptv.v1r5.entity.Vod;
import com.huawei.mediawork.iptv.v1r5.entity.VodList;
import com.huawei.mediawork.iptv.v1r5.utils.V1R5Data;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.openapi.entity.Picture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the V1R5 EPG answers: a root element whose text children are the simple fields and
 * whose repeated children (vod, category, content, bookmark, device, profile) are the items.
 * Empty or broken input gives null.
 */
public class IptvV1R5XmlParser {

    /**
     * Null or empty input returns null at once. Any exception thrown while building the document
     * is printed and also gives null, so callers only need a null check.
     */
    public Element getRootElement(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        try {
            return StringHelper.string2Document(xml).getDocumentElement();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 子元素名到文本的映射，只取不含子元素的子元素 */
    public HashMap<String, String> parseSimple(Element element) {
        if (element == null) {
            return null;
        }
        // Each call builds a new map, and leaf elements that repeat a tag name keep only the last
        // text because put overwrites.
        HashMap<String, String> map = new HashMap<String, String>();
        for (Element child : children(element, null)) {
            // Children that hold elements themselves, such as picture or cast under vod, are left
            // out here and read by parseVod instead. An empty leaf such as <id/> maps to an empty
            // string.
            if (children(child, null).isEmpty()) {
                map.put(child.getTagName(), child.getTextContent());
            }
        }
        return map;
    }

    public AuthenticateResponse parseAuthenticateResponse(String xml) {
        // A null root makes parseSimple return null, so this is the only null check needed. Tags
        // missing from the answer leave the matching field null.
        HashMap<String, String> map = parseSimple(getRootElement(xml));
        if (map == null) {
            return null;
        }
        AuthenticateResponse response = new AuthenticateResponse();
        response.setRetcode(map.get("retcode"));
        response.setSessionid(map.get("sessionid"));
        return response;
    }

    public VodList parseVodList(String xml) {
        Element root = getRootElement(xml);
        if (root == null) {
            return null;
        }
        List<Vod> vods = new ArrayList<Vod>();
        // Only direct vod children of the root are read, in document order; vod elements nested
        // deeper are not reached.
        for (Element vodElement : children(root, "vod")) {
            vods.add(parseVod(vodElement));
        }
        VodList vodList = new VodList();
        // 无节目时列表为 null，调用方只判 null
        vodList.setCurrentPageVodList(vods.isEmpty() ? null : vods);
        // A missing counttotal, or one that fails to parse, falls back to the number of vods on
        // this page. For example, three vod elements and no counttotal give a total of 3.
        vodList.setTotal(parseCount(parseSimple(root).get("counttotal"), vods.size()));
        return vodList;
    }

    private Vod parseVod(Element vodElement) {
        // The constructor receives the vod's leaf fields, and the loop then fills the structured
        // parts. If a tag such as picture or cast repeats, the later one wins because each branch
        // calls a setter.
        Vod vod = new Vod(parseSimple(vodElement));
        for (Element child : children(vodElement, null)) {
            String name = child.getTagName();
            if ("picture".equals(name)) {
                Picture picture = new Picture();
                HashMap<String, String> map = parseSimple(child);
                // poster becomes the thumbnail and icon becomes the level-one thumbnail URL;
                // either is null when absent.
                picture.setThumbnail(map.get("poster"));
                picture.setThumbnailUrl_Level1(map.get("icon"));
                vod.setPicture(picture);
            } else if ("cast".equals(name)) {
                Cast cast = new Cast();
                // Names keep their document order within actors and within directors, and other
                // tags under cast are ignored.
                for (Element actor : children(child, "actor")) {
                    cast.getActors().add(actor.getTextContent());
                }
                for (Element director : children(child, "director")) {
                    cast.getDirectors().add(director.getTextContent());
                }
                vod.setCast(cast);
            } else if ("mediafiles".equals(name)) {
                vod.setMediafiles(parseMedias(child));
            } else if ("clipfiles".equals(name)) {
                vod.setClipfiles(parseMedias(child));
            } else if ("fathervodlist".equals(name)) {
                ArrayList<Sitcom> sitcoms = new ArrayList<Sitcom>();
                for (Element father : children(child, "sitcom")) {
                    Sitcom sitcom = new Sitcom();
                    // Only sitcomnum is read from each sitcom entry.
                    sitcom.setmStrSitcomnum(parseSimple(father).get("sitcomnum"));
                    sitcoms.add(sitcom);
                }
                vod.setFathervodlist(sitcoms);
            }
        }
        return vod;
    }

    private ArrayList<Media> parseMedias(Element element) {
        // Returns an empty list, never null, when there are no media children.
        ArrayList<Media> medias = new ArrayList<Media>();
        for (Element mediaElement : children(element, "media")) {
            HashMap<String, String> map = parseSimple(mediaElement);
            Media media = new Media();
            media.setDefinition(map.get("definition"));
            media.setElapsetime(map.get("elapsetime"));
            medias.add(media);
        }
        return medias;
    }

    public ProgramInfo parseVodToProgramInfo(Vod vod) {
        if (vod == null) {
            return null;
        }
        ProgramInfo programInfo = new ProgramInfo();
        programInfo.setContentId(vod.getId());
        programInfo.setTitle(vod.getName());
        programInfo.setDescription(vod.getIntroduce());
        programInfo.setGenre(vod.getGenres());
        programInfo.setCountryOfOrigin(vod.getCountry());
        programInfo.setLanguageType(vod.getLanguage());
        programInfo.setProduceDate(vod.getProducedate());
        // 连续剧与季播剧为 series，其余为 video
        boolean series = V1R5Data.VOD_TYPE_SERIES.equals(vod.getVodtype())
                || V1R5Data.VOD_TYPE_SEASON_DRAMA.equals(vod.getVodtype());
        programInfo.setProgramCategory(series ? "series" : "video");
        programInfo.setTvTotal(vod.getSitcomnum());
        // A negative average score or play count is not copied, which leaves those ProgramInfo
        // fields untouched.
        if (vod.getAverageScore() >= 0) {
            programInfo.setScore(vod.getAverageScore());
        }
        if (vod.getStaticTimes() >= 0) {
            programInfo.setPlayNumber(vod.getStaticTimes());
        }
        // Price is parsed only when the string is non-empty.
        if (!TextUtils.isEmpty(vod.getPrice())) {
            programInfo.setPrice(Utils.parseFloat(vod.getPrice()));
        }
        Picture picture = vod.getPicture();
        if (picture != null) {
            programInfo.setThumbnail(picture.getThumbnail());
            programInfo.setThumbnailUrl_Level1(picture.getThumbnailUrl_Level1());
        }
        Cast cast = vod.getCast();
        if (cast != null) {
            // setActor and setDirector are called once per name, in list order.
            for (String actor : cast.getActors()) {
                programInfo.setActor(actor);
            }
            for (String director : cast.getDirectors()) {
                programInfo.setDirector(director);
            }
        }
        List<Media> medias = vod.getMediafiles();
        // Definition and run length come only from the first media file; clip files are not used
        // here.
        if (medias != null && !medias.isEmpty()) {
            programInfo.setDefinition(medias.get(0).getDefinition());
            programInfo.setRunLength(medias.get(0).getElapsetime());
        }
        return programInfo;
    }

    public List<ProgramInfo> parseSearchProgramRecommend(String xml) {
        // Null comes back only for unreadable XML. parseVodList stores null for a page without
        // vods, so that case yields an empty list here.
        VodList vodList = parseVodList(xml);
        if (vodList == null) {
            return null;
        }
        List<ProgramInfo> programInfos = new ArrayList<ProgramInfo>();
        if (vodList.getCurrentPageVodList() != null) {
            for (Vod vod : vodList.getCurrentPageVodList()) {
                programInfos.add(parseVodToProgramInfo(vod));
            }
        }
        return programInfos;
    }

    public List<CategoryInfo> parseCategoryInfos(String xml) {
        Element root = getRootElement(xml);
        if (root == null) {
            return null;
        }
        List<CategoryInfo> categoryInfos = new ArrayList<CategoryInfo>();
        // Each direct category child becomes one CategoryInfo, and an answer without categories
        // gives an empty list.
        for (Element categoryElement : children(root, "category")) {
            categoryInfos.add(parseCategoryInfoElement(categoryElement));
        }
        return categoryInfos;
    }

    public CategoryInfo parseCategoryInfoElement(Element element) {
        HashMap<String, String> map = parseSimple(element);
        // The name is used both as the constructor's first argument and as the alias.
        CategoryInfo categoryInfo = new CategoryInfo(map.get("name"), map.get("id"));
        categoryInfo.setAliasName(map.get("name"));
        categoryInfo.setPhotoPath(map.get("picture"));
        // Only the exact text "1" counts as having subcategories; "0", any other text or a missing
        // tag gives false.
        categoryInfo.setHasSubCategory("1".equals(map.get("haschildren")));
        return categoryInfo;
    }

    public ContentList parseContentList(String xml) {
        Element root = getRootElement(xml);
        if (root == null) {
            return null;
        }
        List<Content> contents = new ArrayList<Content>();
        // Unlike parseVodList, an answer with no content elements keeps an empty list rather than
        // null.
        for (Element contentElement : children(root, "content")) {
            Content content = new Content();
            content.setId(parseSimple(contentElement).get("id"));
            contents.add(content);
        }
        ContentList contentList = new ContentList();
        contentList.setContentList(contents);
        // Falls back to the number of parsed items when counttotal is missing or not a number.
        contentList.setCounttotal(parseCount(parseSimple(root).get("counttotal"),
                contents.size()));
        return contentList;
    }

    public List<BookmarkV1R5> parseBookmarkV1R5ListInfo(String xml) {
        Element root = getRootElement(xml);
        if (root == null) {
            return null;
        }
        List<BookmarkV1R5> bookmarks = new ArrayList<BookmarkV1R5>();
        for (Element bookmarkElement : children(root, "bookmark")) {
            // All three fields stay strings; breakpoint is converted later by
            // parseBookmarkV1R5ToHistoryInfo.
            HashMap<String, String> map = parseSimple(bookmarkElement);
            BookmarkV1R5 bookmark = new BookmarkV1R5();
            bookmark.setId(map.get("id"));
            bookmark.setFathervodid(map.get("fathervodid"));
            bookmark.setBreakpoint(map.get("breakpoint"));
            bookmarks.add(bookmark);
        }
        return bookmarks;
    }

    /** 子集书签的节目为所属连续剧，子集为书签本身 */
    public HistoryInfo parseBookmarkV1R5ToHistoryInfo(BookmarkV1R5 bookmark) {
        HistoryInfo historyInfo = new HistoryInfo();
        String father = bookmark.getFathervodid();
        // For example, id "e5" with fathervodid "s1" gives content s1 and episode e5; with an
        // empty fathervodid, both are e5.
        historyInfo.setContentId(TextUtils.isEmpty(father) ? bookmark.getId() : father);
        historyInfo.setEpisodeId(bookmark.getId());
        // A missing or non-numeric breakpoint gives position 0.
        historyInfo.setPosition(parseCount(bookmark.getBreakpoint(), 0));
        return historyInfo;
    }

    public List<Device> parseDeviceList(String xml) {
        Element root = getRootElement(xml);
        if (root == null) {
            return null;
        }
        List<Device> devices = new ArrayList<Device>();
        for (Element deviceElement : children(root, "device")) {
            Device device = new Device();
            // Only deviceid is read from each device entry.
            device.setDeviceId(parseSimple(deviceElement).get("deviceid"));
            devices.add(device);
        }
        return devices;
    }

    public List<ProfileInfo> parseProfileInfoList(String xml) {
        Element root = getRootElement(xml);
        if (root == null) {
            return null;
        }
        List<ProfileInfo> profileInfos = new ArrayList<ProfileInfo>();
        // Each profile keeps id, password and profiletype as strings, and an answer with no
        // profile elements gives an empty list.
        for (Element profileElement : children(root, "profile")) {
            HashMap<String, String> map = parseSimple(profileElement);
            ProfileInfo profileInfo = new ProfileInfo();
            profileInfo.setId(map.get("id"));
            profileInfo.setPassword(map.get("password"));
            profileInfo.setProfiletype(map.get("profiletype"));
            profileInfos.add(profileInfo);
        }
        return profileInfos;
    }

    private int parseCount(String value, int defaultValue) {
        try {
            // Null or empty text returns defaultValue without calling parseInt. Other text is
            // trimmed first, and a NumberFormatException from Utils.parseInt also returns
            // defaultValue, while other exceptions are not caught.
            return TextUtils.isEmpty(value) ? defaultValue : Utils.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** 直接子元素；name 为 null 时取全部，否则只取该名字的子元素 */
    private List<Element> children(Element element, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = element.getChildNodes();
        // Only direct children are scanned, in document order, and text, comment and other
        // non-element nodes are skipped. The length is read once before the loop.
        for (int i = 0, len = nodes.getLength(); i < len; i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE
                    && (name == null || name.equals(((Element) node).getTagName()))) {
                list.add((Element) node);
            }
        }
        return list;
    }
}
