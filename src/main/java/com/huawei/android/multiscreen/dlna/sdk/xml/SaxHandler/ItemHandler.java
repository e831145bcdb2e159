/*
 * Turns one parsed item element into a list of name/value pairs and then into SQL statements for
 * storing it. A parent DocHandler calls startElementFromParentHandler with the item's own
 * attributes; the item's child elements and its closing tag are then handled by startElement,
 * characters and endElement. Plain children add their attributes and trimmed text to tagAttrList,
 * upnp:class also sets tableType, and res and upnp:albumArtURI children are buffered as Res
 * objects. When the item closes, a per-type routine picks which Res entries to keep, the parent's
 * event byte gets a type bit, delete and insert SQL from BrowseResultDao are appended to the
 * shared sqls and values lists, and the reader is handed back to the parent. The setters must
 * supply the reader, parent, lists and device ID before parsing.
 */
package com.huawei.android.multiscreen.dlna.sdk.xml.SaxHandler;

import com.huawei.android.multiscreen.dlna.sdk.dmc.db.BrowseResultDao;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 *  处理DTD中Item信息
 *
 */
public class ItemHandler extends DefaultHandler {
    /**
     * TAG LOG
     */
    public static final String TAG = "ItemHandler";

    /**
     * STRING x (resolution separator)
     */
    public static final String STRING_MULTIPLE = "x";

    /**
     * STRING COLON
     */
    public static final String STRING_COLON = ":";

    /**
     * STRING HTTP 127.0.0.1
     */
    public static final String STRING_HTTP_127_0_0_1 = "http://127.0.0.1";

    /**
     * STRING ITEM
     */
    public static final String STRING_ITEM = "item";

    /**
     * STRING RES
     */
    public static final String STRING_RES = "res";

    /**
     * STRING RESOLUTION
     */
    public static final String STRING_RESOLUTION = "resolution";

    /**
     * STRING DLNA.ORG_PN=JPEG_TN
     */
    public static final String STRING_DLNA_ORG_JPEG_TN = "DLNA.ORG_PN=JPEG_TN;";

    /**
     * STRING DLNA.ORG_PN=PNG_TN
     */
    public static final String STRING_DLNA_ORG_PNG_TN = "DLNA.ORG_PN=PNG_TN;";

    /**
     * STRING JPEG_TN
     */
    public static final String STRING_JPEG_TN = "JPEG_TN";

    /**
     * STRING PNG_TN
     */
    public static final String STRING_PNG_TN = "PNG_TN";

    /**
     * STRING PROTOCOLINFO
     */
    public static final String STRING_PROTOCOLINFO = "protocolInfo";

    /**
     * STRING DLNA PROFILEID
     */
    public static final String STRING_DLNA_PROFILEID = "dlna:profileID";

    /**
     * STRING UPNP CLASS
     */
    public static final String STRING_UPNP_CLASS = "upnp:class";

    /**
     * STRING UPNP ALBUMARTURI
     */
    public static final String STRING_UPNP_ALBUMARTURI = "upnp:albumArtURI";

    /**
     * STRING VIDEO
     */
    public static final String STRING_VIDEO = "video";

    /**
     * STRING AUDIO
     */
    public static final String STRING_AUDIO = "audio";

    /**
     * PropValue
     */
    private List<String[]> tagAttrList;

    /**
     * values
     */
    private List<String[]> values;

    /**
     * sqls
     */
    private List<String> sqls;

    /**
     *  图片，音频，视频
     */
    private int tableType = -1;

    /**
     *  各种标签 TAG的重新定义
     */
    private int curTag = -1;

    /**
     *  XMLReader
     */
    private XMLReader reader;

    /**
     * DocHandler
     */
    private DocHandler parentHandler;

    /**
     * 存放res资源
     */
    private List<Res> resList = null;

    /**
     * res资源
     */
    private Res res = null;

    /**
     * item 值
     */
    private StringBuilder text = new StringBuilder(0);

    /**
     * TAG 标签中Map
     */
    private Map<String, Integer> map = new HashMap<String, Integer>();

    /**
     * DEVICDID
     */
    private int deviceID;

    /**
     * 来自DTD里的标签名称
     */
    private String tagName;

    /**
     * is need to update
     */
    private boolean isNeedUpdate = false;

    /**
     * 构造函数
     *
     * @param isNeedUpdate
     *
     */
    public ItemHandler(boolean isNeedUpdate) {
        // When true, addSQL emits a delete statement before each insert for the same item.
        this.isNeedUpdate = isNeedUpdate;

        // Codes switched on in startElement and endElement: 0 closes the item, 1 buffers a
        // resource (res and upnp:albumArtURI share it), 2 sets the media type; any tag not in the
        // map becomes -1 and is stored as a plain pair.
        map.put(STRING_ITEM, 0);
        map.put(STRING_RES, 1);
        map.put(STRING_UPNP_ALBUMARTURI, 1);
        map.put(STRING_UPNP_CLASS, 2);
    }

    /**
     * 从父Handler进入
     *
     * @param uri
     * @param localName
     * @param qName
     * @param attributes
     * @throws SAXException
     */
    public void startElementFromParentHandler(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Fresh lists for each item, which the child events append to and the closing item tag
        // clears and drops, so this must run before any child element of the item arrives.
        tagAttrList = new ArrayList<String[]>();
        resList = new ArrayList<Res>();
        int i = 0;
        int len = attributes.getLength();
        for (; i < len; i++) {
            tagAttrList.add(new String[] {attributes.getQName(i), attributes.getValue(i)});
        }
    }

    /**
     * 定义每段元素头会调用的方法
     *
     * @param uri
     * @param localName
     * @param qName
     * @param attributes
     * @throws SAXException
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        tagName = qName;

        // map.get returns null for an unknown tag, and unboxing null into the int curTag throws
        // NullPointerException, which the catch turns into -1.
        try {
            curTag = map.get(qName);
        } catch (Exception e) {
            curTag = -1;
        }

        switch (curTag) {
            case 1:
                // Each res or albumArtURI opening tag starts a new Res; its text is filled in, and
                // it is kept or dropped, in endElement.
                res = new Res();
                res.tagName = qName;
                int i = 0;
                int len = attributes.getLength();
                for (; i < len; i++) {
                    res.attributes.put(attributes.getQName(i), attributes.getValue(i));
                }
                break;
            default:
                // Every other tag records its attributes straight into tagAttrList as name/value
                // pairs.
                i = 0;
                len = attributes.getLength();
                for (; i < len; i++) {
                    tagAttrList.add(new String[] {attributes.getQName(i), attributes.getValue(i)});
                }
                break;
        }
    }

    /**
     * 定义每段元素内部会调用的方法,ch 每次读取XML文档内容到Buffer中, start:开始位置;length:字符数量
     *
     * @param ch
     * @param start
     * @param length
     * @throws SAXException
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        if (tagName != null) {
            // SAX may split one text node into several chunks; the whole text is trimmed in endElement
            text.append(ch, start, length);
        }
    }

    /**
     * 定义每段元素尾部会调用的方法
     *
     * @param uri
     * @param localName
     * @param qName
     * @throws SAXException
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            curTag = map.get(qName);
        } catch (Exception e) {
            curTag = -1;
        }

        // The trimmed text collected since the element opened; its meaning depends on which tag is
        // closing.
        String textStr = text.toString().trim();

        switch (curTag) {
            case 0:
                // Only one routine runs, chosen by the tableType last set from an upnp:class
                // element; any other value adds no Res entries at all.
                switch (tableType) {
                    case BrowseResultDao.TABLE_VIDEO:
                        dealItemVideo();
                        break;
                    case BrowseResultDao.TABLE_AUDIO:
                        dealItemAudio();
                        break;
                    case BrowseResultDao.TABLE_IMAGE:
                        dealItemImage();
                        break;
                    default:
                        break;
                }

                // The type bit and SQL come after the chosen Res pairs are in tagAttrList, so the
                // statements include the selected URL and thumbnail.
                setAffectedTable();
                addSQL(tagAttrList);

                // Later SAX events go back to the parent, ending this handler's part of the
                // document at the item's closing tag.
                reader.setContentHandler(parentHandler);

                // Nulling both lists means the next item must begin with
                // startElementFromParentHandler before its children are handled.
                tagAttrList.clear();
                tagAttrList = null;

                resList.clear();
                resList = null;
                break;
            case 1:
                // 该URL内容以: "http://127.0.0.1" 开头的过滤掉
                if (!textStr.startsWith(STRING_HTTP_127_0_0_1)) {
                    res.tagText = textStr;
                    resList.add(res);
                }
                break;
            case 2:
                // The class text picks the routine used at the item's end and is also kept as an
                // ordinary pair.
                tableType = BrowseResultDao.getTableType(textStr);
                tagAttrList.add(new String[] {qName, textStr});
                break;
            default:
                tagAttrList.add(new String[] {qName, textStr});
                break;
        }

        // Clearing tagName stops characters from collecting whitespace between this closing tag
        // and the next opening tag; text is replaced for the next element.
        tagName = null;

        curTag = -1;
        text = new StringBuilder(0);
    }

    /**
     *  获取视频封面 视频URL
     */
    private void dealItemVideo() {
        // Picks at most one video URL and one thumbnail from resList and stops as soon as both are
        // found; with exactly one Res, it is copied as is, whatever its tag or type.
        boolean gotThumb = false;
        boolean gotVideo = false;

        if (1 == resList.size()) {
            Res res = resList.get(0);
            tagAttrList.add(new String[] {res.tagName, res.tagText});
            for (Map.Entry<String, String> item : res.attributes.entrySet()) {
                tagAttrList.add(new String[] {item.getKey(), item.getValue()});
            }

            return;
        }

        String protocolInfo = null;

        // An albumArtURI counts as the thumbnail only when its dlna:profileID is JPEG_TN or
        // PNG_TN; other non-res tags are ignored.
        for (Res res : resList) {
            if (!STRING_RES.equals(res.tagName)) {
                if (STRING_UPNP_ALBUMARTURI.equals(res.tagName)) {
                    String prop = res.attributes.get(STRING_DLNA_PROFILEID);
                    if (null != prop && !gotThumb
                            && (STRING_JPEG_TN.equals(prop) || STRING_PNG_TN.equals(prop))) {
                        tagAttrList.add(new String[] {STRING_UPNP_ALBUMARTURI, res.tagText});
                        gotThumb = true;
                        if (gotVideo) {
                            break;
                        }
                    }
                }

                continue;
            }

            // protocolInfo fields are colon-separated and the third holds the MIME type, so
            // http-get:*:video/mp4:... yields video/mp4 and that res is kept under res with all
            // its attributes; otherwise a res whose protocolInfo contains DLNA.ORG_PN=JPEG_TN; or
            // DLNA.ORG_PN=PNG_TN; becomes the thumbnail.
            protocolInfo = res.attributes.get(STRING_PROTOCOLINFO);
            if (null == protocolInfo) {
                continue;
            }

            /* 查找媒体项的URL */
            if (!gotVideo && protocolInfo.split(STRING_COLON)[2].startsWith(STRING_VIDEO)) {
                tagAttrList.add(new String[] {STRING_RES, res.tagText});
                for (Map.Entry<String, String> item : res.attributes.entrySet()) {
                    tagAttrList.add(new String[] {item.getKey(),
                        item.getValue()});
                }
                gotVideo = true;

                if (gotThumb) {
                    break;
                }
            }

            /* 查找媒体项缩率图 */
            else if (!gotThumb && (protocolInfo.contains(STRING_DLNA_ORG_JPEG_TN)
                    || protocolInfo.contains(STRING_DLNA_ORG_PNG_TN))) {
                tagAttrList.add(new String[] {STRING_UPNP_ALBUMARTURI, res.tagText});
                gotThumb = true;

                if (gotVideo) {
                    break;
                }
            }
        }

    }

    /**
     *  音频的 资源
     */
    private void dealItemAudio() {
        // Same scan as dealItemVideo, but the kept res needs an audio MIME type, and a thumbnail
        // can come only from an albumArtURI element because res entries are never tested for
        // thumbnail profiles here.
        boolean gotThumb = false;
        boolean gotAudio = false;
        String protocolInfo;

        if (1 == resList.size()) {
            Res res = resList.get(0);
            tagAttrList.add(new String[] {res.tagName, res.tagText});
            for (Map.Entry<String, String> item : res.attributes.entrySet()) {
                tagAttrList.add(new String[] {item.getKey(), item.getValue()});
            }

            return;
        }

        for (Res res : resList) {
            if (!STRING_RES.equals(res.tagName)) {
                if (STRING_UPNP_ALBUMARTURI.equals(res.tagName)) {
                    String prop = res.attributes.get(STRING_DLNA_PROFILEID);
                    if (null != prop && !gotThumb
                            && (STRING_JPEG_TN.equals(prop) || STRING_PNG_TN.equals(prop))) {
                        tagAttrList.add(new String[] {STRING_UPNP_ALBUMARTURI, res.tagText});
                        gotThumb = true;
                        if (gotAudio) {
                            break;
                        }
                    }
                }

                continue;
            }

            // A res without protocolInfo cannot be typed, so it is skipped.
            protocolInfo = res.attributes.get(STRING_PROTOCOLINFO);
            if (null == protocolInfo) {
                continue;
            }

            // 查找媒体项的URL
            if (!gotAudio && protocolInfo.split(STRING_COLON)[2].startsWith(STRING_AUDIO)) {
                tagAttrList.add(new String[] {res.tagName, res.tagText});
                for (Map.Entry<String, String> item : res.attributes.entrySet()) {
                    tagAttrList.add(new String[] {item.getKey(), item.getValue()});
                }
                gotAudio = true;

                if (gotThumb) {
                    break;
                }
            }

        }

    }

    /**
     *  处理Image的标签
     */
    private void dealItemImage() {
        // Keeps the first thumbnail-profile res under upnp:albumArtURI and the other res with the
        // most pixels under its own tag, together with all its attributes.
        boolean gotThumb = false;
        Res maxResolutionRes = null;
        long maxResolution = 0;

        for (Res res : resList) {
            String protocolInfo = res.attributes.get(STRING_PROTOCOLINFO);
            if (null == protocolInfo) {
                continue;
            }

            /* 查找媒体项缩率图 */
            if (!gotThumb && (protocolInfo.contains(STRING_DLNA_ORG_JPEG_TN)
                    || protocolInfo.contains(STRING_DLNA_ORG_PNG_TN))) {
                tagAttrList.add(new String[] {STRING_UPNP_ALBUMARTURI, res.tagText});
                gotThumb = true;
                continue;
            }

            // The first non-thumbnail res becomes the candidate; with no resolution attribute it
            // is taken at 0 pixels, so any later res with a valid resolution replaces it.
            if (null == maxResolutionRes) {
                String resolution = res.attributes.get(STRING_RESOLUTION);
                if (null == resolution) {
                    maxResolutionRes = res;
                    continue;
                }

                // A resolution such as 1920x1080 splits on x into 1920 and 1080, giving 2073600
                // pixels; an unparsable value leaves no candidate, so the next res is tried as the
                // first.
                try {
                    String[] wh = resolution.split(STRING_MULTIPLE);
                    maxResolution = Integer.valueOf(wh[0]) * Integer.valueOf(wh[1]);

                    maxResolutionRes = res;
                } catch (NumberFormatException e) {
                    DebugLog.e(TAG, "dealItemImage() has NumberFormatException");
                    continue;
                } catch (Exception e) {
                    DebugLog.e(TAG, "dealItemImage() has Exception");
                    continue;
                }

            } else {
                // A later res wins only with strictly more pixels, so ties keep the earlier one; a
                // missing or malformed resolution throws here, is logged, and that res is skipped.
                String resolution = res.attributes.get(STRING_RESOLUTION);
                try {
                    String[] data = resolution.split(STRING_MULTIPLE);
                    int pixels = Integer.valueOf(data[0]) * Integer.valueOf(data[1]);
                    if (pixels > maxResolution) {
                        maxResolution = pixels;
                        maxResolutionRes = res;
                    }
                } catch (Exception e) {
                    DebugLog.e(TAG, "dealItemImage() has Exception");
                    continue;
                }

            }
        }

        /* 查找媒体项的URL */
        if (null != maxResolutionRes) {
            // Written like the single-res case of the other routines, as the tag and text pair
            // followed by every attribute; if every res was a thumbnail or lacked protocolInfo,
            // nothing is added.
            tagAttrList.add(new String[] {maxResolutionRes.tagName, maxResolutionRes.tagText});
            for (Map.Entry<String, String> item : maxResolutionRes.attributes.entrySet()) {
                tagAttrList.add(new String[] {item.getKey(), item.getValue()});
            }
        } else {
            return;
        }

    }

    /**
     *  Set Affected Table
     */
    private void setAffectedTable() {
        // Reads the parent's event byte, ORs in 4 for video, 8 for audio or 2 for image, and
        // writes it back, so bits from earlier items are kept.
        if (parentHandler != null) {
            byte event = parentHandler.getEvent();
            switch (tableType) {
                // 视频
                case BrowseResultDao.TABLE_VIDEO:
                    event |= 4;
                    break;
                // 音频
                case BrowseResultDao.TABLE_AUDIO:
                    event |= 8;
                    break;
                // 图片
                case BrowseResultDao.TABLE_IMAGE:
                    event |= 2;
                    break;
                default:
                    break;
            }

            parentHandler.setEvent(event);
        }
    }

    /**
     *  添加SQL语句
     *
     * @param tagAttrList
     */
    public void addSQL(List<String[]> tagAttrList) {
        // del
        if (isNeedUpdate) {
            // Each DAO result is used as a two-row table: row 0, column 0 is the SQL text and row
            // 1 its values; a result shorter than two rows, or unset sqls or values lists, adds
            // nothing.
            String[][] retDel = BrowseResultDao.getIntance().createDelDataForLastChangeSql(tagAttrList,
                    tableType, deviceID);
            if (null != retDel && null != sqls && null != values && retDel.length > 1) {
                String sql = retDel[0][0];
                String[] value = retDel[1];
                sqls.add(sql);
                values.add(value);
            }

        }

        // Create Insert SQL
        String[][] ret = BrowseResultDao.getIntance().createInsertDataSql(tagAttrList, tableType, deviceID);
        // The insert follows the delete, so sqls and values grow together and the entries at the
        // same index belong to each other.
        if (null == ret || null == sqls || null == values || ret.length <= 1) {
            return;
        }

        String sql = ret[0][0];
        String[] value = ret[1];

        sqls.add(sql);
        values.add(value);
    }

    /**
     * Setters return this so they can be chained; the parent also receives the type bits in
     * setAffectedTable and gets the reader back at the item's end.
     */
    public ItemHandler setParentHandler(DocHandler parentHandler) {
        this.parentHandler = parentHandler;
        return this;
    }

    public ItemHandler setXMLReader(XMLReader reader) {
        this.reader = reader;
        return this;
    }

    public ItemHandler setDeviceID(int deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    /**
     * sqls and values are only appended to, so the caller reads the results from the same lists it
     * passed in.
     */
    public ItemHandler setSQLList(List<String> sqls) {
        this.sqls = sqls;
        return this;
    }

    public ItemHandler setValueList(List<String[]> values) {
        this.values = values;
        return this;
    }
}
