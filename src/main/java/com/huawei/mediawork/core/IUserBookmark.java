package com.huawei.mediawork.core;

import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;

import java.util.List;

/**
 * Play bookmarks come in two sets. Program bookmarks are paged with a zero-based pageIndex.
 * Channel bookmarks are unpaged and deduplicated, so differently named entries for one channel
 * appear once. An empty string means opposite things here. deleteUserBookmark and
 * createUserChannelBookmark return an ID on success and "" on failure. The bulk deletes and
 * deleteUserChannelBookmark return "" on success and an error value otherwise. Every call takes
 * UserInfo and may throw TokenException.
 */
public interface IUserBookmark {

	/**
	 * 获取APP内部所有播放收藏的列表。
	 * 
	 * @param userInfo
	 *            用户鉴权信息
	 * @param pageIndex
	 *            搜索结果的页码，从0开始。
	 * @param pageSize
	 *            需要获取的页大小 ；
	 * @return 播放收藏列表
	 * @throws EpgHttpException
	 *             封装的http的异常。
	 */
	List<HistoryInfo> getUserBookmarkList(UserInfo userInfo, int pageIndex, int pageSize)throws EpgHttpException,TokenException;

	/**
	 * 根据参数设置用户播放收藏。
	 * 
	 * @param historyInfo
	 *            播放历史信息。
	 * @return 播放历史的ID。
	 * @throws EpgHttpException
	 *             封装的http的异常。
	 */
	String createUserBookmark(final UserInfo userInfo, HistoryInfo historyInfo) throws EpgHttpException,TokenException;

	/**
	 * 根据播放历史ID，删除播放历史。根据播放历史ID，删除播放历史。
	 * 
	 * @param userInfo
	 *            用户鉴权信息
	 * @param historyInfo
	 *            播放历史信息。
	 * @return 操作的成功，则返回播放历史的ID，否则返回""。
	 * @throws EpgHttpException
	 *             封装的http的异常。
	 */
	String deleteUserBookmark(UserInfo userInfo, HistoryInfo historyInfo)throws EpgHttpException,TokenException;

	/**
	 * 删除APP内部所有播放历史。删除APP内部所有播放历史。
	 * 
	 * @param userInfo
	 *            用户鉴权信息
	 * @return 操作的成功，则返回"",否则返回错误值。
	 * @throws EpgHttpException封装的http的异常
	 *             。
	 */
	String deleteUserBookmarks(UserInfo userInfo)throws EpgHttpException,TokenException;

	/**
	 * 获取频道播放收藏列表，获取频道播放收藏列表，去重，节目块防止左右两列的节目名称不同，但是指向同一个频道的情况。
	 * 
	 * @param userInfo
	 *            用户鉴权信息
	 * @return 频道播放收藏列表
	 * @throws EpgHttpException
	 *             封装的http的异常
	 */
	List<HistoryInfo> getUserChannelBookmarkList(UserInfo userInfo)throws EpgHttpException,TokenException;

	/**
	 * 设置频道播放收藏。
	 * 
	 * @param historyInfo
	 *            播放历史信息
	 * @return 操作的成功，则返回播放历史的列表的ID，否则返回"".
	 * @throws EpgHttpException
	 *             封装的http的异常
	 */
	String createUserChannelBookmark(UserInfo userInfo, HistoryInfo historyInfo)throws EpgHttpException,TokenException;

	/**
	 * 	根据播放收藏ID，删除播放收藏。根据播放收藏ID，删除播放收藏。
	 * 
	 * @param userInfo
	 *            用户鉴权信息。
	 * @param historyInfo
	 *            播放收藏信息。
	 * @return 操作的成功，则返回""，否则返回错误值。
	 * @throws EpgHttpException
	 *             封装的http的异常。
	 */
	String deleteUserChannelBookmark(UserInfo userInfo, HistoryInfo historyInfo)throws EpgHttpException,TokenException;

	/**
	 * 删除APP内部所有频道播放历史。删除APP内部所有频道播放历史。
	 * 
	 * @param userInfo
	 *            用户鉴权信息
	 * @return 操作的成功，则返回""，否则返回错误值。
	 * @throws EpgHttpException
	 *             封装的http的异常。
	 */
	String deleteUserChannelBookmarks(UserInfo userInfo)throws EpgHttpException,TokenException;
	

}
