/*
 * Serializable bean for one program in a live schedule: text fields, three feature flags and a
 * list of play entries. Every setter stores its argument as given and every getter returns the
 * field itself, so the list is shared with whoever set or read it. getDefaultPlayUrl is the only
 * method with logic, and it looks only at the first play entry.
 */
package com.huawei.mediawork.data;

import com.huawei.videolibrary.platformCommon.mediawork.data.CpPlayInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 直播节目单中的一个节目. startTime 为毫秒时间戳, duration 为秒, 都是十进制文本.
 */
public class LiveProgramInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String description;
    /**
     * Stored as text, so sorting or arithmetic needs parsing first; the class itself never parses
     * it.
     */
    private String startTime;
    private String duration;
    private String photopath;
    private String thumbnail_Level1;
    private String channelId;
    private String categorieId;
    private String customerId;
    private String userName;
    /**
     * date and week are held apart from startTime, and nothing in the class keeps the three
     * consistent.
     */
    private String date;
    private String week;
    /**
     * The three flags default to false; their getters use the get prefix, not is.
     */
    private boolean haveLottery;
    private boolean haveShopping;
    private boolean haveVote;
    /**
     * Serialized along with the bean, so the runtime list and its CpPlayInfo elements must be
     * serializable for writing to succeed.
     */
    private List<CpPlayInfo> playInfoList;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public String getThumbnail_Level1() {
        return thumbnail_Level1;
    }

    public void setThumbnail_Level1(String thumbnail_Level1) {
        this.thumbnail_Level1 = thumbnail_Level1;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCategorieId() {
        return categorieId;
    }

    public void setCategorieId(String categorieId) {
        this.categorieId = categorieId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean getHaveLottery() {
        return haveLottery;
    }

    public void setHaveLottery(boolean haveLottery) {
        this.haveLottery = haveLottery;
    }

    public boolean getHaveShopping() {
        return haveShopping;
    }

    public void setHaveShopping(boolean haveShopping) {
        this.haveShopping = haveShopping;
    }

    public boolean getHaveVote() {
        return haveVote;
    }

    public void setHaveVote(boolean haveVote) {
        this.haveVote = haveVote;
    }

    public List<CpPlayInfo> getPlayInfoList() {
        return playInfoList;
    }

    public void setPlayInfoList(List<CpPlayInfo> playInfoList) {
        this.playInfoList = playInfoList;
    }

    /**
     * 获取默认的播放地址: 播放列表第一项的地址, 列表为空时为 null
     */
    public String getDefaultPlayUrl() {
        String defaultPlayUrl = null;
        // Only the first entry counts: for entries [a, b] the result is a's video URL, even when
        // that URL is null and b's is set.
        if (playInfoList != null && playInfoList.size() > 0) {
            defaultPlayUrl = playInfoList.get(0).getVideoUrl();
        }
        return defaultPlayUrl;
    }
}
