/*
 * Holds three strings that the constructor reads from a key-to-text map by fixed keys. A missing
 * key leaves its field null, and no method of the class changes the values afterwards.
 */
package com.huawei.mediawork.iptv.v1r5.entity;

import java.util.HashMap;

/**
 * 请求令牌的应答：认证用的 EPG 地址、加密类型和令牌。
 */
public class LoginRequestData {
    private String epgurl;
    private String encryptiontype;
    private String enctytoken;

    public LoginRequestData(HashMap<String, String> paraValueMap) {
        epgurl = paraValueMap.get("epgurl");
        encryptiontype = paraValueMap.get("encryptiontype");
        enctytoken = paraValueMap.get("enctytoken");
    }

    public String getEpgurl() {
        return epgurl;
    }

    public String getEncryptiontype() {
        return encryptiontype;
    }

    public String getEnctytoken() {
        return enctytoken;
    }
}
