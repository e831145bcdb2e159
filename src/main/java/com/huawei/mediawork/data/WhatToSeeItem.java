/*
 * Groups a cid, a name and a ProgramListInfo page, all fixed by the constructor since no setters
 * exist.
 */
package com.huawei.mediawork.data;

/**
 * "看什么" 的一个栏目及其节目列表
 */
public class WhatToSeeItem {

    private String cid;
    private String name;
    private ProgramListInfo programListInfo;

    public WhatToSeeItem(String cid, String name, ProgramListInfo programListInfo) {
        this.cid = cid;
        this.name = name;
        this.programListInfo = programListInfo;
    }
}
