/*
 * Holds a total count and a CastInfo list, each set independently through its setter.
 */
package com.huawei.mediawork.data;

import java.util.List;

/**
 * 明星列表与总数
 */
public class StarListInfo {

    private int total;
    private List<CastInfo> list;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setList(List<CastInfo> list) {
        this.list = list;
    }
}
