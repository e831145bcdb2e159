/*
 * Holds a user's id, name and gender as strings with plain getters and setters; gender is free
 * text, so no fixed set of values is enforced.
 */
package com.huawei.mediawork.entity.share;

public class ShareUserInfo {
    private String id;
    private String name;
    private String gender;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
