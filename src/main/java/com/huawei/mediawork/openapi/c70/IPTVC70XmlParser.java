/*
 * Parses IPTV XML responses into the app's data objects. A DOM walk fills a CategoryInfo from one
 * category element's children. Three pull-parser methods turn entry-based documents into lists of
 * episodes, channels and live programs, all in the same way: the list is created at
 * START_DOCUMENT, each "entry" start tag creates a fresh object that the following child tags fill
 * in, and the matching "entry" end tag appends it. Namespace processing is off, so prefixed names
 * such as "media:title" arrive whole and are matched as plain strings. Each call builds its own
 * parser and list; no parse state lives in fields.
 */
package com.huawei.mediawork.openapi.c70;

import android.text.TextUtils;
import android.util.Xml;

import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.lib.tools.DateUtil;
import com.huawei.mediawork.openapi.c60.IptvC60XmlParser;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IPTVC70XmlParser extends IptvC60XmlParser
{
    private static final String TAG = IPTVC70XmlParser.class.getSimpleName();
    
    /**
     * Scans the direct children of the given category element and copies the recognised ones into
     * the caller's CategoryInfo in place. Unrecognised elements are ignored, and fields with no
     * matching child keep whatever value the object already had.
     */
    @Override
    public void getCategoryInfoMediagroup(Element node, CategoryInfo category)
    {
        
        NodeList brotherNodes = node.getChildNodes();
        
        int count = brotherNodes.getLength();
        for (int j = 0; j < count; j++)
        {
            
            Node brotherNode = brotherNodes.item(j);
            // getChildNodes also yields text and comment nodes, such as the whitespace between
            // tags; only elements are cast and inspected.
            if (brotherNode.getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }
            
            Element brotherElt = (Element) brotherNode;
            
            // The same title text becomes both the name and the alias name.
            if ("media:title".equalsIgnoreCase(brotherElt.getTagName()))
            {
                category.setName(brotherElt.getTextContent());
                category.setAliasName(brotherElt.getTextContent());
            }
            else if ("itv:cid".equalsIgnoreCase(brotherElt.getTagName()))
            {
                category.setCid(brotherElt.getTextContent());
            }
            else if ("media:content".equalsIgnoreCase(brotherElt.getTagName()))
            {
                
                // Only JPEG content supplies the photo path. If several JPEG content elements
                // appear, the last one in document order wins because each overwrites the previous
                // one.
                if ("image/jpeg".equalsIgnoreCase(brotherElt.getAttribute("type")))
                {
                    category.setPhotoPath(brotherElt.getAttribute("url"));
                }
            }
            else if ("itv:attribute".equalsIgnoreCase(brotherElt.getTagName()))
            {
                
                Attr attribute = brotherElt.getAttributeNode("name");
                String valueStr = brotherElt.getTextContent();
                if (attribute != null)
                {
                    if ("haschildren".equalsIgnoreCase(attribute.getValue()))
                    {
                        // An empty value leaves the flag untouched. Otherwise only the exact text
                        // "1" sets it to true, so "0", "true" or " 1" all set it to false.
                        if (!TextUtils.isEmpty(valueStr))
                        {
                            category.setHasSubCategory("1".equals(valueStr));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Pull-parses an episode list. It returns null for null or empty input. For any other input it
     * returns the list created at START_DOCUMENT, which may be empty or may hold only the entries
     * finished before an error. Synchronized locks on this parser instance; the other parse
     * methods do not take that lock.
     */
    @Override
    public synchronized List<EpisodeInfo> parseEpisodeListInfo(String data)
    {
        List<EpisodeInfo> episodes = null;
        if (!TextUtils.isEmpty(data))
        {
            EpisodeInfo episode = null;
            XmlPullParser parser = Xml.newPullParser();
            try
            {
                parser.setInput(new ByteArrayInputStream(data.getBytes()), "UTF-8");
                // With namespaces off, getName returns the prefixed qualified name, which the
                // string cases below depend on.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
                {
                    switch (eventType)
                    {
                    case XmlPullParser.START_DOCUMENT:
                        episodes = new ArrayList<EpisodeInfo>();
                        break;
                    case XmlPullParser.START_TAG:
                        // This switch on tag names is case-sensitive, while the end-tag check for
                        // "entry" ignores case; an "Entry" start tag therefore creates no object.
                        switch (parser.getName())
                        {
                        case "entry":
                            episode = new EpisodeInfo();
                            break;
                        case "itv:cid":
                            // nextText reads the element's text and leaves the parser on that
                            // element's END_TAG, so the loop's next() moves on cleanly. These
                            // setters assume an "entry" start tag came first; before that, episode
                            // is still null.
                            episode.setId(parser.nextText());
                            break;
                        case "media:title":
                            episode.setSubTitle(parser.nextText());
                            break;
                        case "media:description":
                            episode.setDescription(parser.nextText());
                            break;
                        case "media:content":
                            if ("image/jpeg".equalsIgnoreCase(parser.getAttributeValue(null, "type")))
                            {
                                episode.setPhotoPath(parser.getAttributeValue(null, "url"));
                            }
                            break;
                        case "itv:attribute":
                            // Takes the first attribute by position, whatever its name. For a
                            // given entry, the value after a matching name ("episodenum",
                            // "supercid" or "onlinetime") is read as text.
                            String attributeName = parser.getAttributeValue(0);
                            if ("episodenum".equalsIgnoreCase(attributeName))
                            {
                                episode.setNum(parser.nextText());
                            }
                            else if ("supercid".equalsIgnoreCase(attributeName))
                            {
                                episode.setSuperCid(parser.nextText());
                            }
                            else if ("onlinetime".equalsIgnoreCase(attributeName))
                            {
                                episode.setTerm(parser.nextText());
                            }
                            break;
                        
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Because nextText consumed each child's own end tag, the only "entry"
                        // END_TAG seen here closes the entry. The same object is appended once per
                        // entry.
                        if ("entry".equalsIgnoreCase(parser.getName()))
                        {
                            episodes.add(episode);
                        }
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                // Every exception, including a null episode or a malformed document, is caught
                // here, and the entries completed so far are still returned.
                e.printStackTrace();
            }
        }
        return episodes;
    }
    
    /**
     * Pull-parses a channel list in the same entry-by-entry way as the episode list. It returns
     * null for empty input. Only XmlPullParserException is caught, so an IOException from next()
     * reaches the caller as declared.
     */
    public List<ChannelInfo> parseChannelList(String channelListInfo) throws IOException
    {
        List<ChannelInfo> result = null;
        if (!TextUtils.isEmpty(channelListInfo))
        {
            
            ChannelInfo channelInfo = null;
            XmlPullParser parser = Xml.newPullParser();
            try
            {
                parser.setInput(new ByteArrayInputStream(channelListInfo.getBytes()), "UTF-8");
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
                {
                    switch (eventType)
                    {
                    case XmlPullParser.START_DOCUMENT:
                        result = new ArrayList<ChannelInfo>();
                        break;
                    case XmlPullParser.START_TAG:
                        switch (parser.getName())
                        {
                        case "entry":
                            channelInfo = new ChannelInfo();
                            break;
                        case "itv:cid":
                            channelInfo.setId(parser.nextText());
                            break;
                        case "media:title":
                            channelInfo.setName(parser.nextText());
                            break;
                        case "media:description":
                            channelInfo.setDescription(parser.nextText());
                            break;
                        case "media:content":
                            if ("image/jpeg".equalsIgnoreCase(parser.getAttributeValue(null, "type")))
                            {
                                
                                // The itv:type attribute picks the icon slot. Values 0, 1 and 2
                                // all write the same icon field, so among them the last JPEG in
                                // the entry wins. Value 9 fills Icon_Level1, value 100 fills
                                // Icon_Level2, and any other value is ignored.
                                if ("0".equalsIgnoreCase(parser.getAttributeValue(null, "itv:type")))
                                    channelInfo.setIcon(parser.getAttributeValue(null, "url"));
                                else if ("1".equalsIgnoreCase(parser.getAttributeValue(null, "itv:type")))
                                    channelInfo.setIcon(parser.getAttributeValue(null, "url"));
                                else if ("2".equalsIgnoreCase(parser.getAttributeValue(null, "itv:type")))
                                    channelInfo.setIcon(parser.getAttributeValue(null, "url"));
                                else if ("9".equalsIgnoreCase(parser.getAttributeValue(null, "itv:type")))
                                    channelInfo.setIcon_Level1(parser.getAttributeValue(null, "url"));
                                else if ("100".equalsIgnoreCase(parser.getAttributeValue(null, "itv:type")))
                                    channelInfo.setIcon_Level2(parser.getAttributeValue(null, "url"));
                            }
                            break;
                        // These tags are recognised and deliberately skipped, so they take the
                        // same no-op path as unknown tags.
                        case "media:rating":
                        case "itv:code":
                        case "itv:bizDomains":
                            break;
                        case "itv:attribute":
                            // Branches are chosen by the first attribute's value. Only "pltv" and
                            // "tvod" set anything; the other listed names are matched but left
                            // empty.
                            if ("channelNo".equalsIgnoreCase(parser.getAttributeValue(0)))
                            {
                            }
                            else if ("pltv".equalsIgnoreCase(parser.getAttributeValue(0)))
                            {
                                // A single next() moves to the attribute's text event. For an
                                // empty element it lands on END_TAG instead, where getText is
                                // null, so the flag becomes false.
                                parser.next();
                                // Only the exact text "1" enables timeshift. For example, "1"
                                // gives true, while "0" or "yes" give false.
                                channelInfo.setTimeshift(parser.getText() != null && "1".equals(parser.getText()));
                            }
                            else if ("pauthLength".equalsIgnoreCase(parser.getAttributeValue(0)))
                            {
                            }
                            else if ("tvod".equalsIgnoreCase(parser.getAttributeValue(0)))
                            {
                                parser.next();
                                channelInfo.setLookback(parser.getText() != null && "1".equals(parser.getText()));
                            }
                            else if ("recordLength".equalsIgnoreCase(parser.getAttributeValue(0))
                                    || "preview".equalsIgnoreCase(parser.getAttributeValue(0)))
                            {
                            }
                            else if ("cpvr".equalsIgnoreCase(parser.getAttributeValue(0)))
                            {
                            }
                            break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("entry".equalsIgnoreCase(parser.getName()))
                        {
                            result.add(channelInfo);
                            // Clearing the reference makes any stray child tag after an entry fail
                            // rather than silently modify a channel already in the list.
                            channelInfo = null;
                        }
                        break;
                    }
                }
            }
            catch (XmlPullParserException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Pull-parses a live program list with the same entry pattern. It returns null for empty input
     * and a possibly empty list otherwise. Times are converted to long values by DateUtil.
     */
    public List<LiveProgramInfo> parseLiveProgramInfo(String programListInfo) throws IOException
    {
        List<LiveProgramInfo> liveProgramInforo = null;
        if (!TextUtils.isEmpty(programListInfo))
        {
            
            LiveProgramInfo liveprogramInfo = null;
            XmlPullParser parser = Xml.newPullParser();
            try
            {
                parser.setInput(new ByteArrayInputStream(programListInfo.getBytes()), "UTF-8");
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                // The parser advances at the bottom of the loop body rather than in the for
                // header. The order is the same: handle the current event, then call next().
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;)
                {
                    switch (eventType)
                    {
                    case XmlPullParser.START_DOCUMENT:
                        liveProgramInforo = new ArrayList<LiveProgramInfo>();
                        break;
                    case XmlPullParser.START_TAG:
                        switch (parser.getName())
                        {
                        case "entry":
                            liveprogramInfo = new LiveProgramInfo();
                            break;
                        case "itv:cid":
                            liveprogramInfo.setId(parser.nextText());
                            break;
                        case "media:title":
                            liveprogramInfo.setName(parser.nextText());
                            break;
                        case "media:description":
                            liveprogramInfo.setDescription(parser.nextText());
                            break;
                        case "media:content":
                            if ("image/jpeg".equalsIgnoreCase(parser.getAttributeValue(null, "type")))
                            {
                                liveprogramInfo.setPhotopath(parser.getAttributeValue(null, "url"));
                            }
                            break;
                        
                        case "itv:attribute":
                            if ("start".equalsIgnoreCase(parser.getAttributeValue(0)))
                            {
                                // As in the channel parser, one next() steps onto the text event.
                                // If the element is empty, getText returns null and that null is
                                // passed to DateUtil.
                                parser.next();
                                // The start time is read with the pattern yyyyMMddHHmmss, e.g.
                                // "20240101203000", and the third argument is 1.
                                liveprogramInfo.setStartTime(DateUtil.getLongTime(parser.getText(), "yyyyMMddHHmmss", 1));
                            }
                            else if ("runtime".equalsIgnoreCase(parser.getAttributeValue(0)))
                            {
                                parser.next();
                                // The runtime is read with the pattern HH:mm:ss, e.g. "01:30:00",
                                // and the third argument is 1000, unlike the start time.
                                liveprogramInfo.setDuration(DateUtil.getLongTime(parser.getText(), "HH:mm:ss", 1000));
                            }
                            else if ("status".equalsIgnoreCase(parser.getAttributeValue(0)))
                            {
                            }
                            else if ("channel".equalsIgnoreCase(parser.getAttributeValue(0)))
                            {
                                parser.next();
                                // The channel id is taken as the raw text, which may be null for
                                // an empty element.
                                liveprogramInfo.setChannelId(parser.getText());
                            }
                            break;
                        case "media:rating":
                        case "itv:code":
                            break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("entry".equalsIgnoreCase(parser.getName()))
                        {
                            liveProgramInforo.add(liveprogramInfo);
                            liveprogramInfo = null;
                        }
                        break;
                    }
                    // This call must stay outside the switch so that every event, including
                    // unmatched ones, advances the parser; otherwise the loop would repeat the
                    // same event forever.
                    eventType = parser.next();
                }
            }
            catch (XmlPullParserException e)
            {
                e.printStackTrace();
            }
           
        }
        // Null only when the input was empty; otherwise this is the list created at
        // START_DOCUMENT, holding the entries parsed before any XmlPullParserException.
        return liveProgramInforo;
    }
}
