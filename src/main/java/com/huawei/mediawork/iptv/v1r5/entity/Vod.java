/*
 * Holds one on-demand programme's details as a serializable bean, filled either field by field
 * through the setters or in one step from a map of attribute names to text values. The map
 * constructor copies the text attributes straight across. It turns the score, hot-play count and
 * favourites count into numbers, storing -1 when a key is absent. Pictures, cast, media lists,
 * clip lists and parent-series lists are never read from the map, so they stay null until their
 * setters are called.
 */
package com.huawei.mediawork.iptv.v1r5.entity;

import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.openapi.entity.Picture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Vod implements Serializable {
    /**
     * Fixed version number for Java serialization; changing it makes previously serialized Vod
     * objects fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 5729797400139117398L;

    private String id;// 节目唯一标识
    private String type;// 节目类型
    private String name;// 节目名称
    private String introduce;// 简介
    private String sitcomnum;// 子集数量
    private String price;// 资费
    private String tags;// 节目标签
    private String genres;// 节目流派
    private String rentperiod;// 观看期限
    private String ratingid;// 节目分级
    private String vodtype;// 点播类型

    private String issubscribed;
    private String isfavorited;

    private String starttime;
    private String endtime;
    private String producedate;
    private String foreignsn;

    private String language;
    private String country;

    private float averageScore;// 节目评分
    private int staticTimes;// 节目推荐热播度
    private int loyaltyCount;// 收藏数量

    /**
     * Java serialization writes picture, cast and the three lists along with the strings, so any
     * objects set here must themselves be serializable or writing a Vod fails with
     * NotSerializableException.
     */
    private Picture picture;// 图片列表
    private Cast cast;// 演职人员列表

    private ArrayList<Media> mediafiles;// 媒体列表
    private ArrayList<Media> clipfiles;// 视频剪切列表

    private ArrayList<Sitcom> fathervodlist;// 节目集锦列表

    private String simdegree;// 编辑查询时的匹配度

    /**
     * Leaves every field at its Java default: strings and lists are null, and averageScore,
     * staticTimes and loyaltyCount are 0 rather than the -1 the map constructor uses for missing
     * values.
     */
    public Vod() {
    }

    /**
     * Copies each attribute by exact, case-sensitive key; an absent key, or one mapped to null,
     * leaves the matching string null, and a null map throws NullPointerException on the first
     * lookup.
     */
    public Vod(HashMap<String, String> paraValueMap) {
        id = paraValueMap.get("id");
        type = paraValueMap.get("type");
        name = paraValueMap.get("name");
        introduce = paraValueMap.get("introduce");
        sitcomnum = paraValueMap.get("sitcomnum");
        price = paraValueMap.get("price");
        tags = paraValueMap.get("tags");
        genres = paraValueMap.get("genres");
        rentperiod = paraValueMap.get("rentperiod");
        ratingid = paraValueMap.get("ratingid");
        vodtype = paraValueMap.get("vodtype");

        issubscribed = paraValueMap.get("issubscribed");
        isfavorited = paraValueMap.get("isfavorited");

        starttime = paraValueMap.get("starttime");
        endtime = paraValueMap.get("endtime");
        producedate = paraValueMap.get("producedate");
        foreignsn = paraValueMap.get("foreignsn");

        // Two keys differ from the field names: language comes from "languages" and country from
        // "produceZone", so a map built with "language" or "country" keys leaves both null.
        language = paraValueMap.get("languages");
        country = paraValueMap.get("produceZone");

        simdegree = paraValueMap.get("simdegree");

        // A missing key yields the sentinel -1 instead of passing null to the parser; for example
        // a map with no "averagescore" entry gives averageScore -1.0, while a present value is
        // converted by Utils.parseFloat.
        averageScore = paraValueMap.get("averagescore") == null ? -1
                : Utils.parseFloat(paraValueMap.get("averagescore"));
        staticTimes = paraValueMap.get("statictimes") == null ? -1
                : Utils.parseInt(paraValueMap
                        .get("statictimes"));
        // This key is camel-cased, unlike "statictimes" and "averagescore", so a lowercase
        // "loyaltycount" key is not found and the count stays -1.
        loyaltyCount = paraValueMap.get("loyaltyCount") == null ? -1
                : Utils.parseInt(paraValueMap
                        .get("loyaltyCount"));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getSitcomnum() {
        return sitcomnum;
    }

    public void setSitcomnum(String sitcomnum) {
        this.sitcomnum = sitcomnum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getGenres() {
        return genres;
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    public String getRentperiod() {
        return rentperiod;
    }

    public void setRentperiod(String rentperiod) {
        this.rentperiod = rentperiod;
    }

    public String getRatingid() {
        return ratingid;
    }

    public void setRatingid(String ratingid) {
        this.ratingid = ratingid;
    }

    public String getVodtype() {
        return vodtype;
    }

    public void setVodtype(String vodtype) {
        this.vodtype = vodtype;
    }

    public String getIssubscribed() {
        return issubscribed;
    }

    public void setIssubscribed(String issubscribed) {
        this.issubscribed = issubscribed;
    }

    public String getIsfavorited() {
        return isfavorited;
    }

    public void setIsfavorited(String isfavorited) {
        this.isfavorited = isfavorited;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getProducedate() {
        return producedate;
    }

    public void setProducedate(String producedate) {
        this.producedate = producedate;
    }

    public String getForeignsn() {
        return foreignsn;
    }

    public void setForeignsn(String foreignsn) {
        this.foreignsn = foreignsn;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * For a Vod built from a map with no "statictimes" key this returns -1, which lets callers
     * tell a missing count from a real zero; loyaltyCount and averageScore follow the same rule.
     */
    public int getStaticTimes() {
        return staticTimes;
    }

    public void setStaticTimes(int staticTimes) {
        this.staticTimes = staticTimes;
    }

    public int getLoyaltyCount() {
        return loyaltyCount;
    }

    public void setLoyaltyCount(int loyaltyCount) {
        this.loyaltyCount = loyaltyCount;
    }

    public float getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(float averageScore) {
        this.averageScore = averageScore;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public Cast getCast() {
        return cast;
    }

    public void setCast(Cast cast) {
        this.cast = cast;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * Vod; the same holds for getClipfiles and getFathervodlist.
     */
    public ArrayList<Media> getMediafiles() {
        return mediafiles;
    }

    public void setMediafiles(ArrayList<Media> mediafiles) {
        this.mediafiles = mediafiles;
    }

    public ArrayList<Media> getClipfiles() {
        return clipfiles;
    }

    public void setClipfiles(ArrayList<Media> clipfiles) {
        this.clipfiles = clipfiles;
    }

    public ArrayList<Sitcom> getFathervodlist() {
        return fathervodlist;
    }

    public void setFathervodlist(ArrayList<Sitcom> fathervodlist) {
        this.fathervodlist = fathervodlist;
    }

    public String getSimdegree() {
        return simdegree;
    }

    public void setSimdegree(String simdegree) {
        this.simdegree = simdegree;
    }
}
