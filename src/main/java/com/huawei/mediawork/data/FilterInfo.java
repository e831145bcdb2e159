/*
 * Serializable filter entry with a name and an optional code.
 */
package com.huawei.mediawork.data;

import java.io.Serializable;

/**
 * 筛选项
 */
public class FilterInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String filterCode;
    private String filterName;

    /**
     * Leaves filterCode null; only the name can be read back, because no code getter exists.
     */
    public FilterInfo(String name) {
        this.filterName = name;
    }

    public FilterInfo(String code, String name) {
        this.filterCode = code;
        this.filterName = name;
    }

    public String getFilterName() {
        return filterName;
    }
}
