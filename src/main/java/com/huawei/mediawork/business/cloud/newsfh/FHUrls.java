/*
 * Format templates for the video news feed. The channel address takes no arguments; the content
 * template takes page size (%d), channel id (%s) and start position (%d); the play info template
 * takes one guid.
 */
package com.huawei.mediawork.business.cloud.newsfh;

public final class FHUrls
{   
    // 获取频道信息
    public static final String CHANNEL_URL_FORMATE =
        "http://vcsp.ifeng.com/vcsp/appData/subChannelInfo.do?useType=androidPhone&adapterNo=6.8.0";
    
    // 获取频道列表信息
    public static final String CONTENT_URL_FORMATE =
        "http://vcsp.ifeng.com/vcsp/appData/recommendGroupByTeamid.do?pageSize=%d&adapterNo=6.9.1&isNotModified=0&useType=androidPhone&channelId=%s&positionId=%d";
    
    public static final String PLAYINFO_URL_FORMATE =
        "http://vcsp.ifeng.com/vcsp/appData/videoGuid.do?guid=%s";
}
