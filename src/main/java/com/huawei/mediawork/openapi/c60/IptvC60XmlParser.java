/*
 * Turns Atom-style XML responses (entry, media:group, itv:cid and itv:attribute elements) into
 * program, category, bookmark, CP, search-word and filter objects. Each public string method
 * builds a DOM through StringHelper, walks its entry elements and passes each one to an
 * element-level parser. Program parsing runs from parseProgramInfoElement into
 * getProgramInfoMediagroup, which calls the private parseCPInfo for each full-length video
 * content. When input is empty, the string methods return null; when parsing throws, most of them
 * print the stack trace and return null, except parseBookmark and parseCPInfo(String), which
 * return an empty list. The class keeps no per-call state in fields of its own; the static
 * CP_ARRAYS table is the only data shared between calls.
 */
package com.huawei.mediawork.openapi.c60;

import android.text.TextUtils;

import com.huawei.mediawork.core.CloudClientInfo;
import com.huawei.mediawork.core.context.ClientContext;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.core.tools.StringHelper;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.openapi.entity.CPInfoVO;
import com.huawei.mediawork.openapi.entity.EpisodeInfoVO;
import com.huawei.mediawork.openapi.entity.OpenapiBookmark;
import com.huawei.mediawork.openapi.entity.Picture;
import com.huawei.mediawork.openapi.entity.ProgramInfoVO;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Supplies the element-level parsing for this response format; each method starts from fresh local
 * objects, so the order of calls between methods does not matter.
 */
public class IptvC60XmlParser extends IptvC60XmlSimpleParser {
    /**
     * Log tag; in this class only parseProgramFilter uses it, to log an unknown filter type.
     */
    private static final String TAG = "IptvC60XmlParser";

    /**
     * Reads paging values from the direct children of the root element, then parses every entry
     * element into a ProgramInfo. Returns null for empty input or when the text cannot be parsed
     * into a document, so callers must check for null before reading paging values.
     */
    @Override
    public ProgramListInfo parseProgramListInfo(String programListInfoXml) {
        ProgramListInfo plist = null;
        if (TextUtils.isEmpty(programListInfoXml)) {
            return plist;
        }
        plist = new ProgramListInfo();
        List<ProgramInfo> programs = new ArrayList<ProgramInfo>();
        try {
            Document doc = StringHelper.string2Document(programListInfoXml);
            Element root = doc.getDocumentElement();
            NodeList childNodes = root.getChildNodes();
            int len = childNodes.getLength();
            for (int i = 0; i < len; i++) {
                Node node = childNodes.item(i);
                if (node.getNodeType() != Element.ELEMENT_NODE) {
                    continue;
                }
                
                Element ele = (Element) node;
                
                // 获取开始位置
                if ("openSearch:startIndex".equalsIgnoreCase(ele.getNodeName())) {
                    String strStartIndex = ele.getTextContent();
                    // The start index is reset to 0 first, so a value that is not plain digits,
                    // such as "-1", "" or "3.5", leaves the default of 0 in place instead of the
                    // last value.
                    plist.setStartIndex(0);
                    if (StringUtils.isNumeric(strStartIndex)) {
                        plist.setStartIndex(Integer.valueOf(strStartIndex));
                    }
                    continue;
                }
                
                // 获取总数量
                if ("openSearch:totalResults".equalsIgnoreCase(ele.getNodeName())) {
                    String strTotoal = ele.getTextContent();
                    plist.setTotal(0);
                    if (StringUtils.isNumeric(strTotoal)) {
                        plist.setTotal(Integer.valueOf(strTotoal));
                    }
                    continue;
                }

            }
            // 获取节目集合
            NodeList entrys = root.getElementsByTagName("entry");
            // getElementsByTagName matches entry elements at any depth in document order, not only
            // direct children of the root, unlike the paging loop above.
            int entrys_len = entrys.getLength();
            for (int i = 0; i < entrys_len; i++) {
                Element entry = (Element) entrys.item(i);
                // parseProgramInfoElement always returns a new object, so every entry adds one
                // program, even an entry that has no recognised children.
                ProgramInfo programInfo = parseProgramInfoElement(entry);
                if (programInfo != null) {
                    programs.add(programInfo);
                }
            }
            plist.setCurrentPageProgramList(programs);
            return plist;
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after one of the parse exceptions above; empty input has already returned
        // null before the try block.
        return null;
    }

    /**
     * This format has no top-level sub-category parsing, so the result is always null, whatever
     * the input.
     */
    @Override
    public CategoryInfo parseTopSubCategory(String subCategoryXml) {
        return null;
    }

    /**
     * Parses every entry in the document into a CategoryInfo, in document order. Returns null for
     * empty input and also null when document parsing fails, never a partial list.
     */
    @Override
    public List<CategoryInfo> parseCategoryInfos(String categoryInfosXml) {
        List<CategoryInfo> list = null;
        if (TextUtils.isEmpty(categoryInfosXml)) {
            return list;
        }
        list = new ArrayList<CategoryInfo>();
        
        try {
            Document doc = StringHelper.string2Document(categoryInfosXml);
            // Searching the whole document, not just the root's children, picks up entry elements
            // nested at any depth.
            NodeList entrys = doc.getElementsByTagName("entry");
            int len = entrys.getLength();
            for (int i = 0; i < len; i++) {
                Element entry = (Element) entrys.item(i);
                
                CategoryInfo categoryInfo = parseCategoryInfoElement(entry);
                if (categoryInfo != null) {
                    list.add(categoryInfo);
                }
            }
            return list;
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        
        // Reached only through a caught parse exception.
        return null;
    }

    /**
     * Parses a single category document whose root element must be entry; a different root, empty
     * input or a parse failure all give null.
     */
    @Override
    public CategoryInfo parseCategoryInfo(String taskXml) {
        CategoryInfo info = null;
        if (TextUtils.isEmpty(taskXml)) {
            return info;
        }
        
        try {
            Document doc = StringHelper.string2Document(taskXml);
            Element root = doc.getDocumentElement();
            
            // The tag comparison ignores case, so an ENTRY root is accepted as well.
            if ("entry".equalsIgnoreCase(root.getTagName())) {
                info = parseCategoryInfoElement(root);
            }
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
            
        }
        
        return info;
    }
    
    /**
     * Only media:group children of the entry are read; any other child is skipped, and a category
     * with no media:group comes back with all its fields unset.
     */
    @Override
    public CategoryInfo parseCategoryInfoElement(Element element) {
        CategoryInfo category = new CategoryInfo();
        
        NodeList childNodes = element.getChildNodes();
        
        int len = childNodes.getLength();
        for (int i = 0; i < len; i++) {
            Node node = childNodes.item(i);
            if (node.getNodeType() != Element.ELEMENT_NODE) {
                continue;
            }
            Element ele = (Element) node;
            
            // If an entry has several media:group children, each one overwrites the name, alias
            // and cid set by the one before it.
            if ("media:group".equalsIgnoreCase(ele.getTagName())) {
                getCategoryInfoMediagroup(ele, category);
            }
        }
        return category;
    }

    /**
     * Parses a single program document; returns a program only when the root element is entry
     * (case ignored), and null for empty input, another root or a parse failure.
     */
    @Override
    public ProgramInfo parseProgramInfo(String xmlData) {
        ProgramInfo info = null;
        if (TextUtils.isEmpty(xmlData)) {
            return info;
        }
        
        try {
            Document doc = StringHelper.string2Document(xmlData);
            Element root = doc.getDocumentElement();
            if ("entry".equalsIgnoreCase(root.getNodeName())) {
                info = parseProgramInfoElement(root);
            }
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Fills a new ProgramInfo from three kinds of direct child: published, category and
     * media:group. Fields that two children both set end with the value from whichever child comes
     * later in document order.
     */
    @Override
    public ProgramInfo parseProgramInfoElement(Element element) {
        ProgramInfo programInfo = new ProgramInfo();

        NodeList childNodes = element.getChildNodes();
        int len = childNodes.getLength();
        for (int i = 0; i < len; i++) {
            Node node = childNodes.item(i);
            if (node.getNodeType() != Element.ELEMENT_NODE) {
                continue;
            }
            
            Element ele = (Element) node;
            
            // Both published and the onlinetime attribute inside media:group write the creation
            // date through formatTime, so whichever appears later in the entry wins.
            if ("published".equalsIgnoreCase(ele.getNodeName())) {
                // creation date
                programInfo.setCreationDate(formatTime(ele.getTextContent()));
            }
            else if ("category".equalsIgnoreCase(ele.getNodeName())) {
                // program category
                String category = ele.getAttribute("term");
                // The term attribute sets the program category, but the episode attribute inside
                // media:group also sets it to series or video, so the later of the two in document
                // order is kept.
                programInfo.setProgramCategory(category);
            }
            else if ("media:group".equalsIgnoreCase(ele.getNodeName())) {
                getProgramInfoMediagroup(programInfo, ele);
            }
        }
        
        return programInfo;
    }
    
    /**
     * Shortens a timestamp to a date string. Text shorter than 10 characters gives "". Text
     * containing a dash is cut to its first 10 characters, so a yyyy-MM-dd prefix is kept as it
     * is. Text with no dash is parsed as yyyyMMddHHmmss and written in the yyyy年MM月dd日 pattern. If
     * that parse fails, the result stays "".
     */
    private String formatTime(String date) {
        String formatDate = "";
        if (TextUtils.isEmpty(date)) {
            return formatDate;
        }
        // Guards the substring below, which needs at least 10 characters.
        if (date.length() < 10) {
            return formatDate;
        }
        
        // A dash means the value already starts with a separated date, so only digit-only
        // timestamps go through SimpleDateFormat.
        if (date.indexOf("-") == -1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
            Date d = null;
            try {
                d = sdf.parse(date);
                formatDate = sdf1.format(d);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
        }
        else {
            // Keeps only the date part and drops any time part, which starts after the tenth
            // character.
            formatDate = date.substring(0, 10);
        }
        return formatDate;
    }

    /**
     * Reads one media:group into the program: text fields, credits, images, full-length video
     * contents and named itv:attribute values. Images are gathered into local slots and written to
     * the program only after the loop, so their priority does not depend on document order.
     */
    @Override
    public void getProgramInfoMediagroup(ProgramInfo programInfo, Element ele) {
        NodeList childNodes = ele.getChildNodes();
        int len = childNodes.getLength();
        ArrayList<CPInfoVO> cpinfos = new ArrayList<CPInfoVO>();
        // Slot 0 holds the first image of any type and serves as the fallback thumbnail. Slots 1
        // to 4 hold images sorted by size class.
        String imageUrl_0 = null;
        String imageUrl_1 = null;
        String imageUrl_2 = null;
        String imageUrl_3 = null;
        String imageUrl_4 = null;
        String produceDate = null;
        for (int i = 0; i < len; i++) {
            Node node = childNodes.item(i);
            if (node.getNodeType() != Element.ELEMENT_NODE) {
                continue;
            }
            Element element = (Element) node;
            
            if ("media:title".equalsIgnoreCase(element.getNodeName())) {
                // title
                programInfo.setTitle(element.getTextContent());
            }
            else if ("media:description".equalsIgnoreCase(element.getNodeName())) {
                // description
                programInfo.setDescription(element.getTextContent());
            }
            else if ("media:credit".equalsIgnoreCase(element.getNodeName())) {
                // credit: director, actor
                String role = element.getAttribute("role");
                if ("director".equalsIgnoreCase(role)) {
                    programInfo.setDirector(element.getTextContent());
                }
                else if ("actor".equalsIgnoreCase(role)) {
                    programInfo.setActor(element.getTextContent());
                }
            }
            else if ("media:content".equalsIgnoreCase(element.getNodeName())) {
                // 媒体文件类型
                String medium = element.getAttribute("medium");
                if ("image".equalsIgnoreCase(medium)) {
                    // 图片
                    String itvType = element.getAttribute("itv:type");
                    String cImageUrl = element.getAttribute("url");
                    // Width and height are taken from the URL for every image, though only
                    // itv:type 1 images use them.
                    int[] wh = XmlDataFormatter.analyseImageUrl(cImageUrl);
                        
                    // Only the first image in the group fills slot 0; later images never replace
                    // it.
                    if (TextUtils.isEmpty(imageUrl_0)) {
                        imageUrl_0 = cImageUrl;
                    }

                    // An itv:type 1 image is checked against TYPE_1 to TYPE_4 in that order and
                    // goes into the first slot it matches. A later image in the same class
                    // replaces the earlier one, and an image matching no class is only a candidate
                    // for slot 0.
                    if ("1".equalsIgnoreCase(itvType)) {
                        // matching the specific resolution pictures
                        // TYPE_1
                        if (XmlDataFormatter.isMatch(wh, XmlDataFormatter.ImageHolder.TYPE_1)) {
                            imageUrl_1 = cImageUrl;
                        }
                        
                        // TYPE_2
                        else if (XmlDataFormatter.isMatch(wh, XmlDataFormatter.ImageHolder.TYPE_2)) {
                            imageUrl_2 = cImageUrl;
                        }
                        
                        // TYPE_3
                        else if (XmlDataFormatter.isMatch(wh, XmlDataFormatter.ImageHolder.TYPE_3)) {
                            imageUrl_3 = cImageUrl;
                        }
                        
                        // TYPE_4
                        else if (XmlDataFormatter.isMatch(wh, XmlDataFormatter.ImageHolder.TYPE_4)) {
                            imageUrl_4 = cImageUrl;
                        }
                    }
                    else if ("5".equalsIgnoreCase(itvType)) {
                        // An itv:type 5 image goes into slot 3 with no size check, replacing any
                        // image placed there before.
                        imageUrl_3 = cImageUrl;
                    }
                    
                    
                }
                else if ("video".equalsIgnoreCase(medium)) {
                    
                    String expression = element.getAttribute("expression");
                    if ("full".equals(expression)) {
                        // full
                        programInfo.setDefaultUrl(element.getAttribute("url"));
                        // Each full content replaces the default URL, so the last full content in
                        // the group decides it.
                        String xmlRunlength = element.getAttribute("duration");
                        String oldRunLength = programInfo.getRunLength();
                        // Keeps the larger numeric duration across all full contents. For example,
                        // with a stored "90" and a new "120" the run length becomes "120", while a
                        // new "60" leaves "90". A non-numeric new value leaves the stored value
                        // unchanged.
                        if (NumberUtils.isNumber(xmlRunlength)) {
                            if (TextUtils.isEmpty(oldRunLength)) {
                                programInfo.setRunLength(xmlRunlength);
                            }
                            else if (NumberUtils.isNumber(oldRunLength)) {
                                // 取较大值
                                int maxLength = 0;
                                int old = Utils.parseInt(oldRunLength);
                                int now = Utils.parseInt(xmlRunlength);
                                if (now >= old) {
                                    maxLength = now;
                                }
                                else {
                                    maxLength = old;
                                }
                                programInfo.setRunLength(maxLength + "");
                            }
                        }
                        else if (TextUtils.isEmpty(xmlRunlength) && TextUtils.isEmpty(oldRunLength)) {
                            // Only when both the new duration and the stored run length are empty
                            // does the run length become "0"; a non-numeric, non-empty duration is
                            // ignored.
                            programInfo.setRunLength("0");
                        }
                        
                        // parseCPInfo returns null for a content whose url is empty or "#". Such a
                        // content adds no CP and leaves the definition and orderable flag as they
                        // were.
                        CPInfoVO cpinfo = parseCPInfo(element);
                        if (cpinfo != null) {
                            cpinfos.add(cpinfo);
                            // Each full content that yields a CP overwrites the definition and the
                            // VIP (orderable) flag, so the last one in document order wins.
                            programInfo.setDefinition(cpinfo.getDefinition());
                            // Orderable is true only when the vip value is exactly "Y", which
                            // parseCPInfo writes for the texts Y, y and 1.
                            programInfo.setOrderable("Y".equals(cpinfo.getVip()));
                        }
                    }
                    else if ("sample".equals(expression)) {
                        // sample
                        // not need handle
                    }
                }
            }
            else if ("itv:cid".equalsIgnoreCase(element.getNodeName())) {
                // cid
                programInfo.setContentId(element.getTextContent());
            }
            else if ("itv:attribute".equalsIgnoreCase(element.getNodeName())) {
                // Attributes are told apart by their name attribute, ignoring case; names not
                // listed below, and tags, are ignored.
                String name = element.getAttribute("name");
                if ("episodenum".equalsIgnoreCase(name)) {
                    // episode number
                    String esipodeNum = element.getTextContent();
                    // The same episode count text is stored both as the series total and as the
                    // episode number.
                    programInfo.setTvTotal(esipodeNum);
                    programInfo.setEsipodeNum(esipodeNum);
                }
                else if ("episode".equalsIgnoreCase(name)) {
                    // program category
                    // episode:
                    // true 连续剧
                    // false 非连续剧
                    
                    String text = element.getTextContent();
                    // Only the exact lowercase text "true" marks a series; "TRUE", "1" or an empty
                    // value all give video.
                    String type = ("true".equals(text)) ? "series" : "video";
                    programInfo.setProgramCategory(type);
                }
                else if ("tags".equalsIgnoreCase(name)) {
                    // labels
                }
                else if ("genres".equalsIgnoreCase(name)) {
                    // genres
                    programInfo.setGenre(element.getTextContent());
                }
                else if ("category".equalsIgnoreCase(name)) {
                    // video type: 电影，连续剧,综艺
                    if (TextUtils.isEmpty(programInfo.getSummaryMedium())) {
                        // The category attribute fills the summary medium only while it is still
                        // empty, so the first category attribute wins over later ones.
                        programInfo.setSummaryMedium(parseCategoryByScene2(element.getTextContent()));
                    }
                }
                else if ("programtype".equalsIgnoreCase(name)) {
                    // 编目类型： 电影，连续剧,综艺
                    String programType = XmlDataFormatter.formatProgramType(element.getTextContent());
                    // A programtype value that formats to non-empty text always replaces the
                    // summary medium, even one already set by a category attribute, in either
                    // document order.
                    if (!TextUtils.isEmpty(programType)) {
                        programInfo.setSummaryMedium(programType);
                    }
                }
                else if ("sortname".equalsIgnoreCase(name)) {

                    // 节目排序名称
                    programInfo.setSortname(element.getTextContent());
                }
                else if ("onlinetime".equalsIgnoreCase(name)) {

                    // 节目的上线时间
                    programInfo.setCreationDate(formatTime(element.getTextContent()));
                }
                else if ("producezon".equalsIgnoreCase(name)) {

                    // 节目的制片地区
                    programInfo.setCountryOfOrigin(element.getTextContent());
                }
                else if ("produceyear".equalsIgnoreCase(name)) {

                    // 节目的制作年份
                    programInfo.setProduceYear(element.getTextContent());
                }
                else if ("produceDate".equalsIgnoreCase(name)) {

                    // 节目的制作时间
                    programInfo.setProduceDate(element.getTextContent());
                    // Kept in its raw form to fill the creation date after the loop if neither
                    // published nor onlinetime produced a non-empty one.
                    produceDate = element.getTextContent();
                }
                else if ("reviewscore".equalsIgnoreCase(name)) {
                    String score = element.getTextContent();
                    // 影评星级
                    if (NumberUtils.isNumber(score)) {
                        // NumberUtils.isNumber accepts decimal text such as "4.5", which
                        // Double.valueOf then reads as the score.
                        programInfo.setScore(Double.valueOf(score));
                    }
                }
                else if ("reviewid".equalsIgnoreCase(name)) {
                    // 影评id
                    programInfo.setReviewId(element.getTextContent());
                }
                else if ("playnumber".equalsIgnoreCase(name)) {
                    // 播放量
                    String playNumber = element.getTextContent();
                    if (StringUtils.isNumeric(playNumber)) {
                        // StringUtils.isNumeric accepts digits only, so a signed or decimal play
                        // count is skipped.
                        programInfo.setPlayNumber(Long.valueOf(playNumber));
                    }
                }
                else if ("supercid".equalsIgnoreCase(name)) {

                    // 节目关联的supercid
                    String superCid = element.getTextContent();
                    if (StringUtils.isNumeric(superCid)) {
                        // Only a supercid made up of digits is stored; any other value leaves the
                        // field unset.
                        programInfo.setSuperCid(superCid);
                    }
                }

            }
        }
        
        // 图片优先级
        programInfo.setThumbnailUrl_Level1(imageUrl_1);
        // Each level takes its slot as it is, so a size class with no image sets that level to
        // null.
        programInfo.setThumbnailUrl_Level2(imageUrl_2);
        programInfo.setThumbnailUrl_Level3(imageUrl_3);
        programInfo.setThumbnailUrl_Level4(imageUrl_4);
        
        // The level 4 image is preferred as the thumbnail; without it the first image in the group
        // is used, and with no images the thumbnail is not set here.
        if (!TextUtils.isEmpty(imageUrl_4)) {
            programInfo.setThumbnail(imageUrl_4);
        }
        else if (!TextUtils.isEmpty(imageUrl_0)) {
            programInfo.setThumbnail(imageUrl_0);
        }
        
        // creation date
        if(TextUtils.isEmpty(programInfo.getCreationDate()) && !TextUtils.isEmpty(produceDate)){
            // Fills the date only when neither published nor onlinetime produced a non-empty one;
            // a formatTime result of "" counts as missing. The produceDate text is stored
            // unformatted.
            programInfo.setCreationDate(produceDate);
        }
    }
    
    
   
    /**
     * Provider keys searched for in a playback URL when the provider is "-1". They are checked in
     * this order and the first match wins; "qq" is stored as "tencent".
     */
    private static final String[] CP_ARRAYS = {
            "letv", "iqiyi", "sohu", "youku", "easyhome", "youtobe", "tencent",
            "qq"
    };

    /**
     * <p>解析CP信息</p>
     *
     * @param element
     * @return
     */
    private CPInfoVO parseCPInfo(Element element) {
        // Builds a CP from one full video content. The cid sets the id, and the provider attribute
        // sets the id and name, with "qq" mapped to "tencent" and "-1" resolved from the URL. It
        // also reads definition and vip. Returns null when the url is unusable.
        String url = element.getAttribute("url");
        // An empty url or the "#" placeholder gives no CP at all, so the caller adds nothing for
        // this content.
        if (TextUtils.isEmpty(url) || "#".equals(url)) {
            return null;
        }
        
        // cp info
        CPInfoVO cpinfo = new CPInfoVO();
        
        NodeList videoAttributes = element.getChildNodes();
        int vaLength = videoAttributes.getLength();
        // video attribute
        for(int k = 0; k < vaLength; k++) {
            Node attributeNode = videoAttributes.item(k);
            if (attributeNode.getNodeType() != Element.ELEMENT_NODE) {
                continue;
            }
                    
            Element attributeEle = (Element) attributeNode;

            if ("itv:cid".equalsIgnoreCase(attributeEle.getNodeName())) {
                // cp id
                cpinfo.setId(attributeEle.getTextContent());
            }
            else if ("itv:attribute".equalsIgnoreCase(attributeEle.getNodeName())) {
                // 获取provider
                String name = attributeEle.getAttribute("name");
                if ("provider".equalsIgnoreCase(name)) {
                    String providerName = attributeEle.getTextContent();
                    // A provider of "-1" means the CP has to be recognised from the playback URL
                    // instead of taken from the text.
                    if ("-1".equalsIgnoreCase(providerName)) {
                        // provider 未知时，根据播放地址识别
                        int cpLength = CP_ARRAYS.length;
                        for (int j = 0; j < cpLength; j++) {
                            // The URL is lowercased and searched for the key surrounded by dots.
                            // For example, a URL containing ".sohu." sets the id and name to sohu.
                            // A URL with no key leaves any id set by an earlier itv:cid unchanged.
                            if (url.toLowerCase().indexOf("." + CP_ARRAYS[j] + ".") > 0) {
                                if (!CP_ARRAYS[j].equals("qq")) {
                                    cpinfo.setId(CP_ARRAYS[j]);
                                    cpinfo.setName(CP_ARRAYS[j]);
                                } else {
                                    // The qq key is stored under the name tencent, the same as the
                                    // tencent key.
                                    cpinfo.setId("tencent");
                                    cpinfo.setName("tencent");
                                }
                                
                                break;
                            }
                        }
                        
                    } else if (!"qq".equalsIgnoreCase(providerName)) {
                        // Any other provider text is copied into both the id and the name,
                        // including an empty text, which the check below then replaces.
                        cpinfo.setId(providerName);
                        cpinfo.setName(providerName);
                    } else {
                        cpinfo.setId("tencent");
                        cpinfo.setName("tencent");
                    }
                    
                    // If the id is still empty, for example after an empty provider or a "-1" with
                    // no key in the URL and no cid before it, the CP falls back to the CC_IPTV_C60
                    // client name.
                    if (TextUtils.isEmpty(cpinfo.getId())) {
                        cpinfo.setId(CloudClientInfo.CC_IPTV_C60.toString());
                        cpinfo.setName(CloudClientInfo.CC_IPTV_C60.toString());
                    }
                    
                    if (!TextUtils.isEmpty(cpinfo.getId())) {
                        // Attaches one episode holding the content's url. This happens only when a
                        // provider attribute is present, so a content without one gets no episode
                        // list here.
                        EpisodeInfoVO episodeInfo = new EpisodeInfoVO();
                        episodeInfo.setPlayMovie(url);
                        List<EpisodeInfoVO> episondeInfos = new ArrayList<EpisodeInfoVO>();
                        episondeInfos.add(episodeInfo);
                        cpinfo.setEpisodes(episondeInfos);
                        
                    }
                }
                else if ("definition".equalsIgnoreCase(name)) {
                    // 清晰度
                    cpinfo.setDefinition(attributeEle.getTextContent());
                }
                else if ("download".equalsIgnoreCase(name)) {

                }
                else if ("vip".equalsIgnoreCase(name)) {
                    // 是否为VIP视频
                    String vip = attributeEle.getTextContent();
                    // Y, y and 1 are stored as "Y"; any other text, including empty, is stored as
                    // "N".
                    if ("Y".equalsIgnoreCase(vip) || "1".equalsIgnoreCase(vip)) {
                        cpinfo.setVip("Y");
                    }
                    else {
                        cpinfo.setVip("N");
                    }
                }
                
            }
        }
        return cpinfo;
    }

    /**
     * Copies the group's title into both the name and the alias, and its itv:cid into cid; if an
     * element repeats, the later one wins.
     */
    @Override
    public void getCategoryInfoMediagroup(Element element, CategoryInfo categoryInfo) {
        NodeList childNodes = element.getChildNodes();
        int len = childNodes.getLength();
        
        for (int i = 0; i < len; i++) {
            Node node = childNodes.item(i);
            if (node.getNodeType() != Element.ELEMENT_NODE) {
                continue;
            }
            
            Element ele = (Element) node;
            
            if ("media:title".equalsIgnoreCase(ele.getTagName())) {
                categoryInfo.setName(ele.getTextContent());
                categoryInfo.setAliasName(ele.getTextContent());
            }
            else if ("itv:cid".equalsIgnoreCase(ele.getTagName())) {
                categoryInfo.setCid(ele.getTextContent());
            }
        }
    }

    /**
     * Parses every entry into a bookmark, taking the first element child of each entry as its
     * media:group. Returns null for empty input. Because the list exists before parsing starts, a
     * document that fails to parse gives an empty list rather than null.
     */
    @Override
    public List<OpenapiBookmark> parseBookmark(String bookmarkXml) {
        List<OpenapiBookmark> list = null;
        if (TextUtils.isEmpty(bookmarkXml)) {
            return list;
        }
        // Created before the try block; the caught exceptions can only come from building the
        // document, so on failure this list is still empty when returned.
        list = new ArrayList<OpenapiBookmark>();
        
        try {
            Document doc = StringHelper.string2Document(bookmarkXml);
            Element root = doc.getDocumentElement();
            NodeList entrys = root.getElementsByTagName("entry");
            int len = entrys.getLength();
            for (int i = 0; i < len; i++) {
                Node entrymNode = entrys.item(i);
                if(entrymNode.getNodeType() != Element.ELEMENT_NODE){
                    continue;
                }
                
                // The first element child of each entry is taken as its media:group.
                Node child = entrymNode.getFirstChild();
                // Skips whitespace text and comment nodes to reach the first element child; the
                // element's name is not checked.
                while (child != null && child.getNodeType() != Element.ELEMENT_NODE) {
                    child = child.getNextSibling();
                }
                // An entry with no element children yields no bookmark.
                if (child == null) {
                    continue;
                }
                Element mediagroupElement = (Element)child;
                OpenapiBookmark bookmark = getBookMark(mediagroupElement);
                if (bookmark != null) {
                    list.add(bookmark);
                }
            }
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        
        return list;
    }

    /**
     * Reads the cid plus the breakpoint and supercid attributes from a media:group; a group with
     * none of these still gives a bookmark with empty fields.
     */
    private OpenapiBookmark getBookMark(Element element) {
        OpenapiBookmark bookmark = new OpenapiBookmark();
        NodeList childNodes = element.getChildNodes();
        int len = childNodes.getLength();
        
        for (int i = 0; i < len; i++) {
            Node node = childNodes.item(i);
            if (node.getNodeType() != Element.ELEMENT_NODE) {
                continue;
            }
            
            Element ele = (Element) node;
            
            if ("itv:cid".equalsIgnoreCase(ele.getNodeName())) {
                bookmark.setCid(ele.getTextContent());
            }
            else if ("itv:attribute".equalsIgnoreCase(ele.getNodeName())) {
                String key = ele.getAttribute("name");
                
                if ("breakpoint".equalsIgnoreCase(key)) {
                    bookmark.setBreakpoint(ele.getTextContent());
                }
                else if ("supercid".equalsIgnoreCase(key)) {
                    bookmark.setSupercid(ele.getTextContent());
                }
            }
        }
        return bookmark;
    }

    /**
     * Collects the text of each direct title child of every entry, in document order. An entry
     * with several titles adds them all, and one with none adds nothing. Returns null for empty
     * input or any caught failure.
     */
    public List<String> parseSearchHotKey(String hotkeysXml) {
        List<String> list = null;
        if (TextUtils.isEmpty(hotkeysXml)) {
            return list;
        }
        
        try {
            Document doc = StringHelper.string2Document(hotkeysXml);
            NodeList entrys = doc.getElementsByTagName("entry");
            int len = entrys.getLength();
            // Created only after the document is built, so a parse failure gives null, not an
            // empty list.
            list = new ArrayList<String>();
            for (int i = 0; i < len; i++) {
                Element entry = (Element)entrys.item(i);
                NodeList hots = entry.getChildNodes();
                int hotsLen = hots.getLength();
                for (int j = 0; j < hotsLen; j++) {
                    if (hots.item(j).getNodeType() != Element.ELEMENT_NODE) {
                        continue;
                    }
                    Element ele = (Element)hots.item(j);
                    String nodeName = ele.getTagName();
                    if ("title".equalsIgnoreCase(nodeName)) {
                        list.add(ele.getTextContent());
                    }
                }
            }
            return list;
        }
        catch (DOMException e) {
            e.printStackTrace();
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        
        return null;
    }

    public List<String> parseSearchAssociation(String searchAssociationXml) {
        // Association results use the same entry and title layout as hot keys, so they go through
        // the same parser.
        return parseSearchHotKey(searchAssociationXml);
    }

    /**
     * Builds one ProgramInfoVO per entry from its direct id, title and logo children; returns null
     * for empty input or any caught failure.
     */
    public List<ProgramInfoVO> parseSearchProgramRecommend(String hotkeysXml) {
        List<ProgramInfoVO> list = null;
        if (TextUtils.isEmpty(hotkeysXml)) {
            return list;
        }
        
        try {
            Document doc = StringHelper.string2Document(hotkeysXml);
            NodeList entrys = doc.getElementsByTagName("entry");
            int len = entrys.getLength();
            list = new ArrayList<ProgramInfoVO>();
            ProgramInfoVO program = null;
            for (int i = 0; i < len; i++) {
                Element entry = (Element)entrys.item(i);
                NodeList hots = entry.getChildNodes();
                int hotsLen = hots.getLength();
                // A fresh object is made for every entry and added even when the entry has none of
                // the expected children.
                program = new ProgramInfoVO();
                for (int j = 0; j < hotsLen; j++) {
                    if (hots.item(j).getNodeType() != Element.ELEMENT_NODE) {
                        continue;
                    }
                    Element ele = (Element)hots.item(j);
                    String nodeName = ele.getTagName();
                    if ("id".equalsIgnoreCase(nodeName)) {
                        program.setContentId(ele.getTextContent());
                    }
                    else if ("title".equalsIgnoreCase(nodeName)) {
                        program.setTitle(ele.getTextContent());
                    }
                    else if ("logo".equalsIgnoreCase(nodeName)) {
                        Picture picture = new Picture();
                        picture.setThumbnail(ele.getTextContent());
                        
                        // If an entry has more than one logo, each replaces the picture, so the
                        // last logo is kept.
                        program.setPicture(picture);
                    }
                }
                
                list.add(program);
            }
            return list;
        }
        catch (DOMException e) {
            e.printStackTrace();
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        
        return null;
    }

    /**
     * Builds a CP for every media:group in every entry, tagged with that entry's category term.
     * Returns null for empty input, and an empty list when the document cannot be parsed.
     */
    public List<CPInfoVO> parseCPInfo(String changePayXml) {
        List<CPInfoVO> list = null;
        if (TextUtils.isEmpty(changePayXml)) {
            return list;
        }
        list = new ArrayList<CPInfoVO>();
        
        try {
            Document doc = StringHelper.string2Document(changePayXml);

            NodeList entrys = doc.getElementsByTagName("entry");
            int len = entrys.getLength();

            for (int i = 0; i < len; i++) {
                Element entry = (Element)entrys.item(i);
                NodeList hots = entry.getChildNodes();
                int hotsLen = hots.getLength();
                // Reset for each entry, so the category does not carry over between entries. A
                // media:group that comes before the category element in an entry gets a null
                // category.
                String category = null;
                for (int j = 0; j < hotsLen; j++) {
                    if (hots.item(j).getNodeType() != Element.ELEMENT_NODE) {
                        continue;
                    }
                    Element ele = (Element)hots.item(j);
                    String nodeName = ele.getNodeName();
                    if ("category".equalsIgnoreCase(nodeName)) {
                        // category
                        category = ele.getAttribute("term");
                    }
                    else if ("media:group".equalsIgnoreCase(nodeName)) {
                        // cp info
                        CPInfoVO cp = parseCPMediaGroup(ele);
                        // parseCPMediaGroup never returns null, so every media:group adds a CP.
                        if (cp != null) {
                            cp.setCategory(category);
                            list.add(cp);
                        }
                    }
                }
            }
        
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        
        return list;
    }

    /**
     * <p>解析CP信息</p>
     *
     * @param element
     * @return
     */
    public CPInfoVO parseCPMediaGroup(Element element) {
        
        // The logo choice depends on the device type from the OTTLibrary client context, which has
        // to be set up before this method runs.
        int deviceType = OTTLibrary.getInstance().getClientContext().getDeviceType();
        NodeList childNodes = element.getChildNodes();
        int len = childNodes.getLength();
        
        CPInfoVO cp = new CPInfoVO();
        
        // Three logo candidates: the first image of any kind, an itv:type 4 logo and a
        // size-matched itv:type 9 banner.
        String imageUrl_0 = null;
        String imageUrl_4 = null;
        String imageUrl_9 = null;
        
        for (int i = 0; i < len; i++) {
            if (childNodes.item(i).getNodeType() != Element.ELEMENT_NODE) {
                continue;
            }
            Element ele = (Element)childNodes.item(i);
            
            String nodeName = ele.getNodeName();
            
            if ("itv:cid".equalsIgnoreCase(nodeName)) {
                // cid
                cp.setId(ele.getTextContent());
            }
            else if ("media:title".equalsIgnoreCase(nodeName)) {
                // cid name
                cp.setName(ele.getTextContent());
            }
            else if ("media:description".equalsIgnoreCase(nodeName)) {
                // 更新描述信息
                cp.setUpdateDscription(ele.getTextContent());
            }
            else if ("media:content".equalsIgnoreCase(nodeName)) {
                String medium = ele.getAttribute("medium");
                if ("image".equalsIgnoreCase(medium)) {
                    // 图片
                    String itvType = ele.getAttribute("itv:type");
                    
                    String cImageUrl = ele.getAttribute("url");
                    
                    // The first image in the group is kept only as the fallback, even if its
                    // itv:type is 4 or 9; only later images reach the type checks below.
                    if (TextUtils.isEmpty(imageUrl_0)) {
                        imageUrl_0 = cImageUrl;
                    }
                    else if ("4".equals(itvType)) {
                        // CP logo
                        imageUrl_4 = cImageUrl;
                    }
                    else if ("9".equals(itvType)) {
                        // Recommend banner
                        int[] wh = XmlDataFormatter.analyseImageUrl(cImageUrl);
                        // A banner counts only if its size, taken from the URL, matches the class
                        // for this device type; any other device type never picks a banner.
                        switch (deviceType) {
                            case ClientContext.DEVICE_STB:
                                //STB
                                if (XmlDataFormatter.isMatch(wh, XmlDataFormatter.ImageHolder.RECOMMEND_STB)) {
                                    imageUrl_9 = cImageUrl;
                                }
                                break;
                            // Phone has no break and falls through to the pad case, so phones and
                            // pads both use the phone banner size.
                            case ClientContext.DEVICE_PHONE:
                                //Phone
                            case ClientContext.DEVICE_PAD:
                                // Pad
                                if (XmlDataFormatter.isMatch(wh, XmlDataFormatter.ImageHolder.RECOMMEND_PHONE)) {
                                    imageUrl_9 = cImageUrl;
                                }
                                break;
                            default:
                                break;
                        }
                        
                    }
                }
                
            }
        }
        
        // Priority is banner, then CP logo, then first image; with no images the logo URL stays
        // unset.
        if (!TextUtils.isEmpty(imageUrl_9)) {
            cp.setLogoUrl(imageUrl_9);
        }
        else if (!TextUtils.isEmpty(imageUrl_4)) {
            cp.setLogoUrl(imageUrl_4);
        }
        else if (!TextUtils.isEmpty(imageUrl_0)) {
            cp.setLogoUrl(imageUrl_0);
        }
        
        return cp;
    }
    
    /**
     * <p>解析节目筛选条件（area / genre）</p>
     *
     * @param is
     * @param category
     * @param type
     * @return
     */
    public Map<String, List<String>> parseProgramFilter(InputStream is, CategoryInfo category,
            String type) {
        // Null doubles as the answer for an unknown filter type, so callers cannot tell that case
        // apart from a parse failure by the return value alone.
        Map<String, List<String>> map = null;
        List<String> genreList = new ArrayList<String>();
        
        // Only area and genre, in any letter case, are accepted; anything else is logged and
        // returns null before the stream is read.
        if (!"area".equalsIgnoreCase(type) && !"genre".equalsIgnoreCase(type)) {
            Log.E(TAG, "Unknown filter type, return null.");
            return map;
        }
        
        map = new HashMap<String, List<String>>();

        try {
            Document doc = StringHelper.inputStream2Document(is);
            Element root = doc.getDocumentElement();
            // DefaultGenre elements at any depth under the root are gathered once and appended to
            // every list built below.
            NodeList defaultGenreRoot = root.getElementsByTagName("DefaultGenre");
            int dgLength = defaultGenreRoot.getLength();
            // default genre list
            for(int i = 0; i < dgLength; i++){
                Element element = (Element)defaultGenreRoot.item(i);
                if("DefaultGenre".equalsIgnoreCase(element.getNodeName())){
                    genreList.add(element.getTextContent());
                }
            }
            
            NodeList summaryMedium = root.getElementsByTagName("Summary_Medium");
            int smLength = summaryMedium.getLength();
            for (int i = 0; i < smLength; i++) {
                Element element = (Element) summaryMedium.item(i);
                // The name attribute of each Summary_Medium becomes the map key for the values
                // found inside it.
                String xmlCategoryName = element.getAttribute("name");
                NodeList childNodes = element.getChildNodes();
                int length = childNodes.getLength();
                for (int j = 0; j < length; j++) {
                    Node cgNode = childNodes.item(j);
                    if (cgNode.getNodeType() != Element.ELEMENT_NODE) {
                        continue;
                    }
                    
                    Element cgElement = (Element) cgNode;
                    String cgNodeName = cgElement.getNodeName();

                    // For area the CountryOfOrigin children are read; for genre the Genre children
                    // are read. Other children are skipped.
                    if ("area".equalsIgnoreCase(type)) {
                        // filter for area
                        if ("CountryOfOrigin".equalsIgnoreCase(cgNodeName)) {
                            if (category != null) {
                                String requestName = category.getName();
                                // With a category given, only the Summary_Medium whose name equals
                                // the category name, ignoring case, is used. A category with an
                                // empty name matches nothing and gives an empty map.
                                if (!TextUtils.isEmpty(requestName)
                                        && requestName.equalsIgnoreCase(xmlCategoryName)) {
                                    // match the category
                                    List<String> temp = parseGenreMappingElement(cgElement);
                                    // add the default genres
                                    temp.addAll(genreList);
                                    // Two matching children under the same Summary_Medium, or two
                                    // Summary_Medium elements with the same name, share a key, so
                                    // the later list replaces the earlier one.
                                    map.put(xmlCategoryName, temp);
                                }
                            } else {
                                // Without a category every Summary_Medium is included. For
                                // example, Associate values A and B with a default genre X give
                                // the list A, B, X under that name.
                                List<String> temp = parseGenreMappingElement(cgElement);
                                // add the default genres
                                temp.addAll(genreList);
                                map.put(xmlCategoryName, temp);
                            }
                        }
                    } else if ("genre".equalsIgnoreCase(type)) {
                        // filter for genre
                        if ("Genre".equalsIgnoreCase(cgNodeName)) {
                            if (category != null) {
                                String requestName = category.getName();
                                if (!TextUtils.isEmpty(requestName)
                                        && requestName.equalsIgnoreCase(xmlCategoryName)) {
                                    // match the category
                                    List<String> temp = parseGenreMappingElement(cgElement);
                                    // add the default genres
                                    temp.addAll(genreList);
                                    map.put(xmlCategoryName, temp);
                                }
                            } else {
                                List<String> temp = parseGenreMappingElement(cgElement);
                                // add the default genres
                                temp.addAll(genreList);
                                map.put(xmlCategoryName, temp);
                            }
                        }
                    }
                }
            }
            return map;
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only when the stream cannot be parsed into a document.
        return null;
    }

    /**
     * <p>parse xml</p>
     *
     * @param cgElement
     * @return
     */
    private List<String> parseGenreMappingElement(Element cgElement) {
        // Collects the text of each direct Associate child in document order; with no Associate
        // children the list is empty but still non-null, so the caller can append default genres
        // to it.
        List<String> cgList = new ArrayList<String>();
        NodeList originNodeList = cgElement.getChildNodes();
        int onLength = originNodeList.getLength();
        for (int k = 0; k < onLength; k++) {
            Node originNode = originNodeList.item(k);
            if (originNode.getNodeType() != Element.ELEMENT_NODE) {
                continue;
            }
            
            Element originElement = (Element)originNode;
            if ("Associate".equalsIgnoreCase(originElement.getNodeName())) {
                cgList.add(originElement.getTextContent());
            }
        }
        return cgList;
    }

}
