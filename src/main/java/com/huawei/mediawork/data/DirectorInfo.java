package com.huawei.mediawork.data;

/**
 * 导演, 一个 CastInfo
 */
public class DirectorInfo extends CastInfo {

    private static final long serialVersionUID = 1L;
}
