package com.huawei.mediawork.core;

import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;

import java.util.List;

/**
 * 直播播放接口
 * 
 */
public interface ILiveTV {
    /**
     * 校验直播频道并获取播放URL。
     * 
     * @param channelInfo
     *            播放节目
     * @return 播放鉴权节目
     */
    ChannelInfo AuthorizeChannelPlayUrl(ChannelInfo channelInfo) throws EpgHttpException;

    /**
     * 校验并获取可回看播放节目的URL
     * 
     * @param liveProgramInfo
     * @return
     * @throws EpgHttpException
     */
    LiveProgramInfo AuthorizeLiveProgramInfoPlayUrl(LiveProgramInfo liveProgramInfo) throws EpgHttpException;

    /**
     * 获取直播节目可回看的栏目信息
     * 
     * @param categoryInfo
     * @return CategoryInfo列表
     */
    List<CategoryInfo> getLiveSubCategories(CategoryInfo categoryInfo);

    /**
     * 直播节目，根据分类信息获取频道列表
     * 
     * @param categoryInfo
     * @return
     */
    List<ChannelInfo> getLiveChannelsByCategoryInfo(CategoryInfo categoryInfo);
    
    /**
     * 直播节目，全部频道列表
     */
    List<ChannelInfo> getChannelList(CategoryInfo categoryInfo);

}
