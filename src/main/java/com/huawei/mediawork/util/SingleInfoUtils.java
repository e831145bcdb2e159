/*
 * Turns one XML program message into a ProgramInfo using an Android pull parser. The parser walks
 * the events, creates the object when the document starts, and copies text or attributes from
 * recognised prefixed tags into its fields. Unknown tags are ignored. Any exception stops parsing,
 * and the object is returned as filled so far.
 */
package com.huawei.mediawork.util;

import android.util.Xml;

import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.lib.tools.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class SingleInfoUtils {

    /**
     * Returns null if parsing fails before the start-document event is handled, for example when
     * the input is null and getBytes throws.
     */
    public static ProgramInfo parseProgramInfo(String strNewMessage) {
        ProgramInfo messageInfo = null;
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android and so matches
            // the encoding given to setInput.
            InputStream in = new ByteArrayInputStream(strNewMessage.getBytes());
            parser.setInput(in, "UTF-8"); //设置输入流 并指明编码方式
            // With namespace processing off, getName returns the prefixed name, so the cases below
            // match literal strings such as "itv:cid".
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The parser's first event is START_DOCUMENT, so the object exists before
                        // any tag case uses it.
                        messageInfo = new ProgramInfo();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        switch (name) {
                            case "itv:cid":
                                // nextText reads the element's text and leaves the parser on its
                                // end tag. The next() at the bottom of the loop then moves past
                                // it.
                                messageInfo.setContentId(parser.nextText());
                                break;
                            case "media:title":
                                messageInfo.setTitle(parser.nextText());
                                break;
                            case "media:price":
                                // A missing price attribute falls back to "0", so the price
                                // becomes 0.
                                String strPrice = parser.getAttributeValue(null, "price");
                                if(strPrice ==null)
                                    strPrice = "0";

                                messageInfo.setPrice(Utils.parseFloat(strPrice));
                                break;
                            case "media:description":
                                messageInfo.setDescription(parser.nextText());
                                break;
                            case "itv:attribute":
                                // Reads the first attribute's value by position, whatever that
                                // attribute is named.
                                String tag = parser.getAttributeValue(0);
                                if ("episode".equalsIgnoreCase(tag)) {
                                    // Text "true" marks a series. Any other text, including
                                    // "TRUE", marks a single video.
                                    messageInfo.setProgramCategory("true".equals(parser.nextText()) ? "series" : "video");
                                } else if ("episodenum".equalsIgnoreCase(tag)) {
                                    messageInfo.setEsipodeNum(parser.nextText());
                                } else if ("supercid".equalsIgnoreCase(tag)) {
                                    messageInfo.setSuperCid(parser.nextText());
                                } else if ("producezon".equalsIgnoreCase(tag)) {
                                    messageInfo.setCountryOfOrigin(parser.nextText());
                                } else if ("onlinetime".equalsIgnoreCase(tag)) {
                                    messageInfo.setCreationDate(parser.nextText());
                                } else if ("genres".equalsIgnoreCase(tag)) {
                                    messageInfo.setGenre(parser.nextText());
                                }
                                break;
                            case "media:content":
                                String contentType = parser.getAttributeValue(null, "type");
                                if ("image/jpeg".equalsIgnoreCase(contentType)) {
                                    // Only image/jpeg content sets the thumbnail, and a later
                                    // matching element replaces an earlier one.
                                    messageInfo.setThumbnail(parser.getAttributeValue(null, "url"));
                                }
                                break;
                            case "media:credit":
                                String credit = parser.getAttributeValue(null, "role");
                                if ("actor".equalsIgnoreCase(credit)) {
                                    // Each actor or director credit overwrites the previous one,
                                    // so only the last of each is kept.
                                    messageInfo.setActor(parser.nextText());
                                } else if ("director".equalsIgnoreCase(credit)) {
                                    messageInfo.setDirector(parser.nextText());
                                }
                                break;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageInfo;
    }
}
