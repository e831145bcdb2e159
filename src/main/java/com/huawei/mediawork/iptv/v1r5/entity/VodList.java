/*
 * Carries one page of programme query results together with the page's start index and the overall
 * total, so callers can place the page within the full result set; the setters store values as
 * given, without checks.
 */
package com.huawei.mediawork.iptv.v1r5.entity;

import java.util.List;

public class VodList {
    private List<Vod> mCurrentPageVodList;// 当前页节目列表
    private int mStartIndex; // 起始索引
    private int mTotal; // 当前的vod总量

    public List<Vod> getCurrentPageVodList() {
        return mCurrentPageVodList;
    }

    public void setCurrentPageVodList(List<Vod> mCurrentPageVodList) {
        this.mCurrentPageVodList = mCurrentPageVodList;
    }

    public int getStartIndex() {
        return mStartIndex;
    }

    public void setStartIndex(int mStartIndex) {
        this.mStartIndex = mStartIndex;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int mTotal) {
        this.mTotal = mTotal;
    }
}
