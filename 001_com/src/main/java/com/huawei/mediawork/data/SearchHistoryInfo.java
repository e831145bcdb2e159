package com.huawei.mediawork.data;

/**
 * 搜索历史记录
 */
public class SearchHistoryInfo {

    private String creationDate;

    public String getCreationDate() {
        return creationDate;
    }
}
