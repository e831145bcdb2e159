/*
 * Holds one backend's settings. Its CloudClientType lets the factory choose the client class and
 * the base client choose paging. Alongside it sit a name, locale fields, server and poster paths,
 * an EPG flag, a scene flag and a root category ID. All fields but type and name start unset, and
 * sceneFlg starts at 1.
 */
package com.huawei.mediawork.core;

import android.text.TextUtils;

public class CloudClientInfo {
	private CloudClientType ccType;
	private String ccName;
	private String language;
	private String country;
	private String serverPath;
	private String posterServerPath;
	private boolean isEpg;
	/**
	 * Defaults to 1 until setSceneFlg is called.
	 */
	private int sceneFlg = 1;
	private String rootCategoryId;
	
	/**
	 * Shared presets built with a null server path. They are mutable, so a setter called on one
	 * changes it for every holder.
	 */
	public static final CloudClientInfo CC_OTT_ZH = new CloudClientInfo(CloudClientType.OTT_ZH, "OTT_ZH");
	public static final CloudClientInfo CC_OTT_EN = new CloudClientInfo(CloudClientType.OTT_EN, "OTT_EN");
	public static final CloudClientInfo CC_IPTV_C58 = new CloudClientInfo(CloudClientType.IPTV_C58, "IPTV_C58");
	public static final CloudClientInfo CC_IPTV_C60 = new CloudClientInfo(CloudClientType.IPTV_C60, "IPTV_C60");

	private CloudClientInfo(CloudClientType ccType, String ccName) {
		this(ccType, ccName, null);
	}

	public CloudClientInfo(CloudClientType ccType, String ccName, String serverPath) {
        super();
        this.ccType = ccType;
        this.ccName = ccName;
        this.serverPath = serverPath;
    }
	
	public CloudClientType getCcType() {
		return ccType;
	}

	public void setCcType(CloudClientType ccType) {
		this.ccType = ccType;
	}

	public String getCcName() {
		return ccName;
	}

	public void setCcName(String ccName) {
		this.ccName = ccName;
	}
	
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
	
	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}	

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}
	
	public String getPosterServerPath() {
		// A null or empty poster path falls back to serverPath, so posters use the main server
		// unless a separate path is set.
		return TextUtils.isEmpty(posterServerPath) ? serverPath : posterServerPath;
	}

	public void setPosterServerPath(String posterServerPath) {
		// Strips one trailing slash only: "/img/" is stored as "/img", and "/img//" as "/img/".
		// Null and "" are stored as given.
		if (!TextUtils.isEmpty(posterServerPath) && posterServerPath.endsWith("/"))
			this.posterServerPath = posterServerPath.substring(0, posterServerPath.length() - 1);
		else
			this.posterServerPath = posterServerPath;
	}

	public boolean isEpg() {
		return isEpg;
	}

	public void setEpg(boolean isEPG) {
		this.isEpg = isEPG;
	}

	public int getSceneFlg() {
		return sceneFlg;
	}

	public void setSceneFlg(int sceneFlg) {
		this.sceneFlg = sceneFlg;
	}

	/**
	 * 点播分类节点ID
	 */
	public String getRootCategoryId() {
		return rootCategoryId;
	}

	public void setRootCategoryId(String rootCateId) {
		this.rootCategoryId = rootCateId;
	}
	
}
