/*
 * Holds one favorite record as plain strings: its id, owner, content reference, cp id, device id,
 * creation time and program category. It is Serializable so it can be passed or stored whole.
 * Every field stays null until its setter is called, and nothing is checked or parsed here.
 */
package com.huawei.mediawork.data;

import java.io.Serializable;

public class FavoriteInfo implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it stops FavoriteInfo objects serialized
     * earlier from being read back.
     */
    private static final long serialVersionUID = 1L;
    
    private String favoritectntid;
    private String customerid;
    private String username;
    private String contentrefid;
    private String contentname;
    private String cpid;
    private String originaldeviceid;
    private String creationtime;
    private String programCategory;
    
    public String getFavoritectntid() {
        return favoritectntid;
    }
    
    public void setFavoritectntid(String favoritectntid) {
        this.favoritectntid = favoritectntid;
    }
    
    /**
     * Getter and setter names do not always pair by JavaBean convention: getCustomerid goes with
     * setCustomerId, and getUsername with setUserName. Tools that match accessors by name
     * therefore see two separate properties.
     */
    public String getCustomerid() {
        return customerid;
    }
    
    public void setCustomerId(String customerId) {
        this.customerid = customerId;
    }
    
    public String getUsername() {
        return username;
    }
    
    public void setUserName(String userName) {
        this.username = userName;
    }
    
    /**
     * The content id accessors read and write the contentrefid field.
     */
    public String getContentId() {
        return contentrefid;
    }
    
    public void setContentId(String contentId) {
        this.contentrefid = contentId;
    }
    
    public String getContentname() {
        return contentname;
    }
    
    public void setContentName(String contentName) {
        this.contentname = contentName;
    }
    
    public String getCpId() {
        return cpid;
    }
    
    public void setCpId(String cpId) {
        this.cpid = cpId;
    }
    
    public String getOriginaldeviceid() {
        return originaldeviceid;
    }
    
    public void setOriginaldeviceid(String originalDeviceId) {
        this.originaldeviceid = originalDeviceId;
    }
    
    public String getCreationtime() {
        return creationtime;
    }
    
    public void setCreationTime(String creationTime) {
        this.creationtime = creationTime;
    }

    public String getProgramCategory() {
		return programCategory;
	}

	public void setProgramCategory(String programCategory) {
		this.programCategory = programCategory;
	}
	/**
	 * The string form shows only four fields, e.g. "FavoriteInfo [contentrefid=c1, contentname=A,
	 * favoritectntid=f9, programCategory=null]".
	 */
	@Override
	public String toString() {
		return "FavoriteInfo [contentrefid=" + contentrefid + ", contentname="
				+ contentname + ", favoritectntid=" + favoritectntid
				+ ", programCategory=" + programCategory + "]";
	}
    
}
