package com.huawei.mediawork.core;

import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.data.ProgramRewardListInfo;
import com.huawei.mediawork.data.StarCatelog;
import com.huawei.mediawork.data.StarListInfo;
import com.huawei.mediawork.data.StarProfile;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;

import java.util.List;

/**
 * 明星、资讯相关扩展接口
 */
public interface Extensible {
	
    /**
	 * 获取明星类型
	 * @throws EpgHttpException 异常
	 * @return 明星分类信息
	 */
	List<StarCatelog> getStarEncycCatalog(String catTypes) throws EpgHttpException;
	
	/**
	 * 获取咨询，类型是如：全部、旅游、电影等
	 */
	ProgramListInfo getNewsListInfo(String categoryID, String languageType,int startIndex, int MaxResults) throws EpgHttpException;

	/**
	 * 查询明星节目奖项信息列表
	 */
	ProgramRewardListInfo getProgramRewardListInfo(String categoryID,
			String languageType, int startIndex, int MaxResults) throws EpgHttpException;

	
    /**
     * 获取明星节目列表
     */
     ProgramListInfo getProgram(String categoryID, String languageType, int startIndex,
             int MaxResults) throws EpgHttpException;

    /**
     * 获取某个分类下的明星列表
     */
     StarListInfo getStarList(String categoryID, int startIndex, int MaxResults) throws EpgHttpException;

    /**
     * 获取明星具体信息
     */
     StarProfile getStarProfile(String StarProfileID, String ProgramCategoryID) throws EpgHttpException;

}
