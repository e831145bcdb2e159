/*
 * Adds a settable count, default 0, to CategoryInfo; no getter is declared here.
 */
package com.huawei.mediawork.data;

/**
 * 栏目及其节目数
 */
public class CategorySummaryInfo extends CategoryInfo {

    private static final long serialVersionUID = 1L;

    private int count;

    public void setCount(int count) {
        this.count = count;
    }
}
