package com.huawei.mediawork.manager;

import com.huawei.mediawork.data.LiveProgramInfo;

/**
 * 用于决策层提醒。
 */
public interface OnBookRemindListener
{
    /**
     * 功能描述：预约提醒。 传入要提醒的预定信息。
     */
    public void onBookRemind(LiveProgramInfo liveProgramInfo);
}
