/*
 * Pairs one page of Content items with counttotal, which parseContentList takes from the answer
 * or, failing that, from the page size.
 */
package com.huawei.mediawork.iptv.v1r5.entity;

import java.util.List;

/**
 * 一页内容与服务器上的内容总数。
 */
public class ContentList {
    private List<Content> contentList;
    private int counttotal;

    public List<Content> getContentList() {
        return contentList;
    }

    public void setContentList(List<Content> contentList) {
        this.contentList = contentList;
    }

    public int getCounttotal() {
        return counttotal;
    }

    public void setCounttotal(int counttotal) {
        this.counttotal = counttotal;
    }
}
