/*
 * Extends ProductInfo with a single keywords string, read and written through a plain getter and
 * setter.
 */
package com.huawei.mediawork.entity;

import com.huawei.mediawork.data.ProductInfo;

public class BookInfo extends ProductInfo {
    private String keywords;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
