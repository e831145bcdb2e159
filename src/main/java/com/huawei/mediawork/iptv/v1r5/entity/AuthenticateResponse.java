/*
 * Holds the two strings parseAuthenticateResponse reads from the root's leaf elements; a field is
 * null when its tag is missing.
 */
package com.huawei.mediawork.iptv.v1r5.entity;

/**
 * 登录认证的应答：返回码与会话标识。
 */
public class AuthenticateResponse {
    private String retcode;
    private String sessionid;

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
