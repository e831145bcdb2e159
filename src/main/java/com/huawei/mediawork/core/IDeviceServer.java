package com.huawei.mediawork.core;

import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;

/**
 * Set-top box device registration calls. Registration, verification and deregistration return the
 * server's status code as a String and may throw TokenException. isDeviceRegistration returns a
 * boolean and declares only EpgHttpException.
 */
public interface IDeviceServer {
    /**
     * 机顶盒终端设备注册。
     * @param stbcode 设备mac地址
     * @param platform 设备平台标识
     * @param requestid 请求序列号
     * @return 机顶盒注册状态码
     */
	String deviceRegistration(String stbcode, String platform, String requestid) throws EpgHttpException,TokenException;
	/**
	 * 上报设备注册信息
	 * @param subno
	 * @param stbcode
	 * @return
	 * @throws EpgHttpException
	 */
	String deviceRegistration(String subno,String stbcode)throws EpgHttpException,TokenException;
	/**
	 * 用户设备覆盖策略校验
	 * @param stbcode
	 * @param platform
	 * @param requestid
	 * @return
	 */
	String userDeviceVerification(String stbcode, String platform, String requestid)throws EpgHttpException,TokenException;
	/**
	 * 设备解注册请求。
	 * 
	 * @param macAddr
	 *            设备mac地址
	 * @param platformType
	 *            设备平台标识
	 * @param requestId
	 *            请求的序列号
	 * @return 设备解注册状态码
	 */
	String deviceDeregistration(String macAddr, String platformType, String requestId)throws EpgHttpException,TokenException;
	/**
	 * 判断设备是否已经注册
	 * @param subno
	 * @param stbcode
	 * @return
	 */
	boolean isDeviceRegistration(String subno,String stbcode) throws EpgHttpException;
}
