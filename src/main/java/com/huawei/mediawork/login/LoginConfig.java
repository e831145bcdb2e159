/*
 * Plain holder for the settings of the last login: account, role, token, server path and cloud
 * client type. Each field has a setter, and the server path and client type can also be read back
 * to compare with the current ones.
 */
package com.huawei.mediawork.login;

import com.huawei.mediawork.core.CloudClientType;

/**
 * 上次登录时的配置，用来判断令牌是否仍对当前平台与服务器有效。
 */
public class LoginConfig {

    private String userId;

    private String userName;

    private String userPwd;

    private String roleId;

    private String token;

    /**
     * Server the token was obtained from at the last login.
     */
    private String serverPath;

    /**
     * Platform type of the cloud client at the time of that login.
     */
    private CloudClientType ccType;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public CloudClientType getCcType() {
        return ccType;
    }

    public void setCcType(CloudClientType ccType) {
        this.ccType = ccType;
    }
}
