/*
 * Holds one item id, filled by parseContentList.
 */
package com.huawei.mediawork.iptv.v1r5.entity;

/**
 * 内容列表中的一项（搜索结果、收藏），只带内容标识。
 */
public class Content {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
