/*
 * Declares the login step that turns a user's login data into an authorization code.
 */
package com.huawei.mediawork.core;

import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;

/**
 * IUser extends this interface, so every user service also offers login.
 */
public interface ILogin {
    /**
     * 获取授权码
     * 
     * @param userData
     *            用户登录信息
     * @return 鉴权码
     */
    String login(UserInfo userData) throws EpgHttpException,TokenException;
}
