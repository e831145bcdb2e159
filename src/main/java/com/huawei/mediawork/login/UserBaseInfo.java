/*
 * Empty serializable root, so any subclass carrying login data can be serialized.
 */
package com.huawei.mediawork.login;

import java.io.Serializable;

/**
 * 登录用户信息的基类，自定义登录（LoginBaseAdapter.loginCustom）以它为参数。
 */
public class UserBaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
