/*
 * Parses feed-style XML made of entry elements into program lists, single programs, categories and
 * bookmarks, keeping no fields between calls. Each string entry point builds a DOM with
 * StringHelper.string2Document, then hands each entry to parseProgramInfoElement or
 * parseCategoryInfoElement. Those walk only direct children and pass a media:group child to
 * getProgramInfoMediagroup or getCategoryInfoMediagroup, which fill the target object in place.
 * Empty input gives null; when parsing throws, the exception is printed and most methods return
 * null, while parseBookmark returns whatever it had collected.
 */
package com.huawei.mediawork.openapi.c58;

import android.text.TextUtils;

import com.huawei.mediawork.core.CloudClientInfo;
import com.huawei.mediawork.core.tools.StringHelper;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.openapi.OpenApiXmlParser;
import com.huawei.mediawork.openapi.entity.CPInfoVO;
import com.huawei.mediawork.openapi.entity.EpisodeInfoVO;
import com.huawei.mediawork.openapi.entity.OpenapiBookmark;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class IptvC58XmlParser implements OpenApiXmlParser {

	/**
	 * Returns null for empty input or a caught parse failure. A present startIndex or totalResults
	 * element with text that is not all digits sets the value to 0, for example "-1" or an empty
	 * string; an absent element leaves the field unset. A digit string too large for int makes
	 * Integer.valueOf throw NumberFormatException, which is not among the caught exceptions and
	 * reaches the caller.
	 */
	@Override
	public ProgramListInfo parseProgramListInfo(String programListInfoXml) {
		ProgramListInfo programListInfo = null;
		if (!TextUtils.isEmpty(programListInfoXml)) {
			programListInfo = new ProgramListInfo();
			List<ProgramInfo> list = new ArrayList<ProgramInfo>();
			try {
				Document doc = StringHelper.string2Document(programListInfoXml);
				Element rootElement = doc.getDocumentElement();
				NodeList rootElementChilds = rootElement.getChildNodes();
				int rootElementChildsLength = rootElementChilds.getLength();
				// Only direct children of the root are checked for the paging counters, so
				// counters nested deeper are ignored.
				for (int i = 0; i < rootElementChildsLength; i++) {
					org.w3c.dom.Node rootElementChild = rootElementChilds
							.item(i);
					if (rootElementChild.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
						Element rootEle = (Element) rootElementChild;
						// 开始索引 start
						if ("openSearch:startIndex".equalsIgnoreCase(rootEle
								.getNodeName())) {
							String startIndexStr = rootEle.getTextContent();
							programListInfo.setStartIndex(0);
							if (StringUtils.isNumeric(startIndexStr)) {
								programListInfo.setStartIndex(Integer
										.valueOf(startIndexStr));
							}
						} else if ("openSearch:totalResults"
								.equalsIgnoreCase(rootEle.getNodeName())) {
							String totalResultsStr = rootEle.getTextContent();
							programListInfo.setTotal(0);
							if (StringUtils.isNumeric(totalResultsStr)) {
								programListInfo.setTotal(Integer
										.valueOf(totalResultsStr));
							}
						}
					}
				}
				// getElementsByTagName searches all descendants in document order, so entry
				// elements at any depth are parsed. parseProgramInfoElement always returns an
				// object, so every entry adds one item.
				NodeList entrys = rootElement.getElementsByTagName("entry");
				int entrys_len = entrys.getLength();
				for (int i = 0; i < entrys_len; i++) {
					Element entry = (Element) entrys.item(i);
					ProgramInfo programInfo = parseProgramInfoElement(entry);
					if (programInfo != null) {
						list.add(programInfo);
					}
				}
				programListInfo.setCurrentPageProgramList(list);
				return programListInfo;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached only after a caught exception; the partly filled result is discarded so the
			// caller sees null.
			programListInfo = null;
		}
		return programListInfo;
	}

	@Override
	public CategoryInfo parseTopSubCategory(String subCategory) {
		CategoryInfo topCategory = null;
		if (!TextUtils.isEmpty(subCategory)) {
			try {
				Document doc = StringHelper.string2Document(subCategory);
				NodeList subCategoryNodeList = doc
						.getElementsByTagName("entry");
				int subCategoryNodeLength = subCategoryNodeList.getLength();
				if (subCategoryNodeLength > 0) {
					Element category = (Element) subCategoryNodeList.item(0);
					topCategory = parseCategoryInfoElement(category); // 第0个才是当前二级目录
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return topCategory;
	}

	@Override
	public List<CategoryInfo> parseCategoryInfos(String categoryInfosXml) {
		List<CategoryInfo> list = null;
		if (!TextUtils.isEmpty(categoryInfosXml)) {
			list = new ArrayList<CategoryInfo>();
			try {
				Document doc = StringHelper.string2Document(categoryInfosXml);
				NodeList subCategoryNodeList = doc
						.getElementsByTagName("entry");

				int subCategoryNodeLength = subCategoryNodeList.getLength();
				for (int i = 0; i < subCategoryNodeLength; i++) {
					Element sub_category = (Element) subCategoryNodeList
							.item(i);
					CategoryInfo topCategory = parseCategoryInfoElement(sub_category);
					if (topCategory != null) {
						list.add(topCategory);
					}
				}
				return list;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			list = null;
		}
		return list;
	}

	@Override
	public CategoryInfo parseCategoryInfo(String categoryInfoXml) {
		CategoryInfo categoryInfo = null;
		if (!TextUtils.isEmpty(categoryInfoXml)) {
			try {
				Document doc = StringHelper.string2Document(categoryInfoXml);
				Element rootElement = doc.getDocumentElement();
				// The root itself must be an entry element, compared case-insensitively with its
				// prefixed name; any other root gives null.
				if ("entry".equalsIgnoreCase(rootElement.getTagName())) {
					categoryInfo = parseCategoryInfoElement(rootElement);
				}

			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return categoryInfo;
	}

	/**
	 * Never returns null: without a media:group child the CategoryInfo keeps default fields, and
	 * with several media:group children later ones overwrite earlier values.
	 */
	@Override
	public CategoryInfo parseCategoryInfoElement(Element categoryInfoElement) {

		CategoryInfo categoryInfo = new CategoryInfo();
		NodeList categoryInfoElementChilds = categoryInfoElement
				.getChildNodes();
		int categoryInfoElementChildsLength = categoryInfoElementChilds
				.getLength();
		for (int j = 0; j < categoryInfoElementChildsLength; j++) {
			org.w3c.dom.Node categoryInfoElementChild = categoryInfoElementChilds
					.item(j);
			if (categoryInfoElementChild.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
				Element categoryInfoEle = (Element) categoryInfoElementChild;
				if ("media:group".equalsIgnoreCase(categoryInfoEle.getTagName())) {
					getCategoryInfoMediagroup(categoryInfoEle, categoryInfo);
				}
			}
		}
		return categoryInfo;
	}

	@Override
	public ProgramInfo parseProgramInfo(String programInfoXml) {
		ProgramInfo programInfo = null;
		if (!TextUtils.isEmpty(programInfoXml)) {
			try {
				Document doc = StringHelper.string2Document(programInfoXml);
				Element rootElement = doc.getDocumentElement();
				if ("entry".equalsIgnoreCase(rootElement.getNodeName())) {
					programInfo = parseProgramInfoElement(rootElement);
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return programInfo;
	}

	/**
	 * Only direct children are read; when a child repeats, such as two category elements, the last
	 * one wins. The published element is matched but deliberately produces nothing.
	 */
	@Override
	public ProgramInfo parseProgramInfoElement(Element programInfoElement) {
		ProgramInfo programInfo = new ProgramInfo();
		NodeList programInfoElementChilds = programInfoElement.getChildNodes();
		int programInfoElementChildsLength = programInfoElementChilds
				.getLength();
		for (int j = 0; j < programInfoElementChildsLength; j++) {
			org.w3c.dom.Node programInfoElementChild = programInfoElementChilds
					.item(j);
			if (programInfoElementChild.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
				Element ele = (Element) programInfoElementChild;
				if ("published".equalsIgnoreCase(ele.getNodeName())) { // 发布时间
				} else if ("category".equalsIgnoreCase(ele.getNodeName())) { // 栏目ID
					String term = ele.getAttribute("term");
					programInfo.setProgramCategory(term);
				} else if ("media:group".equalsIgnoreCase(ele.getNodeName())) { // 具体信息
					getProgramInfoMediagroup(programInfo, ele);
				}
			}
		}
		return programInfo;
	}

	/**
	 * Keeps the first ten characters, so a 19-character timestamp is cut to its leading ten; empty
	 * input or anything shorter than ten characters gives an empty string.
	 */
	private String formatTime(String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		if (date.length() < 10) {
			return "";
		}
		return date.substring(0, 10);
	}

	@Override
	public void getProgramInfoMediagroup(ProgramInfo programInfo, Element ele) {
		NodeList mediagroupChilds = ele.getChildNodes();
		int mediagroupChildsLength = mediagroupChilds.getLength();
		String thumbnailUrl_0 = null; // thumbnailUrl_0
		List<CPInfoVO> cpInfos = new ArrayList<CPInfoVO>();
		for (int i = 0; i < mediagroupChildsLength; i++) {
			org.w3c.dom.Node mediagroupChild = mediagroupChilds.item(i);
			if (mediagroupChild.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
				Element mediagroupChildEle = (Element) mediagroupChild;
				if ("media:title".equalsIgnoreCase(mediagroupChildEle.getNodeName())) { // 名称
					String textContent = mediagroupChildEle.getTextContent();
					programInfo.setTitle(textContent);

				} else if ("media:description".equalsIgnoreCase(mediagroupChildEle.getNodeName())) { // 描述
					String description = mediagroupChildEle.getTextContent();
					programInfo.setDescription(description);
				} else if ("media:credit".equalsIgnoreCase(mediagroupChildEle.getNodeName())) {
					String role = mediagroupChildEle.getAttribute("role");
					if ("director".equalsIgnoreCase(role)) { // 导演
						programInfo.setDirector(mediagroupChildEle.getTextContent()); // 导演

					} else if ("actor".equalsIgnoreCase(role)) { // 演员
						programInfo.setActor(mediagroupChildEle.getTextContent()); // 演员
					}

				} else if ("media:content".equalsIgnoreCase(mediagroupChildEle.getNodeName())) { // 内容
					String medium = mediagroupChildEle.getAttribute("medium");
					if ("image".equalsIgnoreCase(medium)) { // 图像
						String imgType = mediagroupChildEle.getAttribute("itv:type");
						if (TextUtils.isEmpty(thumbnailUrl_0)) {
							thumbnailUrl_0 = mediagroupChildEle.getAttribute("url");
						}
						// Only images with itv:type exactly "1" set the thumbnail, and a later
						// such image replaces an earlier one.
						if ("1".equals(imgType)) {
							programInfo.setThumbnail(mediagroupChildEle.getAttribute("url")); // 缩略图地址
						}

					} else if ("video".equalsIgnoreCase(medium)) { // 视频
						String expression = mediagroupChildEle.getAttribute("expression");
						// Only videos whose expression is exactly "full" are used, and each one
						// overwrites the default URL, so the last full video sets it.
						if ("full".equals(expression)) {
							programInfo.setDefaultUrl(mediagroupChildEle.getAttribute("url")); // 默认播放地址
							// 获取时长
							String xmlRunlength = mediagroupChildEle.getAttribute("duration");
							// 所有比特率中，选择时间最大的。
							String oldRunLength = programInfo.getRunLength();							
							// Keeps the largest duration over all full videos. Example: a first
							// video with duration 90 stores "90"; a second with 120 gives
							// max(90,120) and stores "120"; a third with 60 leaves "120". A
							// non-numeric duration leaves the stored value alone, except that when
							// both the new and stored values are empty the run length becomes "0".
							if (NumberUtils.isNumber(xmlRunlength)) {
								if (TextUtils.isEmpty(oldRunLength)) {
									programInfo.setRunLength(xmlRunlength);
								} else if (NumberUtils.isNumber(oldRunLength)) {
									int old = Utils.parseInt(oldRunLength);
									int now = Utils.parseInt(xmlRunlength);
									int maxLength = now < old ? old : now;
									programInfo.setRunLength(String.valueOf(maxLength));
								}
							} else {
								if (TextUtils.isEmpty(xmlRunlength) && TextUtils.isEmpty(oldRunLength)) {
									programInfo.setRunLength("0");
								}
							}
							// parseCPInfo returns null for an empty or "#" URL, so such a video
							// leaves the definition unchanged.
							CPInfoVO parseCPInfo = parseCPInfo(mediagroupChildEle);
							if (parseCPInfo != null) {
								cpInfos.add(parseCPInfo);
								programInfo.setDefinition(parseCPInfo.getDefinition());
							}
						}
					}

				} else if ("itv:cid".equalsIgnoreCase(mediagroupChildEle.getNodeName())) { // 内容id
					programInfo.setContentId(mediagroupChildEle.getTextContent()); // 内容id

				} else if ("itv:attribute".equalsIgnoreCase(mediagroupChildEle.getNodeName())) { // 属性
					String name = mediagroupChildEle.getAttribute("name");
					if ("tags".equalsIgnoreCase(name)) {
						programInfo.setGenre(mediagroupChildEle.getTextContent()); // 标签
					} else if ("category".equalsIgnoreCase(name)) {
						// The attribute text is a path split on "->"; see parseCategory for which
						// segment is kept.
						programInfo.setSummaryMedium(parseCategory(mediagroupChildEle.getTextContent()));
					} else if ("produceDate".equals(name)) {
						String produceDate = mediagroupChildEle.getTextContent();
						if (!TextUtils.isEmpty(produceDate)) {
							// Only non-empty dates are reformatted, so an empty produceDate
							// element leaves the creation date unset.
							produceDate = formatProduceDate(produceDate);
							programInfo.setCreationDate(produceDate);
						}
					} else if ("episodenum".equals(name)) {//上载更新剧集数
						// The same text is stored in both the episode number and the TV total.
						programInfo.setEsipodeNum(mediagroupChildEle.getTextContent()); // episodenum
						
						programInfo.setTvTotal(mediagroupChildEle.getTextContent());// 更新剧集数
					}
				}
			}
		}
	}
	
	/**
	 * Wraps one playable URL in a CPInfoVO whose id and name both come from CC_IPTV_C58, holding a
	 * single episode whose play movie is that URL. Returns null for an empty URL or "#".
	 */
	private CPInfoVO parseCPInfo(Element element){
		String url = element.getAttribute("url");
		CPInfoVO cpInfo = null;
		if(!TextUtils.isEmpty(url) && !"#".equals(url)){
			cpInfo = new CPInfoVO();
			cpInfo.setId(CloudClientInfo.CC_IPTV_C58.toString()); 
			cpInfo.setName(CloudClientInfo.CC_IPTV_C58.toString());
			EpisodeInfoVO episodeInfo = new EpisodeInfoVO();
			episodeInfo.setPlayMovie(url);
			List<EpisodeInfoVO> episondeInfos = new ArrayList<EpisodeInfoVO>();
			episondeInfos.add(episodeInfo);
			cpInfo.setEpisodes(episondeInfos);
		}
		return cpInfo;
	}
	
	/**
	 * Returns the second segment when there are two or more, else the only one. Examples:
	 * "A->B->C" gives "B", "A" gives "A", "->B" gives "B", and "A->" gives "A" because split drops
	 * trailing empty strings.
	 */
	private String parseCategory(String path)
	{
		String category = null;
		if(!TextUtils.isEmpty(path))
		{
			String[] categorys = path.split("->");
			if(categorys != null)
			{
				if (categorys.length >= 2) {
					category = categorys[1];// split中->为分割符
				} else if (categorys.length == 1) {
					category = categorys[0];
				}
			}
		}
		return category;
	}
	
	
	
	/**
	 * Returns the first "->" segment, so "A->B" gives "A" and "->B" gives an empty string.
	 */
	private String parseCategoryRelease(String path){
		String category = null;
		if(!TextUtils.isEmpty(path)){
			String[] categorys = path.split("->");
			if(categorys!= null){
				category = categorys[0];// split中->为分割符
			}
		}
		return category;
	}
	
	// 将yyyyMMdd格式转换为yyyy-MM-dd，解析失败时原样返回
	private String formatProduceDate(String produceDate) {
		// Both formatters are lenient by default, so a month of 13 rolls over into January of the
		// next year instead of failing, and parse stops after the eight digits, ignoring any
		// trailing text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		try {
			Date date = df.parse(produceDate);
			produceDate = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return produceDate;
	}

	@Override
	public void getCategoryInfoMediagroup(Element element, CategoryInfo categoryInfo) {
		NodeList mediagroupChilds = element.getChildNodes();
		int mediagroupChildsLength = mediagroupChilds.getLength();
		for (int k = 0; k < mediagroupChildsLength; k++) {
			org.w3c.dom.Node mediagroupChild = mediagroupChilds.item(k);
			if (mediagroupChild.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
				Element ele = (Element) mediagroupChild;
				if ("media:title".equalsIgnoreCase(ele.getTagName())) { // 名称

					String categoryName = ele.getTextContent();
					categoryInfo.setName(categoryName);
					categoryInfo.setAliasName(categoryName);

				} else if ("itv:cid".equalsIgnoreCase(ele.getTagName())) { // CID

					String categoryCID = ele.getTextContent();
					categoryInfo.setCid(categoryCID);

				}
			}
		}
	}

	@Override
	public List<OpenapiBookmark> parseBookmark(String bookmarkXml) {
		List<OpenapiBookmark> list = null;
		if (!TextUtils.isEmpty(bookmarkXml)) {
			list = new ArrayList<OpenapiBookmark>();
			try {
				Document doc = StringHelper.string2Document(bookmarkXml);
				// bookmarkResult
				Element rootElement = doc.getDocumentElement();
				// entrys
				NodeList entrys = rootElement.getElementsByTagName("entry");

				int entryLength = entrys.getLength();
				for (int i = 0; i < entryLength; i++) {
					org.w3c.dom.Node entry = entrys.item(i);
					if (entry.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
						Element mediagroupElement = (Element) entry
								.getFirstChild();
						OpenapiBookmark bookMark = getBookMark(mediagroupElement);
						if (bookMark != null) {
							list.add(bookMark);
						}
					}
				}

			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * Always returns a bookmark. Fields whose element is missing stay at their defaults, and
	 * attribute names other than breakpoint and supercid are ignored.
	 */
	private OpenapiBookmark getBookMark(Element mediagroupElement) {
		OpenapiBookmark bookMark = new OpenapiBookmark();
		NodeList mediagroups = mediagroupElement.getChildNodes();
		int mediagroupLength = mediagroups.getLength();
		for (int j = 0; j < mediagroupLength; j++) {
			org.w3c.dom.Node mediagroup = mediagroups.item(j);
			if (mediagroup.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
				Element ele = (Element) mediagroup;
				if ("itv:cid".equalsIgnoreCase(ele.getNodeName())) { // cid
					bookMark.setCid(ele.getTextContent());

				} else if ("itv:attribute".equalsIgnoreCase(ele.getNodeName())) { // 属性
					String attributeStr = ele.getAttribute("name");
					if ("breakpoint".equalsIgnoreCase(attributeStr)) { // 播放时间
						bookMark.setBreakpoint(ele.getTextContent());
					} else if ("supercid".equalsIgnoreCase(attributeStr)) { // 获取onid
						bookMark.setSupercid(ele.getTextContent());
					}
				}
			}
		}
		return bookMark;
	}

	@Override
	public List<EpisodeInfo> parseEpisodeListInfo(String httpContent) {
		// Episode lists are not parsed here; the result is always null whatever the input.
		return null;
	}
}
