package com.huawei.mediawork.core;

import com.huawei.mediawork.data.FavoriteInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;

import java.util.List;

/**
 * Favorites for programs and channels. Program favorites are paged with a zero-based pageIndex;
 * the channel list is unpaged and deduplicated by channel. A channel favorite is created from a
 * ChannelInfo but deleted through the FavoriteInfo type the list returns. An empty string means
 * different things by method. deleteUserFavorite returns the favorite ID on success and "" on
 * failure. The two bulk deletes return "" on success and an error value otherwise. All calls may
 * throw TokenException.
 */
public interface IUserFavourite {
	/**
	 * 删除APP内部所有播放收藏。删除APP内部所有播放收藏。
	 * 
	 * @param userInfo
	 *            用户token
	 * @return 操作的成功，则返回""，否则返回错误值。
	 * @throws 封装的http的异常
	 */
	public String deleteUserFavorites(final UserInfo userInfo)throws EpgHttpException,TokenException;

	/**
	 * 删除播放收藏。
	 * 
	 * @param userInfo
	 *            用户的token
	 * @param favoriteInfo
	 *            根据参数删除收藏
	 * @return 操作的成功，则返回收藏ID，否则返回""。
	 * @throws 封装的http的异常
	 */
	public String deleteUserFavorite(UserInfo userInfo, FavoriteInfo favoriteInfo)throws EpgHttpException,TokenException;

	/**
	 * 获取APP内部所有播放收藏的列表。
	 * 
	 * @param userInfo
	 *            用户鉴权信息
	 * @param pageIndex
	 *            搜索结果的页码，从0开始。
	 * @param pageSize
	 *            需要获取的页大小 ；
	 * @return 用户播放收藏列表
	 * @throws EpgHttpException封装的http的异常
	 */
	public List<FavoriteInfo> getUserFavoriteList(UserInfo userInfo,int pageIndex, int pageSize,boolean scaleFlag) throws EpgHttpException,TokenException;

	/**
	 * 设置播放收藏。
	 * 
	 * @param userInfo
	 *            用户令牌
	 * @param programInfo
	 *            收藏节目对象
	 * @return 节目显示ID
	 * @throws 封装的http的异常
	 */
	public String createUserFavorite(final UserInfo userInfo,final ProgramInfo programInfo)throws EpgHttpException,TokenException;

	/**
	 * 获取频道播放收藏列表。去重，节目块防止左右两列的节目名称不同，但是指向同一个频道的情况。
	 * 
	 * @param userInfo
	 *            用户鉴权的token
	 * @return 频道播放收藏列表
	 * @throws EpgHttpException封装的http的异常
	 */
	public List<FavoriteInfo> getUserChannelFavoriteList(UserInfo userInfo) throws EpgHttpException,TokenException;

	/**
	 * 设置频道播放收藏。
	 * 
	 * @param userInfo
	 *            用户鉴权信息
	 * @param channelInfo
	 *            收藏的频道对象
	 * @return 服务的标识
	 * @throws EpgHttpException封装的http的异常
	 */
	public String createUserChannelFavorite(UserInfo userInfo, ChannelInfo channelInfo)throws EpgHttpException,TokenException;

	/**
	 * 删除频道播放收藏。
	 * 
	 * @param userInfo
	 *            用户鉴权信息。
	 * @param playBookMarkInfo
	 *            频道播放收藏对象
	 * @return 服务的标识
	 * @throws EpgHttpException封装的http的异常
	 */
	public String deleteUserChannelFavorite(UserInfo userInfo,FavoriteInfo playBookMarkInfo)throws EpgHttpException,TokenException;

	/**
	 * 删除APP内部所有频道播放收藏。
	 * 
	 * @param userInfo
	 *            用户鉴权信息
	 * @return 删除"",不成功则返回错误值。
	 * @throws EpgHttpException封装的http的异常
	 */
	public String deleteUserChannelFavorites(UserInfo userInfo)throws EpgHttpException,TokenException;
	
}
