/*
 * Models a news category that may point to a parent through superCategoryID and may report having
 * subcategories. Identity is the pair of category ID and parent ID, so the same ID under two
 * parents gives two unequal objects. Name, image and the subcategory flag never affect equality or
 * hashing.
 */
package com.huawei.mediawork.entity;

import java.io.Serializable;

public class NewsCategory implements Serializable{
	private String categoryID;
	private String superCategoryID;
	private String categoryName;
	private String imageUrl;
	private boolean hasSubcategory;
	public String getCategoryID() {
		return categoryID;
	}
	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}
	public String getSuperCategoryID() {
		return superCategoryID;
	}
	public void setSuperCategoryID(String superCategoryID) {
		this.superCategoryID = superCategoryID;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public boolean isHasSubcategory() {
		return hasSubcategory;
	}
	public void setHasSubcategory(boolean hasSubcategory) {
		this.hasSubcategory = hasSubcategory;
	}
	@Override
	public boolean equals(Object o) {
		if(this == o){
			return true;
		}
		if(!(o instanceof NewsCategory)){
			return false;
		}
		NewsCategory temp = (NewsCategory) o;
		// categoryID must be non-null on this object. The parent ID may be null, and two
		// categories with equal IDs and null parents compare equal.
		return (categoryID.equals(temp.categoryID))
				&&(superCategoryID != null ? superCategoryID.equals(temp.superCategoryID):temp.superCategoryID == null);
	}
	@Override
	public int hashCode() {
		int code = categoryID.hashCode();
		// A null parent ID adds 0, matching the null-tolerant parent check in equals.
		code=code*31+(superCategoryID != null?superCategoryID.hashCode():0);
		return code;
	}
    @Override
    public String toString() {
        return "NewsCategory{" +
                "categoryID='" + categoryID + '\'' +
                ", superCategoryID='" + superCategoryID + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", hasSubcategory=" + hasSubcategory +
                '}';
    }
}
