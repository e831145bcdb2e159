/*
 * Write-only module description: key, name, description and a list of ModViewInfo views, the list
 * stored as passed without copying.
 */
package com.huawei.mediawork.data;

import java.util.List;

/**
 * 功能模块
 */
public class ModInfo {

    private String modKey;
    private String modName;
    private String description;
    private List<ModViewInfo> views;

    public void setModKey(String modKey) {
        this.modKey = modKey;
    }

    public void setModName(String modName) {
        this.modName = modName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setViews(List<ModViewInfo> views) {
        this.views = views;
    }
}
