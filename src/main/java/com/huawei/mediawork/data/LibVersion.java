/*
 * Serializable description of a version that can nest: dependentsInfo holds further LibVersion
 * objects, each of which may carry dependents of its own, so serializing one writes the whole
 * tree.
 */
package com.huawei.mediawork.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 版本信息：应用或库的名称、版本号、下载地址及其依赖库的版本。
 */
public class LibVersion implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private int verCode;

    private String date;

    private String url;

    private String savePath;

    private String info;

    /** 1 表示强制升级 */
    private int forceUpdate;

    private String versionName;

    /**
     * Declared as ArrayList, a serializable type; it is stored and returned as given and stays
     * null until set.
     */
    private ArrayList<LibVersion> dependentsInfo;

    /**
     * Leaves every field at its default, so verCode is 0 and name is null.
     */
    public LibVersion() {
    }

    public LibVersion(String name, int verCode) {
        this.name = name;
        this.verCode = verCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    /**
     * date can be set but has no getter here.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public ArrayList<LibVersion> getDependentsInfo() {
        return dependentsInfo;
    }

    public void setDependentsInfo(ArrayList<LibVersion> dependentsInfo) {
        this.dependentsInfo = dependentsInfo;
    }
}
