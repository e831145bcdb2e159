/*
 * Holds an advertisement's name, path, link url, int width and height, an int type code and a
 * keywords string, each with a plain getter and setter. No validation happens: null strings or
 * negative sizes are stored as given.
 */
package com.huawei.mediawork.entity;

public class Advertisement {
    private String name;
    private String path;
    private String linkUrl;
    private int width;
    private int height;
    /**
     * The meaning of each type value is not defined in this class; the int is passed through
     * unchanged.
     */
    private int type;
    private String keywords;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
