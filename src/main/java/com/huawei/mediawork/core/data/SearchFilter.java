/*
 * Read side of a program filter: only getters are declared, and each returns the held array
 * itself, so a caller that writes into it changes the filter.
 */
package com.huawei.mediawork.core.data;

/**
 * 节目筛选条件：每项为可选值数组，null 表示不限。
 */
public class SearchFilter {

    private String[] produceZon;

    private String[] director;

    private String[] actor;

    private String[] categorys;

    private String[] produceYears;

    private String[] tags;

    private String[] tvStation;

    /**
     * Defaults to false; it is the only criterion that is not an array.
     */
    private boolean tamashaMedia;

    public String[] getProduceZon() {
        return produceZon;
    }

    public String[] getDirector() {
        return director;
    }

    public String[] getActor() {
        return actor;
    }

    public String[] getCategorys() {
        return categorys;
    }

    public String[] getProduceYears() {
        return produceYears;
    }

    public String[] getTags() {
        return tags;
    }

    public String[] getTvStation() {
        return tvStation;
    }

    public boolean isTamashaMedia() {
        return tamashaMedia;
    }
}
