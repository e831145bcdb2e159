/*
 * Holds a condition's type, name and description, plus its option or params list. Only the type
 * can be read back here, and nothing ties the type to the list that is set: both, one or neither
 * may be filled.
 */
package com.huawei.mediawork.data;

import java.util.List;

/**
 * 模块条件: type 为 "filter" 时带 option, 为 "orderBy" 时带 params
 */
public class ModCondition {

    private String type;
    private String name;
    private String description;
    private List<ConditionOption> option;
    private List<ConditionParam> params;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOption(List<ConditionOption> option) {
        this.option = option;
    }

    public void setParams(List<ConditionParam> params) {
        this.params = params;
    }
}
