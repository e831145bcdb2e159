/*
 * Serializable type with no fields of its own beyond the serialVersionUID.
 */
package com.huawei.mediawork.data;

import java.io.Serializable;

/**
 * 用户资料, data.UserInfo 持有它
 */
public class UserProfile implements Serializable {

    private static final long serialVersionUID = 1L;
}
