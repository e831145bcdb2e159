/*
 * Describes one category node: a name, an alias, an id, a parent id, icons, and flags for child
 * categories and CP roots. The copy constructor rebuilds an instance through the getters.
 * isCpRootCategory can report true either from its stored flag or by resolving the alias through
 * ContentProviderInfo, so its result is partly derived.
 */
package com.huawei.mediawork.data;

import android.text.TextUtils;

import java.io.Serializable;

public class CategoryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mName;
	
	private String aliasName;
	
	/**
     * 栏目唯一标识
     */
	private String cid;
	
	/**
     * 父节点ID
     */
	private String parentId;
	
	/**
     * 当前栏目是否存在下级栏目
     */
	private boolean hasSubCategory;
	
	/**
	 * The stored flag defaults to false. The getter can still return true based on aliasName.
	 */
	private boolean isCpRootCategory = false;
	
	private String photoPath;
	
	private String Icon1, Icon2;

	public CategoryInfo() {
	};
	
    /**
     * Copies all nine fields through the getters. A null argument throws NullPointerException.
     */
    public CategoryInfo(CategoryInfo c) {
        this.setName(c.getName());
        this.setCid(c.getCid());
        this.setPhotoPath(c.getPhotoPath());
        this.setIcon1(c.getIcon1());
        this.setIcon2(c.getIcon2());
        this.setAliasName(c.getAliasName());
        this.setParentId(c.getParentId());
        this.setHasSubCategory(c.isHasSubCategory());
        // Copies the derived value, so a category that counts as a CP root only because of its
        // alias has the stored flag set to true in the copy.
        this.setCpRootCategory(c.isCpRootCategory());
    }

	/**
	 * The other fields, including cid, stay null until set.
	 */
	public CategoryInfo(String hName) {
		this.mName = hName;
	}

	public CategoryInfo(String name, String cid) {
		this.mName = name;
		this.cid = cid;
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

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getIcon1() {
		return Icon1;
	}

	public void setIcon1(String icon1) {
		Icon1 = icon1;
	}

	public String getIcon2() {
		return Icon2;
	}

	public void setIcon2(String icon2) {
		Icon2 = icon2;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setName(String hName) {
		this.mName = hName;
	}

	public String getName() {
		return mName;
	}

	
	@Override
	public String toString() {
		// Prints the raw isCpRootCategory field, not the derived getter, so a category that counts
		// as a CP root only by its alias shows false here.
		return "CategoryInfo [mName=" + mName + ", aliasName=" + aliasName + ", cid=" + cid + ", parentId=" + parentId
                + ", hasSubCategory=" + hasSubCategory + ", isCpRootCategory=" + isCpRootCategory + ", photoPath="
                + photoPath + ", Icon1=" + Icon1 + ", Icon2=" + Icon2 + "]";
	}

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public boolean isHasSubCategory() {
        return hasSubCategory;
    }

    public void setHasSubCategory(boolean hasSubCategory) {
        this.hasSubCategory = hasSubCategory;
    }

    /**
     * Returns true if the flag is set. Otherwise it resolves a non-empty alias to a provider and
     * returns true when that provider is not DEFAULT_CP. For example, "YouKu" matches "youku"
     * ignoring case, so the result is true, while "youtube" falls back to "ottagg", so the result
     * is false.
     */
    public boolean isCpRootCategory() {
        if (!isCpRootCategory) {
            if (!TextUtils.isEmpty(aliasName)) {
                // an alias naming a known CP marks a CP root category
                ContentProviderInfo cpInfo = new ContentProviderInfo(aliasName);
                if (!cpInfo.getId().equalsIgnoreCase(ContentProviderInfo.DEFAULT_CP)) {
                    return true;
                }

            }
        }
        return isCpRootCategory;
    }

    public void setCpRootCategory(boolean isCpRootCategory) {
        this.isCpRootCategory = isCpRootCategory;
    }
	
}
