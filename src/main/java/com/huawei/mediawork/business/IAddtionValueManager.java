package com.huawei.mediawork.business;

import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.entity.Advertisement;
import com.huawei.mediawork.entity.BookInfo;
import com.huawei.mediawork.entity.GameInfo;
import com.huawei.mediawork.entity.LotteryInfo;
import com.huawei.mediawork.login.UserInfo;

import java.util.List;

/**
 * @ClassName: IAddtionValueManager
 * @Description: 附加值接口
 * 
 */
public interface IAddtionValueManager extends IAddtionValuePageManager {

	/**
	 * 查询和节目相关联的电子书列表
	 * 
	 * @param programInfo
	 *            指定的节目信息
	 * @return
	 */
	public List<BookInfo> queryLinkedBooks(UserInfo userInfo,
			ProgramInfo programInfo);

	/**
	 * 查询和节目相关联的游戏列表
	 * 
	 * @param programInfo
	 *            指定的节目信息
	 * @return
	 */
	public List<GameInfo> queryLinkedGames(UserInfo userInfo,
			ProgramInfo programInfo);

	/**
	 * 查询和节目相关联的彩票信息
	 * 
	 * @param programInfo
	 *            指定的节目信息
	 * @return
	 */
	public LotteryInfo queryLotteryInfo(UserInfo userInfo,
			ProgramInfo programInfo);

	/**
	 * 查询和节目绑定的广告信息
	 * 
	 * @param programInfo
	 *            指定的节目信息
	 * @param type
	 *            0：无错返回广告描述信息，1：暂停广告描述信息
	 * @return
	 */
	public Advertisement queryAdvertisement(UserInfo userInfo,
			ProgramInfo programInfo, int type);

}
