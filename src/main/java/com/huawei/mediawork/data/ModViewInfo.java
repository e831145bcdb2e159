/*
 * Write-only name and value pair for one view of a module.
 */
package com.huawei.mediawork.data;

/**
 * 模块的一个视图项
 */
public class ModViewInfo {

    private String viewName;
    private String viewValue;

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public void setViewValue(String viewValue) {
        this.viewValue = viewValue;
    }
}
