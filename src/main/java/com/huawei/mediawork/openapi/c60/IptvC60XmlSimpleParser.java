/*
 * Turns an XML feed of programs into a ProgramListInfo. parseProgramListInfo parses the string
 * into a DOM, reads the paging counts from the openSearch children of the root and hands each
 * entry element to parseProgramInfoElement. That method stores the category term and passes
 * media:group to getProgramInfoMediagroup, which fills in titles, credits, attributes and
 * thumbnails. Image sizes are read from the image URLs through XmlDataFormatter and compared with
 * its fixed size pairs. Several optional fields are filled only for the device types named in the
 * switch statements, read from the shared OTTLibrary client context.
 */
package com.huawei.mediawork.openapi.c60;

import android.text.TextUtils;

import com.huawei.mediawork.core.context.ClientContext;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.core.tools.StringHelper;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.openapi.OpenApiXmlParser;
import com.huawei.mediawork.openapi.entity.OpenapiBookmark;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class IptvC60XmlSimpleParser implements OpenApiXmlParser {

	private static final String TAG = "IptvC60XmlSimpleParser";
	
	@Override
	public List<CategoryInfo> parseCategoryInfos(String categoryInfosXml) {
		Log.D(TAG, "--> Not supported <--");
		return null;
	}

	@Override
	public CategoryInfo parseCategoryInfo(String categoryInfoXml) {
		Log.D(TAG, "--> Not supported <--");
		return null;
	}

	@Override
	public CategoryInfo parseCategoryInfoElement(Element ele) {
		Log.D(TAG, "--> Not supported <--");
		return null;
	}

	@Override
	public ProgramInfo parseProgramInfo(String programInfoXml) {
		Log.D(TAG, "--> Not supported <--");
		return null;
	}

	/**
	 * Walks only the direct element children of one entry, in document order. The category is
	 * stored on programInfo only when its element is reached, so it is visible to
	 * getProgramInfoMediagroup only if it comes before media:group. This method never returns
	 * null, so every entry yields a ProgramInfo.
	 */
	@Override
	public ProgramInfo parseProgramInfoElement(Element ele) {
		ProgramInfo programInfo = new ProgramInfo();

		String category=null;

		NodeList sonNodes = ele.getChildNodes();
		int slen = sonNodes.getLength();
		for (int j = 0; j < slen; j++) {
			Node node = sonNodes.item(j);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element sele = (Element) node;
				if ("published".equalsIgnoreCase(sele.getNodeName())) {
					// the publish date is not used
				} else if ("category".equalsIgnoreCase(sele.getNodeName())) {
					category = sele.getAttribute("term");
					programInfo.setProgramCategory(category);
				}else if ("media:group".equalsIgnoreCase(sele.getNodeName())) {
					getProgramInfoMediagroup(programInfo, sele);
				}
			}
		}
		return programInfo;
	}
	
	/**
	 * Image candidates are collected in local slots during the loop and written to programInfo
	 * only after every child has been seen, so the thumbnail choice at the end considers all
	 * media:content elements.
	 */
	@Override
    public void getProgramInfoMediagroup(ProgramInfo programInfo, Element ele) {  
		NodeList childNodes = ele.getChildNodes();
		int len = childNodes.getLength();
		
		// Read once per call and used by every device-dependent branch below.
		int deviceType = OTTLibrary.getInstance().getClientContext().getDeviceType();
		
	    String imageUrl_0 = null, imageUrl_1 = null, imageUrl_2 = null, imageUrl_3 = null, imageUrl_4 = null;
	    
	    for (int i = 0; i < len; i++) {
	    	Node node = childNodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element sele = (Element) node;
				if ("media:title".equalsIgnoreCase(sele.getNodeName())) {
					programInfo.setTitle(sele.getTextContent());
				} else if ("media:credit".equalsIgnoreCase(sele.getNodeName())) {
					// credits are only read for device types 2 and 3
					switch (deviceType) {
					case ClientContext.DEVICE_PHONE:
					case ClientContext.DEVICE_PAD:
						String role = sele.getAttribute("role");
						if("director".equalsIgnoreCase(role)) {
							programInfo.setDirector(sele.getTextContent());
						} else if("actor".equalsIgnoreCase(role)) {
							programInfo.setActor(sele.getTextContent());
						}
						break;
					default:
						break;
					}
				} else if ("media:content".equalsIgnoreCase(sele.getNodeName())) {
					String medium = sele.getAttribute("medium");
					if("image".equalsIgnoreCase(medium)) {
						String type = sele.getAttribute("itv:type");
						String targetImageUrl = sele.getAttribute("url");
						
						// For a URL ending in _216_324.jpg this yields {216, 324}, which matches
						// TYPE_3 below. A URL without an underscore gives null, which matches none
						// of the sizes.
						int[] imageWidthHeight = XmlDataFormatter.analyseImageUrl(targetImageUrl);
						
						// Slot 0 keeps the first image of any type and size; it is the fallback
						// thumbnail.
						if(TextUtils.isEmpty(imageUrl_0)) {
							imageUrl_0 = targetImageUrl;
						}		
						// Only itv:type 1 images are sorted by size. A later image with the same
						// size replaces an earlier one in its slot.
						if("1".equalsIgnoreCase(type)) {	
							if(XmlDataFormatter.isMatch(imageWidthHeight, XmlDataFormatter.ImageHolder.TYPE_1)) {
								imageUrl_1 = targetImageUrl;
							} else if(XmlDataFormatter.isMatch(imageWidthHeight, XmlDataFormatter.ImageHolder.TYPE_2)) {
								imageUrl_2 = targetImageUrl;
							} else if(XmlDataFormatter.isMatch(imageWidthHeight, XmlDataFormatter.ImageHolder.TYPE_3)) {
								imageUrl_3 = targetImageUrl;
							} else if(XmlDataFormatter.isMatch(imageWidthHeight, XmlDataFormatter.ImageHolder.TYPE_4)) {
								imageUrl_4 = targetImageUrl;
							} 
						}
					}
				} else if ("itv:cid".equalsIgnoreCase(sele.getNodeName())) {
					programInfo.setContentId(sele.getTextContent());
				} else if ("itv:attribute".equalsIgnoreCase(sele.getNodeName())) {
					String name = sele.getAttribute("name");
					
					if("episodenum".equalsIgnoreCase(name)) {
						//tvTotal
						String tvTotal = sele.getTextContent();
						// Relies on the category already being set on programInfo; if media:group
						// came before the category element, no branch is taken and the value is
						// dropped.
						if ("series".equalsIgnoreCase(programInfo.getProgramCategory())) {
							programInfo.setTvTotal(tvTotal);			
						} else if ("episode".equalsIgnoreCase(programInfo.getProgramCategory())) {
							programInfo.setEsipodeNum(tvTotal);
						} else if ("video".equalsIgnoreCase(programInfo.getProgramCategory())) {
							programInfo.setEsipodeNum(tvTotal);
						}
						continue;
					} else if("tags".equalsIgnoreCase(name)) {
						switch (deviceType) {
						case ClientContext.DEVICE_PHONE:
						case ClientContext.DEVICE_PAD:
							//genre
							programInfo.setGenre(sele.getTextContent());
							break;
						default:
							break;
						}
						continue;
					} else if("category".equalsIgnoreCase(name)) {
						String categoryText = sele.getTextContent();
						// Both this branch and programtype set SummaryMedium, so whichever of the
						// two attributes comes later in the group wins.
						programInfo.setSummaryMedium(parseCategoryByScene2(categoryText));
						continue;
					}else if("programtype".equalsIgnoreCase(name)) {	
						//类型								
						String type = sele.getTextContent();
						// An empty programtype keeps any value already set from the category
						// attribute.
						if (!TextUtils.isEmpty(type)) {
							programInfo.setSummaryMedium(type);
						}					
						continue;
					}else if("sortname".equalsIgnoreCase(name)) {
						// 节目名称						
						programInfo.setSortname(sele.getTextContent());
						continue;
					}else if("producezon".equalsIgnoreCase(name)) {
						//产地
						switch (deviceType) {
						case ClientContext.DEVICE_PHONE:
						case ClientContext.DEVICE_PAD:
							programInfo.setCountryOfOrigin(sele.getTextContent());
							break;
						default:
							break;
						}
						continue;
					} else if("produceyear".equalsIgnoreCase(name)) {
						//年代
						switch (deviceType) {
						case ClientContext.DEVICE_PHONE:
						case ClientContext.DEVICE_PAD:
							programInfo.setProduceYear(sele.getTextContent());
							break;
						default:
							break;
						}
						continue;
					} else if("produceDate".equalsIgnoreCase(name)) {
						//发布时间
						String type = sele.getTextContent();
						programInfo.setProduceDate(type);
						continue;
					} 
					else if("reviewscore".equalsIgnoreCase(name)) {
						String result = sele.getTextContent();

						// Empty or non-numeric scores leave the score unset instead of reaching
						// Double.valueOf.
						if (NumberUtils.isNumber(result)) {
							programInfo.setScore(Double.valueOf(result));
						}
						continue;
					}
				} 
			}
		}
		// A level whose size never matched stays null.
		programInfo.setThumbnailUrl_Level1(imageUrl_1);
		programInfo.setThumbnailUrl_Level2(imageUrl_2);
		programInfo.setThumbnailUrl_Level3(imageUrl_3);
		programInfo.setThumbnailUrl_Level4(imageUrl_4);
		
		// Prefers the TYPE_4 size, otherwise the first image seen. With no images at all the
		// thumbnail is left untouched.
		if(!TextUtils.isEmpty(imageUrl_4)) {
			programInfo.setThumbnail(imageUrl_4);
		} else if(!TextUtils.isEmpty(imageUrl_0)) {
			programInfo.setThumbnail(imageUrl_0);
		} 
	}

	/**
	 * Returns the text before the first "->", or the whole label if it has none; null or empty
	 * input gives null.
	 */
	protected String parseCategoryByScene1(String label) {
		if(TextUtils.isEmpty(label)) return null;
		
		String[] labels = label.split("->");
		return labels[0];
	}
	
	/**
	 * A->B->C (three or more segments) gives B, a single segment A gives A, and exactly two
	 * segments give null.
	 */
	protected String parseCategoryByScene2(String label) {
		String result = null;
		if(TextUtils.isEmpty(label)) return null;
		
		String[] labels = label.split("->");
		if(labels != null) {
			int len = labels.length;
			if(len >= 3) {
				result = labels[1];
			} else if(len == 1) {
				result = labels[0];
			}
		}

		return result;
	}
	
	@Override
	public void getCategoryInfoMediagroup(Element ele, CategoryInfo categoryInfo) {
		Log.D(TAG, "--> Not supported <--");
	}
	
	@Override
	public CategoryInfo parseTopSubCategory(String topSubCategoryXml) {
		Log.D(TAG, "--> Not supported <--");
		return null;
	}

	/**
	 * Returns null for empty input and after any parse, configuration or I/O exception. The paging
	 * values come only from direct children of the root, while getElementsByTagName matches entry
	 * elements at any depth and by exact, case-sensitive name.
	 */
	@Override
	public ProgramListInfo parseProgramListInfo(String programListInfoXml) {
		if (TextUtils.isEmpty(programListInfoXml)) {
			return null;
		}
		ProgramListInfo programListInfo = new ProgramListInfo();
		List<ProgramInfo> programInfos = new ArrayList<ProgramInfo>();
		try {
			Document doc = StringHelper.string2Document(programListInfoXml);
			Element rootEle = doc.getDocumentElement();
			
			NodeList sonNodes = rootEle.getChildNodes();
			int slen = sonNodes.getLength();
			for (int j = 0; j < slen; j++) {
				Node node = sonNodes.item(j);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element sele = (Element) node;
					
					if("openSearch:startIndex".equalsIgnoreCase(sele.getNodeName())) {
						String startIndex = sele.getTextContent();
						// Defaults to 0 unless the text is all digits. A digit string too large
						// for an int makes Integer.valueOf throw NumberFormatException, which is
						// not one of the exceptions caught below.
						programListInfo.setStartIndex(0);
						if (StringUtils.isNumeric(startIndex)) {
							programListInfo.setStartIndex(Integer.valueOf(startIndex));
						}
					} else if("openSearch:totalResults".equalsIgnoreCase(sele.getNodeName())) {
						String total = sele.getTextContent();
						// Same rule as startIndex: 0 unless the text is all digits.
						programListInfo.setTotal(0);
						if (StringUtils.isNumeric(total)) {
							programListInfo.setTotal(Integer.valueOf(total));		
						}
					}
				}
			}
			NodeList entrys = rootEle.getElementsByTagName("entry");
			int len = entrys.getLength();
			for (int i = 0; i < len; i++) {
				Element ele = (Element) entrys.item(i);

				ProgramInfo programInfo = parseProgramInfoElement(ele);
				if (programInfo != null) {
					programInfos.add(programInfo);
				}
			}
			programListInfo.setCurrentPageProgramList(programInfos);
			return programListInfo;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return null;
	}
	
	@Override
	public List<OpenapiBookmark> parseBookmark(String content) {
		Log.D(TAG, "--> Not supported <--");
		return null;
	}
	@Override
	public List<EpisodeInfo> parseEpisodeListInfo(String content) {
		return null;
	}
}
