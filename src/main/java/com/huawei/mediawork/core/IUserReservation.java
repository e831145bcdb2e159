package com.huawei.mediawork.core;

import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.data.ReservationInfo;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;

import java.util.List;

/**
 * Reservations on live programs. Creating one needs both the channel and the live program.
 * Deleting one takes a ReservationInfo, the type getUserReservationInfoList returns, and the list
 * is unpaged. Writes return a service identifier String. Every call takes UserInfo and may throw
 * TokenException.
 */
public interface IUserReservation {
	/**
	 * 设置预约。
	 * 
	 * @param userInfo
	 *            用户鉴权信息
	 * @param pChannelInfo
	 *            频道信息
	 * @param pLiveProgramInfo
	 *            节目信息
	 * @return 服务的标识
	 * @throws EpgHttpException封装的http的异常
	 */
	String createUserReservation(UserInfo userInfo, ChannelInfo pChannelInfo, LiveProgramInfo pLiveProgramInfo)throws EpgHttpException,TokenException;

	/**
	 * 获取预约列表。
	 * 
	 * @param userInfo
	 *            用户鉴权信息
	 * @return 预约信息对象列表
	 * @throws EpgHttpException封装的http的异常。
	 */
	List<ReservationInfo> getUserReservationInfoList(UserInfo userInfo)throws EpgHttpException,TokenException;
	
	/**
	 * 删除预约。
	 * 
	 * @param userInfo
	 *            用户鉴权信息
	 * @param reservationInfo
	 *            预约信息
	 * @return 服务的标识
	 * @throws EpgHttpException封装的http的异常。
	 */
	String deleteUserReservation(UserInfo userInfo, ReservationInfo reservationInfo)throws EpgHttpException,TokenException;

	/**
	 * 删除APP内部所有预约。
	 * 
	 * @param userInfo
	 *            用户鉴权信息
	 * @return 服务的标识
	 * @throws EpgHttpException封装的http的异常
	 */
	String deleteUserReservations(UserInfo userInfo)throws EpgHttpException,TokenException;
}
