package com.huawei.mediawork.login;

import com.huawei.mediawork.core.data.OperationResult;

/**
 * 登录状态变化监听，由 LoginManager 回调。
 */
public interface OnLoginChangedListener {

    /**
     * 登录成功
     */
    void onLogin(OperationResult operationResult, UserInfo userInfo);

    /**
     * 登出或清除登录信息
     */
    void onLoginOut();
}
