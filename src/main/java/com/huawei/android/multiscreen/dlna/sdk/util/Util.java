/*
 * Collects static helpers with no shared state: converting between colon-separated time strings
 * and seconds or milliseconds, mapping a UPnP class string to an EMediaInfoType, reading scale and
 * translation from an Android Matrix, and parsing an XML document into a DmsMediaInfo. The XML
 * parser uses getMediaTypeFromUpnpClass to set the media type from each upnp:class child, and logs
 * its failures through DebugLog.
 */
package com.huawei.android.multiscreen.dlna.sdk.util;

import android.graphics.Matrix;

import com.huawei.android.multiscreen.dlna.sdk.common.DmsMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.constant.DLNAXMLConst;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Util {

    private static final String TAG = "Util";
    // 编码
    private static final String ENCODING = "utf-8";

    /**
     * Null or blank input gives 0; otherwise the text after the first "." is dropped and the rest
     * is split on ":", e.g. "01:02:03.500" becomes "01:02:03" and then 3 + 2*60 + 1*3600 = 3723. A
     * field that Integer.valueOf cannot parse throws NumberFormatException.
     */
    public static long timeStr2TimeSecond(String timestr) {
        if (null == timestr || "".equals(timestr.trim())) {
            return 0;
        }

        String splitstr = ":";
        String tempstr = timestr;
        long rettime = 0;
        if (tempstr.contains(".")) {
            int posInt = timestr.indexOf(".");
            tempstr = tempstr.substring(0, posInt);
        }
        String[] arraysplit = tempstr.split(splitstr);
        // 去除00的情况
        for (int i = 0; i < arraysplit.length; i++) {
            int pos1 = StringUtil.findFirstNotOf(arraysplit[i], "0");
            if (pos1 == -1) {
                arraysplit[i] = "";
            }
            if ("".equals(arraysplit[i].trim())) {
                // 不处理
            } else {
                int pos2 = StringUtil.findFirstNotOf(arraysplit[i], "-");
                if (pos2 == -1) {
                    arraysplit[i] = "";
                }
            }
            if ("".equals(arraysplit[i].trim())) {
                arraysplit[i] = "0";
            }

        }
        int arraycount = arraysplit.length;
        // With more than three fields only the last three are read, as seconds, minutes and hours
        // from the end.
        if (arraycount > 2) {
            rettime = Integer.valueOf(arraysplit[arraycount - 1]) + Integer.valueOf(arraysplit[arraycount - 1 - 1]) * 60
                    + Integer.valueOf(arraysplit[arraycount - 1 - 1 - 1]) * 60 * 60;
        } else if (arraycount == 2) {
            rettime = Integer.valueOf(arraysplit[arraycount - 1]) + Integer.valueOf(arraysplit[arraycount - 1 - 1]) * 60;
        } else if (arraycount == 1) {
            rettime = Integer.valueOf(arraysplit[arraycount - 1]);
        } else {
            rettime = 0;
        }
        return rettime;

    }

    /**
     * The checks run image, audio, video in that order and the first constant containing upnpClass
     * wins; no match leaves FOLDER.
     */
    public static EMediaInfoType getMediaTypeFromUpnpClass(String upnpClass) {
        EMediaInfoType type = EMediaInfoType.FOLDER;
        if (DLNAXMLConst.IMAGE_CLASS.contains(upnpClass)) {
            type = EMediaInfoType.IMAGE;
        } else if (DLNAXMLConst.AUDIO_CLASS.contains(upnpClass)) {
            type = EMediaInfoType.AUDIO;
        } else if (DLNAXMLConst.VIDEO_CLASS.contains(upnpClass)) {
            type = EMediaInfoType.VIDEO;
        }
        return type;

    }

    /**
     * Milliseconds are truncated to whole seconds and the fraction is always ".000", e.g. 3723500
     * gives 3723 s, so "01:02:03.000"; hours are not wrapped at 24 and %02d widens beyond two
     * digits.
     */
    public static String timeMs2TimeStr(int timeMs) {
        int timeS = timeMs / 1000;
        int hour = timeS / 3600;
        int minute = timeS % 3600 / 60;
        int second = timeS % 3600 % 60;
        String time = String.format("%02d:%02d:%02d.000", hour, minute, second);
        return time;
    }

    /**
     * getValues fills the nine values row by row, so index 0 is the x scale, 2 the x translation
     * and 5 the y translation; the y scale is not read.
     */
    public static float getScale(Matrix matrix) {
        float[] mMatrixValues = new float[9];
        matrix.getValues(mMatrixValues);
        return mMatrixValues[0];
    }

    public static float getX(Matrix matrix) {
        float[] mMatrixValues = new float[9];
        matrix.getValues(mMatrixValues);
        return mMatrixValues[2];
    }

    public static float getY(Matrix matrix) {
        float[] mMatrixValues = new float[9];
        matrix.getValues(mMatrixValues);
        return mMatrixValues[5];
    }

    /**
     * parse media info from media info XML. <br/>
     *
     * @param xml
     *            media info XML
     * @return media info model object
     */
    public static MediaInfo parseMediaInfoFromXml(String xml) {
        // Stays null for null or empty input, when no item element exists, or when any caught
        // exception occurs.
        MediaInfo mediaInfo = null;
        if (xml != null && xml.length() != 0) {
            ByteArrayInputStream bais = null;
            try {

                bais = new ByteArrayInputStream(xml.getBytes(ENCODING));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // refuse DOCTYPE declarations so no external entities get resolved
                try {
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    // Used only when the parser rejects the DOCTYPE feature, as a weaker fallback
                    // that leaves entity references unexpanded.
                    dbf.setExpandEntityReferences(false);
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document document = db.parse(bais);
                if (null == document) {
                    return null;
                }

                Element documentElement = document.getDocumentElement();
                // getElementsByTagName searches every descendant in document order, and only the
                // first item found is used.
                NodeList itemElements = documentElement.getElementsByTagName("item");
                if (null == itemElements || itemElements.getLength() <= 0) {
                    return mediaInfo;
                }
                Element itemElement = (Element) itemElements.item(0);
                DmsMediaInfo dmsMediaInfo = new DmsMediaInfo();
                dmsMediaInfo.setItemId(itemElement.getAttribute("id"));
                dmsMediaInfo.setItemParentId(itemElement.getAttribute("parentID"));
                NodeList childNodes = itemElement.getChildNodes();
                // Only direct children of the item are read; if a name repeats, the later child
                // overwrites the earlier value, so the last res sets both the MIME type, taken
                // from protocolInfo, and the URL.
                for (int i = 0; i < childNodes.getLength(); i++) {
                    Node child = childNodes.item(i);
                    if ("dc:title".equals(child.getNodeName())) {
                        dmsMediaInfo.setTitle(child.getTextContent());
                    } else if ("upnp:class".equals(child.getNodeName())) {
                        dmsMediaInfo.setUpnpClass(child.getTextContent());
                        dmsMediaInfo.setMediaInfoType(Util.getMediaTypeFromUpnpClass(dmsMediaInfo.getUpnpClass()));
                    } else if ("res".equals(child.getNodeName())) {
                        dmsMediaInfo.setMimeType(((Element) child).getAttribute("protocolInfo"));
                        dmsMediaInfo.setUrl(child.getTextContent());
                    }
                }

                // Assigned only once the whole item has been read, so an exception caught earlier
                // leaves the result null.
                mediaInfo = dmsMediaInfo;

            } catch (UnsupportedEncodingException e) {
                DebugLog.e(TAG, "parseMediaInfoFromXml hanppened UnsupportedEncodingException");
            } catch (SAXException e) {
                DebugLog.e(TAG, "parseMediaInfoFromXml hanppened SAXException");
            } catch (IOException e) {
                DebugLog.e(TAG, "parseMediaInfoFromXml hanppened IOException");
            } catch (ParserConfigurationException e) {
                DebugLog.e(TAG, "parseMediaInfoFromXml hanppened ParserConfigurationException");
            } finally {
                // Runs on every path, including the early returns inside the try, so the stream is
                // always closed.
                if (null != bais) {
                    try {
                        bais.close();
                    } catch (IOException e) {
                        DebugLog.e(TAG, "parseMediaInfoFromXml hanppened IOException");
                    }
                }
            }
        }
        return mediaInfo;
    }
}
