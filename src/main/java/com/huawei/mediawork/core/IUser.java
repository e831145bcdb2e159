/*
 * Declares user account operations: registering, applying for an account, querying user details
 * and changing a password, alongside the login inherited from ILogin.
 */
package com.huawei.mediawork.core;

import com.huawei.mediawork.data.RegisterInfo;
import com.huawei.mediawork.data.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;

/**
 * The UserInfo returned by queryUserInfo is the data-package type, not the login-package UserInfo
 * that the inherited login method takes.
 */
public interface IUser extends ILogin {
    /**
	 * 注册用户
	 * @return
	 */
	RegisterInfo registerUser(String userId, String password, String phoneNumber, String email,int registType,String subNo) throws EpgHttpException;
	/**
	 * 申请账号信息
	 * @param subno
	 * @param type
	 * @return
	 */
	RegisterInfo applyRegister(String subno,int type,String userToken) throws EpgHttpException;
	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	UserInfo queryUserInfo(String userToken,String subNo) throws EpgHttpException;
	/**
	 * 手机修改密码
	 * 
	 * @param
	 * @return
	 */
	String changePassword(String stbId,String userId,String password,String confirmPassword,String oldPassword) throws EpgHttpException;
}
