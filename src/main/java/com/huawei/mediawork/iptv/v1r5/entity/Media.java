/*
 * Holds one media entry as raw strings. parseMedias fills both fields, and parseVodToProgramInfo
 * reads them only from the first mediafiles entry.
 */
package com.huawei.mediawork.iptv.v1r5.entity;

import java.io.Serializable;

/**
 * 节目的一个媒体文件：清晰度与时长（秒）。
 */
public class Media implements Serializable {
    private static final long serialVersionUID = 1L;

    private String definition;
    private String elapsetime;

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getElapsetime() {
        return elapsetime;
    }

    public void setElapsetime(String elapsetime) {
        this.elapsetime = elapsetime;
    }
}
