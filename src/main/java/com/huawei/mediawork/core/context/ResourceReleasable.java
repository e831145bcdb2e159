package com.huawei.mediawork.core.context;

/**
 * 持有可释放资源的对象。
 */
public interface ResourceReleasable {

    /**
     * 释放所持有的资源
     */
    void release();
}
