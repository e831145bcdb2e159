package com.huawei.mediawork.login;

import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;

/**
 * 登录相关接口
 */
public interface ILogin
{

    /**
     * 登录接口
     * @param userInfo 用户信息
     * @return 调用请求token
     * @throws EpgHttpException HTTP异常
     * @throws TokenException Token异常
     */
    public String login(UserInfo userInfo)
        throws EpgHttpException, TokenException;
    
    /**
     * 退出登录
     * @throws EpgHttpException HTTP异常
     */
    public String loginOut()
        throws EpgHttpException;
    
}
