/*
 * Pairs a channel with a selected flag for a selection list. Both are plain mutable fields with
 * accessors; the flag starts false and the channel starts null.
 */
package com.huawei.android.mediawork.entity;

import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;

import java.io.Serializable;

/**
 * 频道选择列表的一项: 频道和是否选中
 */
public class CheckedChannelInfo implements Serializable {

    private ChannelInfo mChannelInfo;

    private boolean mChecked;

    public ChannelInfo getmChannelInfo() {
        return mChannelInfo;
    }

    public void setmChannelInfo(ChannelInfo mChannelInfo) {
        this.mChannelInfo = mChannelInfo;
    }

    public boolean ismChecked() {
        return mChecked;
    }

    public void setmChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }
}
