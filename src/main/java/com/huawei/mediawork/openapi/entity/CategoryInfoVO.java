/*
 * Holds a category's name, id and parent id as a serializable bean. The constructors fill the name
 * and optionally the id, and parentId can only be set through its setter.
 */
package com.huawei.mediawork.openapi.entity;

import java.io.Serializable;

/**
 * @Description：CP产品分类信息
 */

public class CategoryInfoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mName;

    private String cid;
    private String parentId;


    public CategoryInfoVO() {

    }

    public CategoryInfoVO(String hName, String hid) {
        this.mName = hName;
        this.cid = hid;
    }

    public String getParentId() {
        return parentId;
    }


    public String getCid() {
        return cid;
    }


    public void setCid(String cid) {
        this.cid = cid;
    }


    public void setParentId(String parentId) {
        this.parentId = parentId;
    }


    public CategoryInfoVO(String hName) {
        this.mName = hName;
    }


    public void setName(String hName) {
        this.mName = hName;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        // The string form is just the name field, so it is null when no name was given.
        return mName;
    }
}
