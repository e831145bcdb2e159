/*
 * Holds the news endpoint addresses, most of them as String.format templates.
 */
package com.huawei.mediawork.business.cloud.newscctv;

/**
 * The list template takes a category id (%s), then page and page size (%d each). The content and
 * video templates each take one id.
 */
public final class CCTVUrls
{
    // 获取新闻频道
    public static final String URL_GET_CHANNEL = "http://app.cntv.cn/special/2012/xml/PAGE1405907474741795/index.json";
    
    // 获取新闻列表页URL（参数分别为：服务器要求的分类ID；页码；每页条目）
    public static final String URL_GET_NEWS_LIST = "http://115.182.9.220:8080/apicommon/index?path=iphoneInterface/general/getArticleAndVideoListInfo.json&primary_id=%s&page=%d&pageSize=%d";
    
    // 获取新闻内容页URL
    public static final String URL_GET_NEWS_CONTENT = "http://115.182.9.220:8080/index.php?controller=article&action=contentinfo&serviceId=english&id=%s";
    
    // 获取新闻视频播放地址
    public static final String URL_GET_NEWS_VIDEO = "http://vdn.apps.cntv.cn/api/getHttpVideoInfo.do?pid=%s";
}
