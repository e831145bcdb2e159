/*
 * Write-only holder of an install package's path, integer version code and version name; the class
 * declares setters but no getters.
 */
package com.huawei.mediawork.data;

/**
 * 客户端安装包版本信息 (checkAPKUpdate 的结果)
 */
public class APKVersion {

    private String appPath;
    private int versionCode;
    private String versionName;

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
