/*
 * Holds one profile entry as three strings copied by parseProfileInfoList; missing tags leave
 * their fields null.
 */
package com.huawei.mediawork.iptv.v1r5.entity;

/**
 * 用户下的子帐号（profile）；profiletype "0" 为主帐号。
 */
public class ProfileInfo {
    private String id;
    private String password;
    private String profiletype;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProfiletype() {
        return profiletype;
    }

    public void setProfiletype(String profiletype) {
        this.profiletype = profiletype;
    }
}
