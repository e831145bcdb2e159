/*
 * Records one search keyword with its creation date as text and an int frequency count, through
 * plain getters and setters. Nothing here increments frequency or parses the date, so the caller
 * must do both.
 */
package com.huawei.mediawork.data;

/**
 * 搜索历史记录
 */
public class SearchHistoryInfo {

    private String searchKeyword;

    private String creationDate;

    private int frequency;

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
