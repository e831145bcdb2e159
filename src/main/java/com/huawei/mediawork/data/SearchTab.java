/*
 * Serializable pair of a title string and an int times value; the fixed serialVersionUID keeps
 * serialized forms compatible while the fields stay unchanged.
 */
package com.huawei.mediawork.data;

import java.io.Serializable;

/**
 * 搜索结果分类页签: 标题与结果条数
 */
public class SearchTab implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private int times;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
