/*
 * Holds a full profile of a cast member, serialized as a whole through Serializable. Apart from
 * toString, every member is a plain getter or setter that stores or returns the value unchanged.
 * Pictures are kept as a list of string-to-string maps, one map per picture. KEY_PHOTO and
 * KEY_THUMBNAIL are public key constants that this class never reads itself.
 */
package com.huawei.mediawork.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class CastDetailInfo implements Serializable {
    public static final String KEY_PHOTO = "photo";
    public static final String KEY_THUMBNAIL = "thumbnail";
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
     * changes. Changing this value makes those instances fail to deserialize.
     */
    private static final long serialVersionUID = 3718913508491724609L;

    private String id;
    private String name;
    private String englishName;
    private String alias;
    private String pictureUrl;
    private String area;
    private String birthday;
    private String description;
    /**
     * Each picture is a HashMap from String keys to String values. The list itself is kept by
     * reference, so whoever set it can still change it.
     */
    private List<HashMap<String, String>> pictureList;
    private String occupation;
    private String blood;
    private String constellation;
    private String sex;
    private String stature;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getAlias() {
        return alias;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getArea() {
        return area;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the same list object that was set, not a copy.
     */
    public List<HashMap<String, String>> getPictureList() {
        return pictureList;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getBlood() {
        return blood;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getSex() {
        return sex;
    }

    public String getStature() {
        return stature;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stores the caller's list reference directly.
     */
    public void setPictureList(List<HashMap<String, String>> pictureList) {
        this.pictureList = pictureList;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setBlood(String blood) {
        this.blood = blood;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStature(String stature) {
        this.stature = stature;
    }

    /**
     * The output is labelled "CastInfo" and shows only id, name and pictureList, so the other
     * profile fields never appear in logs.
     */
    @Override
    public String toString() {
        return "CastInfo [id=" + id + ", name=" + name + ", pictureList=" + pictureList + "]";
    }
    
}
