/*
 * Holds the sitcomnum text of one fathervodlist entry, which parseVod fills and keeps as a string.
 */
package com.huawei.mediawork.iptv.v1r5.entity;

import java.io.Serializable;

/**
 * 节目在所属连续剧中的集号。
 */
public class Sitcom implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mStrSitcomnum;

    public String getmStrSitcomnum() {
        return mStrSitcomnum;
    }

    public void setmStrSitcomnum(String mStrSitcomnum) {
        this.mStrSitcomnum = mStrSitcomnum;
    }
}
