/*
 * Holds one person credited on a program: an id, a name, an icon path, a role, and profile fields
 * similar to CastDetailInfo. The class is Serializable with serialVersionUID 1L. Every accessor
 * stores or returns its field unchanged. ACTOR and DIRECTOR are public string constants, but
 * setRole accepts any string and never checks it against them.
 */
package com.huawei.mediawork.data;

import java.io.Serializable;

public class CastInfo implements Serializable {
    /**
     * Serialized instances stay compatible only as long as this value stays 1L and fields change
     * only in compatible ways.
     */
    private static final long serialVersionUID = 1L;

    
    public final static String ACTOR = "actor"; //yanyuan
    
    public final static String DIRECTOR = "director"; //daoyan
    
    /**
     * Fields use an m prefix that the accessors drop; for example, getStarId and setStarId read
     * and write mStarId. This class has no separate id field, so mStarId is its only identifier.
     */
    private String mStarId;
    
    private String mName;
    
    /**
     * A path or URL string stored as given; nothing here loads it or checks it.
     */
    private String mIconPath;
    
    /**
     * Free text. The ACTOR and DIRECTOR constants are values that can be stored here, but nothing
     * enforces them.
     */
    private String mRole;
    
    private String mEnglishName;
    
    private String mAlias;
    
    private String mArea;
    
    private String mBirthday;
    
    private String mDescription;
    
    private String mOccupation;
    
    private String mBlood;
    
    private String mConstellation;
    
    /**
     * Sex, blood type, constellation and stature are all plain Strings with no format rules.
     */
    private String mSex;
    
    private String mStature;

    /**
     * @return the starId
     */
    public String getStarId() {
        return mStarId;
    }

    /**
     * @param starId the starId to set
     */
    public void setStarId(String starId) {
        this.mStarId = starId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return mName;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * @return the iconPath
     */
    public String getIconPath() {
        return mIconPath;
    }

    /**
     * @param iconPath the iconPath to set
     */
    public void setIconPath(String iconPath) {
        this.mIconPath = iconPath;
    }

    /**
     * @return the role
     */
    public String getRole() {
        return mRole;
    }

    /**
     * @param role the role to set
     */
    public void setRole(String role) {
        this.mRole = role;
    }

    

    /**
     * These profile accessors mirror the same-named ones in CastDetailInfo, but this class shows
     * no conversion between the two types.
     */
    public String getEnglishName() {
        return mEnglishName;
    }

    public void setEnglishName(String englishName) {
        this.mEnglishName = englishName;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        this.mAlias = alias;
    }

    public String getArea() {
        return mArea;
    }

    public void setArea(String area) {
        this.mArea = area;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        this.mBirthday = birthday;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getOccupation() {
        return mOccupation;
    }

    public void setOccupation(String occupation) {
        this.mOccupation = occupation;
    }

    public String getBlood() {
        return mBlood;
    }

    public void setBlood(String blood) {
        this.mBlood = blood;
    }

    public String getConstellation() {
        return mConstellation;
    }

    public void setConstellation(String constellation) {
        this.mConstellation = constellation;
    }

    public String getSex() {
        return mSex;
    }

    public void setSex(String sex) {
        this.mSex = sex;
    }

    public String getStature() {
        return mStature;
    }

    public void setStature(String stature) {
        this.mStature = stature;
    }

  

}
