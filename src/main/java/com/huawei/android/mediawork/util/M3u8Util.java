/*
 * Resolves a media address into playable variant addresses grouped two ways. buildM3u8List, run by
 * the constructor, fetches the address over HTTP when its suffix is .m3u8 and, for each
 * #EXT-X-STREAM-INF tag, reads the URI on the next line, resolves it against the index address
 * with replaceUrl, and files it by BANDWIDTH in one sorted map and, for five known resolutions, by
 * definition level in another. An address that is not a playlist, or a playlist without variant
 * tags, becomes a single entry in both maps. The getters then take the lowest, highest or an exact
 * key from either map and return new lists. realUrl, set by the build, is the base every
 * replaceUrl call depends on.
 */
package com.huawei.android.mediawork.util;

import com.huawei.mediawork.core.CloudClientType;
import com.huawei.mediawork.core.config.Configuration;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpResult;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpUtils;
import com.huawei.videolibrary.util.StringUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 解析m3u8文件中#EXT-X-STREAM-INF行的BANDWIDTH与RESOLUTION，按码率和清晰度分组存放播放地址
 */
public class M3u8Util {
    private static final String TAG = "IShare.m3u8";
    private static final String BANDWIDTH = "BANDWIDTH";
    private static final String RESOLUTION = "RESOLUTION";
    /**
     * Tag whose attributes describe one variant; the variant's URI is on the following line.
     */
    private static final String EXT_X_STREAM_INF = "#EXT-X-STREAM-INF";		//M3U8清晰度信息
    
    /**
     * Exact resolution strings matched in buildM3u8List; a variant with any other RESOLUTION value
     * goes into the bandwidth map only.
     */
    private static final String RESOLUTION_BD = "1920x1080";
	private static final String RESOLUTION_HD = "1280x720";
	private static final String RESOLUTION_SD = "720x480";
	
	private static final String RESOLUTION_2K = "2560x1440";
	private static final String RESOLUTION_4K_1 = "3840x2160";
	private static final String RESOLUTION_4K_2 = "4096x2160";
	
	/**
	 * Levels rise with picture size, so firstKey of the definition map is the lowest definition
	 * present and lastKey the highest. LEVEL_SMOOTH is used only for the single-entry case.
	 */
	private static final int LEVEL_SMOOTH = 1;
	private static final int LEVEL_SD = 2;
	private static final int LEVEL_HD = 3;
	private static final int LEVEL_BD = 4;
	private static final int LEVEL_2K = 5;
	private static final int LEVEL_4K = 6;

    /**
     * Index address from the last buildM3u8List call with a non-null argument; replaceUrl resolves
     * relative addresses against it.
     */
    private String realUrl = null;
		
	/**
	 * Bandwidth value to resolved addresses; variants with equal BANDWIDTH share one list.
	 */
	private SortedMap<Integer, List<String>> m3u8Map = new TreeMap<Integer, List<String>>();
    private SortedMap<Integer, List<String>> m3u8MapDefinition = new TreeMap<Integer, List<String>>();

    /**
     * Runs the whole build, including the HTTP fetch for an .m3u8 address, inside the constructor.
     */
    public M3u8Util(String indexUrl) {
    	buildM3u8List(indexUrl);
    }
    
    /**
     * Returns the field itself, not a copy; the cast holds because the field is created as a
     * TreeMap.
     */
    public TreeMap<Integer, List<String>> getBandwidthMap() {
		return (TreeMap<Integer, List<String>>) m3u8Map;
	}

    public TreeMap<Integer, List<String>> getDefinitionMap() {
		return (TreeMap<Integer, List<String>>) m3u8MapDefinition;
	}

	/**
     *
     * description: 
     * <p>将相对地址替换到真实地址最后一个"/"之后的位置，并合并两者的参数；网络地址原样返回</p>
     */
    public String replaceUrl(String url){
    	if (url == null) {
    		return null;
		}
    	
    	// Addresses that StringUtil.isNetworkURI accepts come back unchanged; anything else is
    	// treated as relative to realUrl, so buildM3u8List must have set realUrl first.
    	if (StringUtil.isNetworkURI(url)) {
    		return url;
    	}
		
    	// 判断newUrl是否有参数
    	boolean parameter = false;
    	if (url.indexOf("?") != -1) {
    		parameter = true;
    	}
    	// 获取真实地址参数起点位置（? 的位置）
        int start = realUrl.indexOf("?");
        // 真实地址去掉参数后的全路径
        StringBuilder sb = new StringBuilder(realUrl.indexOf("?") > 0 ? realUrl
                .substring(0, start) : realUrl);
        // 返回最后一个/的位置，地址替换的起点位置
        // ip:port/play.m3u8
        int replaceStart = url.startsWith("/") ? sb.indexOf("/", sb.indexOf("//") + 2) : sb.lastIndexOf("/") + 1;
        // 带参数的真实地址
        StringBuilder realBuilder = new StringBuilder(realUrl);
        // 地址替换的终点位置（判断真实地址是否有参数）
        int replaceEnd = sb.indexOf("?") != -1 ? sb.indexOf("?") : sb.length();
        // 判断newUrl和realUrl是否有参数,否则置为初始值
        if (replaceEnd != -1 && parameter) {
        	// 连同"?"一起替换
            replaceEnd++;
            
            if (url.indexOf("?") != -1
                    && url.split("\\?").length >= 2
                    && realUrl.indexOf("?") != -1
                    && realUrl.indexOf("?") != realUrl.length() - 1) {
                url = url+"&";
            }
        }
        // 删除旧的地址
        realBuilder.delete(replaceStart, replaceEnd);
        // 插入新的地址
        realBuilder.insert(replaceStart, url);
        DebugLog.d(TAG, "after replace url: realBuilder.toString()->"+realBuilder.toString());
        
        if (Configuration.getCloudClientType() == CloudClientType.IPTV_V1R5) {
        	return sb.toString();
        }
        return realBuilder.toString();
    }

	/**
     *
     * description: 获取FileUrl列表(不分段)
     * 
     * @return
     * 
     *         TreeMap <BANDWIDTH(码率), List<String>(文件列表地址)> key为升序排列
     * 
     * 
     */
    public SortedMap<Integer, List<String>> buildM3u8List(String indexUrl) {
    	// A null address returns null and leaves both maps and realUrl as they were.
    	if (indexUrl == null) {
			return null;
		}
    	
        realUrl = indexUrl;
        if (m3u8Map != null) {
			m3u8Map.clear();
		}
        try {
            StringReader sr = null;
            BufferedReader bufferReader = null;
            String line;
            DebugLog.d(TAG, "realUrl->"+realUrl+":"+getSuffix(realUrl));
            // The suffix is taken from the path before any query and lowercased, so
            // "INDEX.M3U8?x=1" also counts as a playlist.
            if (getSuffix(realUrl).equals(".m3u8")) {
                EpgHttpResult httpResult = EpgHttpUtils
                        .doHttpGet(realUrl);
                String m3u8 = httpResult.getHttpContent();
                if (m3u8.contains(EXT_X_STREAM_INF)) {
                    sr = new StringReader(m3u8);
                    bufferReader = new BufferedReader(sr);
                    while ((line = bufferReader.readLine()) != null) {
                        if (line.startsWith(EXT_X_STREAM_INF)) {
                        	List<String> list;

                            // For
                            // "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=800000,RESOLUTION=1280x720"
                            // followed by "hd.m3u8", the resolved hd.m3u8 address goes into the
                            // bandwidth map under 800000 and into the definition map under
                            // LEVEL_HD.
                            String attributeText = line.substring(line.indexOf(":")+1);
                            String attributes[] = attributeText.split(",");
                            // This consumes the URI line that follows the tag, so the outer loop
                            // never sees it. From here on line holds that URI, which both the
                            // BANDWIDTH and RESOLUTION branches store.
                            line = bufferReader.readLine();
                            for (String attribute : attributes) {
                                // Attribute names are compared case-insensitively, values exactly,
                                // so a resolution must match a constant character for character.
                                String keyValue[] = attribute.split("=");
                                
                                // 根据BANDWIDTH来选择码流，若相同BANDWIDTH有多个，则放到同一个list中
                                if (keyValue[0].toUpperCase().equals(BANDWIDTH)) {
                                	Integer key = Utils.parseInt(keyValue[1]);	// BANDWIDTH
                                	list = m3u8Map.get(key);
                                    // Variants with the same BANDWIDTH append to one list in
                                    // playlist order.
                                    if (list == null) {
										list = new ArrayList<String>();
										m3u8Map.put(key, list);
									}
                                    if (line != null){
                                        DebugLog.d(TAG, "buildM3u8List： "+line);
                                        list.add(replaceUrl(line));
                                    } 
                                }
                                
                                // 根据清晰度RESOLUTION来选择码流
								if (keyValue[0].toUpperCase().equals(RESOLUTION)) {
									if (keyValue[1].equals(RESOLUTION_4K_1) || keyValue[1].equals(RESOLUTION_4K_2)) {
										DebugLog.d(TAG, "buildM3u8List 3840x2160 or 4096x2160 (4K)： "+line);
										list = m3u8MapDefinition.get(LEVEL_4K);
			                            if (list == null) {
											list = new ArrayList<String>();
											m3u8MapDefinition.put(LEVEL_4K, list);
										}
			                            list.add(replaceUrl(line));
									}else if(keyValue[1].equals(RESOLUTION_2K)){
										DebugLog.d(TAG, "buildM3u8List 2560x1440(2K)： "+line);
										list = m3u8MapDefinition.get(LEVEL_2K);
			                            if (list == null) {
											list = new ArrayList<String>();
											m3u8MapDefinition.put(LEVEL_2K, list);
										}
			                            list.add(replaceUrl(line));
									}else if(keyValue[1].equals(RESOLUTION_BD)){
										DebugLog.d(TAG, "buildM3u8List 1920x1080(蓝光)： "+line);
										list = m3u8MapDefinition.get(LEVEL_BD);
			                            if (list == null) {
											list = new ArrayList<String>();
											m3u8MapDefinition.put(LEVEL_BD, list);
										}
			                            list.add(replaceUrl(line));
									}
									else if(keyValue[1].equals(RESOLUTION_HD)){
										DebugLog.d(TAG, "buildM3u8List 1280x720(高清)： "+line);
										list = m3u8MapDefinition.get(LEVEL_HD);
			                            if (list == null) {
											list = new ArrayList<String>();
											m3u8MapDefinition.put(LEVEL_HD, list);
										}
			                            list.add(replaceUrl(line));
									}else if (keyValue[1].equals(RESOLUTION_SD)) {
										DebugLog.d(TAG, "buildM3u8List 720x480(标清)： "+line);
										list = m3u8MapDefinition.get(LEVEL_SD);
			                            if (list == null) {
											list = new ArrayList<String>();
											m3u8MapDefinition.put(LEVEL_SD, list);
										}
			                            list.add(replaceUrl(line));
									}
								}
                            }
                        }

                    }
                } else {
                    DebugLog.d(TAG,
                            "the m3u8 url does not contains EXT_X_STREAM_INF!");
                    // One list object goes into both maps; the bandwidth key is the address
                    // length, so getMinBandWidthUrl and getMaxBandWidthUrl both return this single
                    // address.
                    List<String> list = new ArrayList<String>();
                    list.add(realUrl);
                    m3u8Map.put(realUrl.length(), list);
                    m3u8MapDefinition.put(LEVEL_SMOOTH, list);
                }
            } else {
                DebugLog.d(TAG, "the url is not m3u8 file!");
                List<String> list = new ArrayList<String>();
                list.add(realUrl);
                m3u8Map.put(realUrl.length(), list); // 以url长度作为key
                m3u8MapDefinition.put(LEVEL_SMOOTH, list);
            }
        } catch (Exception e) {
            // A failure such as a fetch error is logged and returns null; entries added before it
            // stay in the maps.
            DebugLog.w(TAG, e);
            return null;
        }

        return m3u8Map;
    }
    
    /**
     *
     * description: 获取当最小码流的文件列表地址
     * 
     * @return
     * 
     *         List<String> 文件列表地址
     * 
     * 
     */
    public List<String> getMinBandWidthUrl() {
        // An empty map gives null rather than an empty list.
        if (m3u8Map.size() == 0) {
            return null;
        }

        List<String> urlList = new ArrayList<String>();
        // firstKey is the lowest bandwidth. Entries with an .m3u8 suffix go through replaceUrl
        // again, which returns network addresses unchanged.
        List<String> maxBandwidthM3u8List = m3u8Map.get(m3u8Map.firstKey());
        for (String maxDefinitionM3u8:maxBandwidthM3u8List) {
            String m3u8 = maxDefinitionM3u8;
            if (getSuffix(maxDefinitionM3u8).equals(".m3u8")) {
                m3u8 = replaceUrl(maxDefinitionM3u8);
            }
            urlList.add(m3u8);
        }
        return urlList;
    }


    /**
     *
     * description:  获取当前最大码流的文件列表地址
     * 
     * @return
     * 
     *         List<String> 文件列表地址
     * 
     * 
     */
    public List<String> getMaxBandWidthUrl() {
        if (m3u8Map.size() == 0) {
            return null;
        }

        List<String> urlList = new ArrayList<String>();
        // lastKey is the highest bandwidth; otherwise this matches getMinBandWidthUrl.
        List<String> maxBandwidthM3u8List = m3u8Map.get(m3u8Map.lastKey());
        for (String maxDefinitionM3u8:maxBandwidthM3u8List) {
            String m3u8 = maxDefinitionM3u8;
            if (getSuffix(maxDefinitionM3u8).equals(".m3u8")) {
                m3u8 = replaceUrl(maxDefinitionM3u8);
            }
            urlList.add(m3u8);
        }
        return urlList;
    }


    /**
     *
     * description:  获取当前码流的文件列表地址
     * 
     * @param bandWidth 码流
     * 
     * @return
     * 
     *         List<String> 文件列表地址
     * 
     * 
     */
    public List<String> getUrlByBandwidth(int bandWidth) {
        // Zero or negative means no preference and returns the highest bandwidth; any other value
        // is looked up as an exact key.
        if (bandWidth <= 0) { 
            return getMaxBandWidthUrl();
        }

        List<String> urlList = new ArrayList<String>();
        List<String> maxBandwidthM3u8List = m3u8Map.get(bandWidth);
        for (String maxDefinitionM3u8:maxBandwidthM3u8List) {
            String m3u8 = maxDefinitionM3u8;
            if (getSuffix(maxDefinitionM3u8).equals(".m3u8")) {
                m3u8 = replaceUrl(maxDefinitionM3u8);
            }
            urlList.add(m3u8);
        }

        return urlList;
    }
    
    /**
     *
     * description:  获取低于传入码流的最大码流的文件列表地址，找不到时返回最小码流的文件列表地址
     * 
     * @param bandWidth 传入码流
     * 
     * @return
     * 
     *         List<String> 文件列表地址
     * 
     * 
     */
	public List<String> getUrlBeneathBandwidth(int bandWidth) {
		// 取出Map 遍历 找 list 比bandWidth低的Key
		int width = 0;
		List<String> urlList = null;
		// Walks the keys in ascending order and keeps the last key below bandWidth. With keys
		// 500k/1M/2M, a request of 1.5M returns 1M and 300k returns 500k. A request above every
		// key falls out of the loop and returns the highest. A key equal to bandWidth is never
		// chosen.
		for (Map.Entry<Integer, List<String>> item : m3u8Map.entrySet()) {
			if (item.getKey() >= bandWidth) {
				if (width == 0) {
					urlList = getMinBandWidthUrl();
				} else {
					urlList = getUrlByBandwidth(width);
				}
				return urlList;
			}
			width = item.getKey();
		}
		// Reached when every key is below bandWidth, or when the map is empty, where
		// getMaxBandWidthUrl returns null.
		urlList = getMaxBandWidthUrl();

		return urlList;

	}
    
    /**
     *
     * description:  获取suffix
     * 
     * @param url
     * 
     * @return
     * 
     *         String
     * 
     * 
     */
    private String getSuffix(String url) {
    	int start = 0, end = 0;
    	String suffix = "";
    	start = url.indexOf("?");
    	if (start > 0) {
			url = url.substring(0, start);
		}
    	
    	end = url.lastIndexOf(".");
    	if (end > 0) {
			suffix = url.substring(end);
		}
    	return suffix.toLowerCase();
    }
    
    /**
     * 获取最低清晰度的文件列表地址
     * 
     * @return List<String>
     */
    public List<String> getMinDefinitionUrl() {
        List<String> urlList = null;

        // An empty definition map gives null; otherwise firstKey is the lowest level present.
        if (m3u8MapDefinition.size() == 0) {
            return urlList;
        }

        urlList = new ArrayList<String>();
        List<String> maxDefinitionM3u8List = m3u8MapDefinition.get(m3u8MapDefinition.firstKey());
        for (String maxDefinitionM3u8:maxDefinitionM3u8List) {
            String m3u8 = maxDefinitionM3u8;
            if (getSuffix(maxDefinitionM3u8).equals(".m3u8")) {
                m3u8 = replaceUrl(maxDefinitionM3u8);
            }
            urlList.add(m3u8);
        }
        return urlList;
    }
    
    /**
     * 获取最高清晰度的文件列表地址
     * 
     * @return List<String>
     */
    public List<String> getMaxDefinitionUrl() {
        List<String> urlList = null;
        if (m3u8MapDefinition.size() == 0) {
            return urlList;
        }

        urlList = new ArrayList<String>();
        List<String> maxDefinitionM3u8List = m3u8MapDefinition.get(m3u8MapDefinition.lastKey());
        for (String maxDefinitionM3u8:maxDefinitionM3u8List) {
            String m3u8 = maxDefinitionM3u8;
            if (getSuffix(maxDefinitionM3u8).equals(".m3u8")) {
                m3u8 = replaceUrl(maxDefinitionM3u8);
            }
            urlList.add(m3u8);
        }
        return urlList;
    }
    
    /**
     * 获取指定清晰度的文件列表地址
     * 
     * @param definition 清晰度级别
     * @return List<String>
     */
    public List<String> getUrlByDefinition(int definition) {
        // Zero or negative returns the highest level present. Unlike the other getters, every
        // entry goes through replaceUrl whatever its suffix.
        if (definition <= 0) {
            return getMaxDefinitionUrl();
        }

        List<String> urlList = new ArrayList<String>();
        List<String> maxDefinitionM3u8List = m3u8MapDefinition.get(definition);
        for (String maxDefinitionM3u8:maxDefinitionM3u8List) {
            String m3u8 = replaceUrl(maxDefinitionM3u8);
            urlList.add(m3u8);
        }
        return urlList;
    }

}
