/*
 * Write-only record of a user's total and used recording space, both kept as text, so no unit or
 * used-within-total check applies here.
 */
package com.huawei.mediawork.data;

/**
 * 用户网络录像空间
 */
public class PVRDiskInfo {

    private String userId;
    private String totalSpace;
    private String usedSpace;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTotalSpace(String totalSpace) {
        this.totalSpace = totalSpace;
    }

    public void setUsedSpace(String usedSpace) {
        this.usedSpace = usedSpace;
    }
}
