package com.huawei.mediawork.core;

import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.data.PVRProgramInfo;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;

import java.util.List;

/**
 * PVR recordings. Creating one needs both the channel and the live program. Deleting one takes a
 * PVRProgramInfo, the type getUserPVRProgramInfoList returns. Create and delete return a service
 * identifier String, not a boolean. Every call takes UserInfo and may throw TokenException.
 */
public interface IUserPVR {
	/**
	 * 设置PVR。
	 * 
	 * @param userInfo
	 *            用户鉴权信息
	 * @param pChannelInfo
	 *            频道对象
	 * @param pLiveProgramInfo
	 *            节目对象
	 * @return 服务的标识
	 * @throws EpgHttpException封装的http的异常。
	 */
	String createUserPVR(UserInfo userInfo, ChannelInfo pChannelInfo, LiveProgramInfo pLiveProgramInfo)throws EpgHttpException,TokenException;

	/**
	 * 获取PVR列表。
	 * 
	 * @param userInfo
	 *            用户鉴权信息
	 * @return PVR节目列表
	 * @throws EpgHttpException封装的http的异常。
	 */
	List<PVRProgramInfo> getUserPVRProgramInfoList(UserInfo userInfo)throws EpgHttpException,TokenException;
	
	/**
	 * 删除PVR。
	 * 
	 * @param userInfo
	 *            用户token对象
	 * @param pvrProgramInfo
	 *            节目播放对象
	 * @return 服务的标识
	 * @throws EpgHttpException封装的http的异常。
	 */
	String deleteUserPVR(UserInfo userInfo,PVRProgramInfo pvrProgramInfo)throws EpgHttpException,TokenException;

	/**
	 * 删除APP内部所有PVR。
	 * 
	 * @param userInfo
	 *            用户token对象
	 * @return 服务的标识
	 * @throws EpgHttpException封装的http的异常。
	 */
	String deleteUserPVRs(UserInfo userInfo)throws EpgHttpException,TokenException;
}
