/*
 * Holds a profile as twelve string fields, each filled through its own setter. Every value stays
 * text, including those that look numeric or date-like, so no unit, format or range is enforced
 * here and null is stored as given.
 */
package com.huawei.mediawork.data;

/**
 * 明星资料
 */
public class StarProfile {

    private String name;
    private String alias;
    private String iconPath;
    private String gender;
    /**
     * Height is a string, so any unit or formatting from the source passes through unchanged.
     */
    private String height;
    private String career;
    private String area;
    /**
     * Birth time is kept as text with no parsing, so a malformed value is stored exactly as
     * received.
     */
    private String birthTime;
    private String birthPlace;
    private String constellation;
    private String bloodType;
    private String briefIntroduction;

    public void setName(String name) {
        this.name = name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBirthTime(String birthTime) {
        this.birthTime = birthTime;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public void setBriefIntroduction(String briefIntroduction) {
        this.briefIntroduction = briefIntroduction;
    }
}
