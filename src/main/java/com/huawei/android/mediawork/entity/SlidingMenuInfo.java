/*
 * Generic menu item pairing an image resource id and a label with a list of history records of one
 * type T, all set together in the constructor and replaceable through setters.
 */
package com.huawei.android.mediawork.entity;

import java.util.List;

/**
 * 自定义item显示的信息
 */
public class SlidingMenuInfo<T> {
    private int ivRes;                         //图片资源id
    private String tvText;                     //文本
    private List<T> historyInfos;              //某一种类型的历史记录
    /**
     * Stores the given list by reference and accepts null, so getHistoryInfos may return null.
     */
    public SlidingMenuInfo(int ivRes, String tvText, List<T> historyInfos) {
        this.ivRes = ivRes;
        this.tvText = tvText;
        this.historyInfos = historyInfos;
    }

    public List<T> getHistoryInfos() {
        return historyInfos;
    }

    public void setHistoryInfos(List<T> historyInfos) {
        this.historyInfos = historyInfos;
    }

    public int getIvRes() {
        return ivRes;
    }

    public void setIvRes(int ivRes) {
        this.ivRes = ivRes;
    }

    public String getTvText() {
        return tvText;
    }

    public void setTvText(String tvText) {
        this.tvText = tvText;
    }
}
