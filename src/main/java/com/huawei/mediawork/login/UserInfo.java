/*
 * Serializable bean for one logged-in user: identity, password, token, role, remember-password
 * flag, profile contact fields and login time. Each field has a plain getter and setter with no
 * checks or conversion.
 */
package com.huawei.mediawork.login;

/**
 * 登录用户：账号、密码、令牌及资料。isRembPwd 为 "rembPwd"（记住密码）或 "fogpwd"。
 */
public class UserInfo extends UserBaseInfo {

    /**
     * Declared explicitly, so serialized copies are matched on this value instead of on one
     * computed from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String userId;

    private String userName;

    /**
     * Held as set, with no encoding here; toString leaves it out.
     */
    private String userPwd;

    /**
     * Session token; like the password it stays out of toString.
     */
    private String token;

    private String roleId;

    /**
     * A string flag, not a boolean: compare it with the two values named in the class comment.
     */
    private String isRembPwd;

    private String nickname;

    private String email;

    private String phoneNumber;

    /**
     * Filled in only by whoever calls the setter; nothing in this class sets it.
     */
    private long loginTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getIsRembPwd() {
        return isRembPwd;
    }

    public void setIsRembPwd(String isRembPwd) {
        this.isRembPwd = isRembPwd;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * 不含密码与令牌，可直接写入日志。
     */
    @Override
    public String toString() {
        // Nickname, email and phone number are left out too, so the line shows only identity, role
        // and time.
        return "UserInfo [userId=" + userId + ", userName=" + userName + ", roleId=" + roleId
                + ", loginTime=" + loginTime + "]";
    }
}
