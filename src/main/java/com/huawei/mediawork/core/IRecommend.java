package com.huawei.mediawork.core;

import com.huawei.mediawork.data.ActorInfo;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.DirectorInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;

/**
 * 推荐相关
 * 
 */
public interface IRecommend {
	/** 获取推荐列表
	 * 
	 */
	ProgramListInfo getRecommendList(String token,CategoryInfo categoryInfo,int pageIndex,int pageSize) throws EpgHttpException,TokenException;
	/** 按导演推荐
	 * 
	 */
	ProgramListInfo getRelativeRecommendListByDirector(DirectorInfo directorInfo,int pageIndex,int pageSize)throws EpgHttpException,TokenException;
	/** 按演员推荐
	 *
	 */
	ProgramListInfo getRelativeRecommendListByActor(ActorInfo actorInfo,int pageIndex,int pageSize)throws EpgHttpException,TokenException;
	/** 相似推荐
	 * 
	 */
	ProgramListInfo getRecommendListRelative(ProgramInfo programInfo ,int pageIndex,int pageSize)throws EpgHttpException,TokenException;
	/** guessYouLike
	 * 
	 */
	ProgramListInfo getRecommendListRandom(String token,CategoryInfo categoryInfo,int pageIndex,int pageSize)throws EpgHttpException,TokenException;
}
