package com.huawei.mediawork.core;

import com.huawei.mediawork.data.ActorInfo;
import com.huawei.mediawork.data.CastAwardInfo;
import com.huawei.mediawork.data.CastDetailInfo;
import com.huawei.mediawork.data.CastInfo;
import com.huawei.mediawork.data.CastNewsInfo;
import com.huawei.mediawork.data.CastProgramsInfo;
import com.huawei.mediawork.data.CategoryFilter;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.CategorySummaryInfo;
import com.huawei.mediawork.data.ContentProviderInfo;
import com.huawei.mediawork.data.DirectorInfo;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.EpisodeListInfo;
import com.huawei.mediawork.data.FavoriteInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.data.SpeedAdjustConfig;
import com.huawei.mediawork.data.WhatToSeeItem;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.tracelog.TraceInfo;

import java.util.List;

/**
 * 
 * 第三方能力的接口
 */

public interface ICloudClient {

    /**
     * 获取业务层配置数据
     * 
     * @param k
     * @return
     */
    public Object getCloudConfig(String k);

    /**
     * 是否支持高清专区
     * 
     * @return
     */
    public boolean isSupportHDZone();

    /**
     * 获取分类下的筛选条件列表
     * 
     * @param category
     * @return
     * @throws TokenException
     */
    public List<CategoryFilter> getCategoryFilterList(CategoryInfo category) throws TokenException;

    /**
     * 根据分类ID获取频道（专区）下的节目列表
     * 
     * @param category
     * @param pageIndex
     * @param pageSize
     * @return
     * @throws EpgHttpException
     * @throws TokenException
     */
    public List<WhatToSeeItem> getCategoryProgramList(CategoryInfo category, int pageIndex, int pageSize)
            throws EpgHttpException, TokenException;

    /**
     * 根据节目ID和分类ID查询节目对象
     * 
     * @param programID
     * @param categoryId
     * @return
     * @throws EpgHttpException
     * @throws TokenException
     */
    public ProgramInfo getProgramInfo(String programID, String categoryId) throws EpgHttpException, TokenException;

    /**
     * 根据播放历史对象获取查询节目对象
     * 
     * @param history
     * @return
     * @throws EpgHttpException
     * @throws TokenException
     */
    public ProgramInfo getProgramInfo(HistoryInfo history) throws EpgHttpException, TokenException;

    /**
     * 根据收藏对象获取查询节目对象
     * 
     * @param favorite
     * @return
     * @throws EpgHttpException
     * @throws TokenException
     */
    public ProgramInfo getProgramInfo(FavoriteInfo favorite) throws EpgHttpException, TokenException;

    /**
     * 根据节目列表获取符合条件的节目对象列表，入参可以是节目列表对象或者节目ID列表
     * 
     * @param objs
     * @return
     * @throws EpgHttpException
     * @throws TokenException
     */
    public List<ProgramInfo> getProgramInfoList(List<?> objs) throws EpgHttpException, TokenException;

    /**
     * 获取二级分类，如果是三级分类则也包含三级分类，如三级分类下没有节目信息，还需要
     * 获取分类的一级分类，一般是用来移除无需展现的分类信息
     * 
     * @param category
     * @param depth
     * @param pageSize
     * @return
     * @throws EpgHttpException
     * @throws TokenException
     */
    public List<CategoryInfo> getSubCategoryList(CategoryInfo category, int depth, int pageSize)
            throws EpgHttpException, TokenException;

    /**
     * 获取第一级分类信息
     * 
     * @return
     * @throws EpgHttpException
     * @throws TokenException
     */
    public List<CategoryInfo> getTopCategoryList() throws EpgHttpException, TokenException;

    /**
     * 获取分类下的节目列表，以分类对象的方式获取
     * 
     * @param category
     * @param filterList
     * @param pageIndex
     * @param pageSize
     * @return
     * @throws EpgHttpException
     * @throws TokenException
     */
    public ProgramListInfo getProgramList(CategoryInfo category, List<CategoryFilter> filterList, int pageIndex,
            int pageSize) throws EpgHttpException, TokenException;

    /**
     * 获取分类汇总信息
     * 
     * @return
     */
    public List<CategorySummaryInfo> GetCategorySummary();

    /**
     * 获取节目的选集信息列表
     * 
     * @param programInfo
     * @param filterKey
     * @param filterValue
     * @param lableType
     * @param pageIndex
     * @param pageSize
     * @return
     * @throws EpgHttpException
     * @throws TokenException
     */
    public EpisodeListInfo getEpisodeList(ProgramInfo programInfo, String filterKey, String filterValue, int lableType,
            int pageIndex, int pageSize) throws EpgHttpException, TokenException;

    /**
     * 获取节目的鉴权信息，即播放URL等
     * 
     * @param programInfo
     * @param episodeInfo
     * @return
     * @throws EpgHttpException
     */
    public EpisodeInfo AuthorizeProgramPlayUrl(ProgramInfo programInfo, EpisodeInfo episodeInfo) throws EpgHttpException;

    /**
     * 获取节目的导演列表
     * 
     * @param programInfo
     * @param pageIndex
     * @param pageSize
     * @return
     * @throws EpgHttpException
     */
    public List<DirectorInfo> getDirectorList(ProgramInfo programInfo, int pageIndex, int pageSize)
            throws EpgHttpException;

    /**
     * 获取节目的主演列表
     * 
     * @param programInfo
     * @param pageIndex
     * @param pageSize
     * @return
     * @throws EpgHttpException
     */
    public List<ActorInfo> getActorList(ProgramInfo programInfo, int pageIndex, int pageSize) throws EpgHttpException;

    /**
     * 获取提供商列表
     * 
     * @param c
     * @param categoryId
     * @param pageIndex
     * @param pageSize
     * @return
     * @throws EpgHttpException
     */
    public List<ContentProviderInfo> getContentProviderList(Object c, String categoryId, int pageIndex, int pageSize)
            throws EpgHttpException;

    /**
     * 获取播放速率调整配置，用于快进/快退
     * 
     * @return
     */
    public SpeedAdjustConfig getSpeedAdjustConfig();

    /**
     * 获取节目相关联的播放人员，如主演，导演
     * 
     * @param programInfo
     * @return
     */
    public List<CastInfo> getProgramCastList(ProgramInfo programInfo) throws EpgHttpException, TokenException;

    /**
     * 获取播放人员信息，如姓名、性别等
     * 
     * @param castInfo
     * @return
     */
    public CastDetailInfo getCastInfo(CastInfo castInfo) throws EpgHttpException, TokenException;

    /**
     * 获取播放人员作品列表
     * 
     * @param castInfo
     * @param keyWord
     * @return
     */
    public List<CastProgramsInfo> getCastPrograms(CastInfo castInfo, String keyWord) throws EpgHttpException, TokenException;

    /**
     * 获取播放人员新闻列表
     * 
     * @param castInfo
     * @return
     */
    public List<CastNewsInfo> getCastNewsList(CastInfo castInfo) throws EpgHttpException, TokenException;

    /**
     * 获取播放人员奖项列表
     * 
     * @param castInfo
     * @return
     */
    public List<CastAwardInfo> getCastAwardList(CastInfo castInfo) throws EpgHttpException, TokenException;

    /**
     * 第三方上传日志到服务器请求
     */
    public boolean uploadUserTraceLog(UserInfo userInfo, List<TraceInfo> traceList);

}
