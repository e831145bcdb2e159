/*
 * Write-only sort parameter: a name, a boolean value that defaults to false until set, and a
 * display name.
 */
package com.huawei.mediawork.data;

/**
 * 模块排序条件的一个参数
 */
public class ConditionParam {

    private String paramName;
    private boolean paramValue;
    private String displayName;

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setParamValue(boolean paramValue) {
        this.paramValue = paramValue;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
