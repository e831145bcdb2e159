/*
 * Carries one page of results of any element type: the page's items, the page's start offset in
 * the full result, and a total. Each is set independently, with no check that they agree.
 */
package com.huawei.mediawork.openapi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 节目列表信息
 */

public class ListInfoVO<T> implements Serializable {

    // 当前页节目列表
    private List<T> mCurrentPageProgramList;

    // 当前页在总结果中的起始位置
    private int mStartIndex;

    /**
     * Stored as given; nothing here derives it from the size of the page list.
     */
    private int mTotal;


    public void setCurrentPageProgramList(List<T> hProgramList) {
        this.mCurrentPageProgramList = hProgramList;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<T> getCurrentPageProgramList() {
        return mCurrentPageProgramList;
    }

    public void setStartIndex(int index) {
        this.mStartIndex = index;
    }

    public int getStartIndex() {
        return mStartIndex;
    }

    public void setTotal(int total) {
        this.mTotal = total;
    }

    public int getTotal() {
        return mTotal;
    }

    @Override
    public String toString() {
        String lProgramList = "[mCurrentPageProgramList:"
                + mCurrentPageProgramList + ",";
        String lstartIndex = "mStartIndex:" + mStartIndex + ",";
        String ltotal = "mTotal:" + mTotal + ",";
        return lProgramList + lstartIndex + ltotal;
    }
}
