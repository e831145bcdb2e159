/*
 * Item model for the live view's left list, pairing a category with an id and a selection flag.
 */
package com.huawei.android.mediawork.entity;

import com.huawei.mediawork.data.CategoryInfo;

/**
 * 直播的左侧的list列item实体类
 */
public class LiveTVLeftListItemEntity {

    private Boolean mIsSelected;
    
    private CategoryInfo mCategoryInfo;
    
    private String mID;
    
    public void setSelected(boolean pSelected) {
        mIsSelected = pSelected;
    }
    
    public boolean getSelected() {
        // Treats the unset (null) flag as not selected, so reading the boxed field never throws
        // NullPointerException.
        return mIsSelected != null && mIsSelected;
    }

    public CategoryInfo getCategoryInfo() {
        return mCategoryInfo;
    }

    public void setCategoryInfo(CategoryInfo mCategoryInfo) {
        this.mCategoryInfo = mCategoryInfo;
    }

    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
    }
    
}
