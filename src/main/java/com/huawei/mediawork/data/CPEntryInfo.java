package com.huawei.mediawork.data;

/**
 * A content provider entry or a category entry. The type field tells which one it is.
 */
public class CPEntryInfo {
    /**
     * This value and TYPE_CATEGORY are the two values described for the type field. The setter
     * accepts any string.
     */
    public static final String TYPE_CP = "CP";

    public static final String TYPE_CATEGORY = "CATEGORY";

    /**
     * CP的ID
     */
    private String cpId;

    /**
     * CP的名称
     */
    private String cpName;

    /**
     * CP进入应用的包名
     */
    private String packageName;

    /**
     * 应用缩略图地址
     */
    private String logoPath;

    /**
     * CP别名
     */
    private String cpAlias;

    /**
     * CATEGORY或者CP
     */
    private String type;

    /**
     * The background image path. Like the other fields, it stays null until it is set.
     */
    private String backgroundPath;

    /**
     * @return the cpId
     */
    public String getCpId() {
        return cpId;
    }

    /**
     * @param cpId the cpId to set
     */
    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    /**
     * @return the cpName
     */
    public String getCpName() {
        return cpName;
    }

    /**
     * @param cpName the cpName to set
     */
    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    /**
     * @return the packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @param packageName the packageName to set
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @return the logoPath
     */
    public String getLogoPath() {
        return logoPath;
    }

    /**
     * @param logoPath the logoPath to set
     */
    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    /**
     * @return the cpAlias
     */
    public String getCpAlias() {
        return cpAlias;
    }

    /**
     * @param cpAlias the cpAlias to set
     */
    public void setCpAlias(String cpAlias) {
        this.cpAlias = cpAlias;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the backgroundPath
     */
    public String getBackgroundPath() {
        return backgroundPath;
    }

    /**
     * @param backgroundPath the backgroundPath to set
     */
    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

}
