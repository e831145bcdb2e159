/*
 * Serializable holder for a bookmark. cid, breakpoint and supercid are kept as strings with plain
 * accessors and no parsing or validation.
 */
package com.huawei.mediawork.openapi.entity;

import java.io.Serializable;

/**
 * Description： 断点信息类
 *
 */

public class OpenapiBookmark implements Serializable {

    private static final long serialVersionUID = 1L;
    private String cid;
    private String breakpoint;
    private String supercid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getBreakpoint() {
        return breakpoint;
    }

    public void setBreakpoint(String breakpoint) {
        this.breakpoint = breakpoint;
    }

    public String getSupercid() {
        return supercid;
    }

    public void setSupercid(String supercid) {
        this.supercid = supercid;
    }

    @Override
    public String toString() {
        String cidInfo = "OpenapiBookmark [cid=";
        String breakpointInfo = ", breakpoint=";
        String supercidInfo = ", supercid=" + supercid + "]";
        // Builds text such as "OpenapiBookmark [cid=5, breakpoint=120, supercid=9]"; a field that
        // was never set prints as null.
        return cidInfo + cid + breakpointInfo + breakpoint + supercidInfo;

    }


}
