package com.huawei.mediawork.business;

import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.login.UserInfo;

/**
 * @ClassName: IAddtionValuePageManager
 * @Description: 附加值业务页面管理
 * 
 */
public interface IAddtionValuePageManager {

	/**
	 * 获取广告页面
	 * 
	 * @param userInfo
	 * @param programInfo
	 * @param type
	 * @return
	 */
	public String getAdvertisePageUrl(UserInfo userInfo,
			ProgramInfo programInfo, int type);

	/**
	 * Returns the lottery page url for the given user and program, in the same way as the other
	 * page url getters here.
	 */
	public String getLotteryPageUrl(UserInfo userInfo, ProgramInfo programInfo);

	/**
	 * 获取关联游戏页面
	 * 
	 * @param programInfo
	 *            指定的节目信息
	 * @return
	 */
	public String getLinkedGamePageUrl(UserInfo userInfo,
			ProgramInfo programInfo);

	/**
	 * 获取关联图书页面
	 * 
	 * @param programInfo
	 *            指定的节目信息
	 * @return
	 */
	public String getLinkedBookPageUrl(UserInfo userInfo,
			ProgramInfo programInfo);
}
