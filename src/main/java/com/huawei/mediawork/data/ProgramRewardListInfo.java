/*
 * Holds a total count and a ProgramRewardInfo list, each set on its own; nothing ties total to the
 * list size.
 */
package com.huawei.mediawork.data;

import java.util.List;

/**
 * 获奖节目列表与总数
 */
public class ProgramRewardListInfo {

    private int total;
    private List<ProgramRewardInfo> list;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setList(List<ProgramRewardInfo> list) {
        this.list = list;
    }
}
