/*
 * Holds one bookmark as raw strings copied by parseBookmarkV1R5ListInfo;
 * parseBookmarkV1R5ToHistoryInfo later uses fathervodid to choose the content id.
 */
package com.huawei.mediawork.iptv.v1r5.entity;

/**
 * 书签：节目（或子集）标识、所属连续剧标识与断点（秒）。
 */
public class BookmarkV1R5 {
    private String id;
    private String fathervodid;
    /**
     * Kept as text and turned into an int later, giving 0 when empty or not a number.
     */
    private String breakpoint;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFathervodid() {
        return fathervodid;
    }

    public void setFathervodid(String fathervodid) {
        this.fathervodid = fathervodid;
    }

    public String getBreakpoint() {
        return breakpoint;
    }

    public void setBreakpoint(String breakpoint) {
        this.breakpoint = breakpoint;
    }
}
