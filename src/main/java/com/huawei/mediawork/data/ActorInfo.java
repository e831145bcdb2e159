package com.huawei.mediawork.data;

/**
 * 演员, 一个 CastInfo
 */
public class ActorInfo extends CastInfo {

    private static final long serialVersionUID = 1L;
}
