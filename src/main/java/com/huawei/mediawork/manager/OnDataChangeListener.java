package com.huawei.mediawork.manager;

/**
 * 数据刷新监听器
 */
public interface OnDataChangeListener {

    /**
     * 数据发生刷新
     */
    void onDataChange();
}
