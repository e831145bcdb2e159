/*
 * Holds a vod's actor and director names, which parseVod appends through the getters.
 */
package com.huawei.mediawork.iptv.v1r5.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 节目的演员与导演名。
 */
public class Cast implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both lists are created with the object, so the getters never return null.
     */
    private List<String> actors = new ArrayList<String>();
    private List<String> directors = new ArrayList<String>();

    public List<String> getActors() {
        return actors;
    }

    public List<String> getDirectors() {
        return directors;
    }
}
