/*
 * Write-only pair of an option's value and its display name.
 */
package com.huawei.mediawork.data;

/**
 * 模块筛选条件的一个选项
 */
public class ConditionOption {

    private String value;
    private String displayName;

    public void setValue(String value) {
        this.value = value;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
