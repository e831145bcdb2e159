/*
 * Callback with a single no-argument refresh notification.
 */
package com.huawei.mediawork.manager;

public interface OnRefreshListener
{
    /**
     * 刷新提醒
     */
    void onRefresh();
}
