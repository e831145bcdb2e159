/*
 * Describes one program as a serializable bean that is built up through setters and read back
 * through getters. Most fields are stored as given, but several setters transform their input.
 * setScore rounds to one decimal place through the shared SCORE_DF format. setActor and
 * setDirector append to running slash-separated buffers instead of replacing a value, and getActor
 * and getDirector trim those buffers on read. Identity rests on the content id alone, which both
 * equals and hashCode use, so instances collapse by that id in sets and maps. toString reports a
 * fixed subset of the fields.
 */
package com.huawei.mediawork.openapi.entity;

import android.text.TextUtils;

import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.lib.tools.Utils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Description : 节目信息
 */

public class ProgramInfoVO implements Serializable {

    /**
     * Public constant string for use by other code; nothing in this class reads it.
     */
    public static final String BUNDLE_KEY = "PROGRAM_INFO";
    /**
     * The pattern "0.0" keeps exactly one fraction digit, so a formatted score always shows one
     * decimal; for example, 8 becomes "8.0".
     */
    public static final DecimalFormat SCORE_DF = new DecimalFormat("0.0");
    private static final long serialVersionUID = 1L;
    private String mPag;
    /**
     * Defaults to false, so isOrderable reports false until setOrderable(true) is called.
     */
    private boolean mIsOrderable;

    private String mContentId;

    private String mLanguageType;

    private String mTitle;

    private int mNum;

    private String mSummaryMedium;

    private double mScore;

    /**
     * Episode entries use the EpisodeInfo type from the data package, unlike the EpisodeInfoVO
     * list in CPInfoVO.
     */
    private List<EpisodeInfo> mEpisodeList;

    private String mHot;

    /**
     * Country, creation date, description and genre start as empty strings rather than null, so
     * their getters and toString give "" until they are set. The other string fields start as
     * null.
     */
    private String mCountryOfOrigin = "";

    private String esipodeNum;

    private String mCreationDate = "";

    private String mRunLength;

    private String mDescription = "";

    private String mGenre = "";

    private String mReviewId;
    private long playNumber;
    private String sortname;
    private String tvUpdate;
    private String tvTotal;
    private String produceYear;
    private String programCategory;

    private String produceDate;
    private Picture picture;
    private String programType;
    @Deprecated
    private String mDefaultUrl;
    private String mDefinition;
    /**
     * Actor and director names accumulate here across setter calls, and each kept name is followed
     * by a slash.
     */
    private StringBuffer sbActors = new StringBuffer();
    private StringBuffer sbDirectors = new StringBuffer();

    public String getPag() {
        return mPag;
    }

    /**
     * <p>Title: setPag</p>
     * <p>Description: 为内容分级赋值</p>
     *
     * @param pag
     */
    public void setPag(String pag) {
        this.mPag = pag;
    }

    /**
     * Title: isOrderable
     * Description: 判断是否订购
     *
     * @return boolean
     */
    public boolean isOrderable() {
        return mIsOrderable;
    }

    /**
     * Title: setOrderable
     * Description: 订购布尔赋值
     *
     * @param isOrderable
     */
    public void setOrderable(boolean isOrderable) {
        this.mIsOrderable = isOrderable;
    }

    /**
     * Description: 节目内容ID赋值
     */
    public void setContentId(String hContentId) {
        this.mContentId = hContentId;
    }

    public String getContentId() {
        return mContentId;
    }

    public void setCountryOfOrigin(String hCountryOfOrigin) {
        this.mCountryOfOrigin = hCountryOfOrigin;
    }

    public String getCountryOfOrigin() {
        return mCountryOfOrigin;
    }

    public void setCreationDate(String hCreationDate) {
        this.mCreationDate = hCreationDate;
    }

    public String getCreationDate() {
        return mCreationDate;
    }

    /**
     * Description: 默认地址赋值
     */
    @Deprecated
    public void setDefaultUrl(String hDefaultUrl) {
        this.mDefaultUrl = hDefaultUrl;
    }

    @Deprecated
    public String getDefaultUrl() {
        return mDefaultUrl;
    }

    /**
     * Title: setDescription
     * Description: 节目简介赋值
     *
     * @param hDescription
     */
    public void setDescription(String hDescription) {
        this.mDescription = hDescription;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Appends rather than replaces: setActor("A") followed by setActor("B") leaves "A/B/" in the
     * buffer. Null or empty names are skipped, so no empty segment such as "A//B" is produced.
     */
    public void setActor(String hActor) {
        if (!TextUtils.isEmpty(hActor)) {
            sbActors.append(hActor);
            sbActors.append("/");
        }
    }

    public String getActor() {
        String temp = sbActors.toString();
        // Drops the single trailing slash left by the last append, so "A/B/" reads back as "A/B".
        // With no actors, the result is the empty string.
        if (temp.length() > 0 && temp.endsWith("/"))
            temp = temp.substring(0, temp.length() - 1);
        return temp;
    }

    public void setDirector(String hDirector) {
        // Uses the same accumulation as setActor, kept in a separate buffer.
        if (!TextUtils.isEmpty(hDirector)) {
            sbDirectors.append(hDirector);
            sbDirectors.append("/");
        }
    }

    public String getDirector() {
        String temp = sbDirectors.toString();
        // Trims the trailing slash exactly as getActor does.
        if (temp.length() > 0 && temp.endsWith("/"))
            temp = temp.substring(0, temp.length() - 1);
        return temp;

    }

    public void setGenre(String hGenre) {
        this.mGenre = hGenre;
    }

    public String getGenre() {
        return mGenre;
    }

    public void setHot(String hHot) {
        this.mHot = hHot;
    }

    public String getHot() {
        return mHot;
    }

    public void setLanguageType(String hLanguageType) {
        this.mLanguageType = hLanguageType;
    }

    public String getLanguageType() {
        return mLanguageType;
    }

    public void setScore(double score) {
        // A NaN input is formatted as 0.0 instead, so it goes down the same path as a zero score.
        if (Double.isNaN(score)) {
            mScore = Utils.parseDouble(SCORE_DF.format(0.0d));
        } else {
            // The score is rounded to one decimal by formatting; for example, 7.46 gives "7.5".
            // The value Utils.parseDouble makes from that text is what getScore later returns.
            mScore = Utils.parseDouble(SCORE_DF.format(score));
        }
    }

    /**
     * Description:获取评分
     */
    public double getScore() {
        return mScore;
    }

    /**
     * Description: 简介图ID赋值
     */
    public void setSummaryMedium(String hSummaryMedium) {
        this.mSummaryMedium = hSummaryMedium;
    }

    /**
     * Description: 获取简介图ID值
     */
    public String getSummaryMedium() {
        return mSummaryMedium;
    }

    /**
     * Description: 节目名称赋值
     */
    public void setTitle(String hTitle) {
        this.mTitle = hTitle;
    }

    /**
     * Description: 获取名称
     */
    public String getTitle() {
        return mTitle;
    }

    public String getDefinition() {
        return mDefinition;
    }

    /**
     * Description: 设置清晰度
     */
    public void setDefinition(String hDefinition) {
        this.mDefinition = hDefinition;
    }


    public void setNum(int num) {
        mNum = num;
    }

    /**
     * Title: getNum
     * Description: 获取num值
     *
     * @return int
     */
    public int getNum() {
        return mNum;
    }

    public void setRunLength(String hRunLength) {
        this.mRunLength = hRunLength;
    }

    public String getRunLength() {
        return mRunLength;
    }

    /**
     * Title: setReviewId
     * Description: 设置节目内容评论id
     *
     * @param id
     */
    public void setReviewId(String id) {
        mReviewId = id;
    }

    /**
     * Title: getReviewId
     * Description: 获取节目内容评论id
     *
     * @return String
     */
    public String getReviewId() {
        return mReviewId;
    }

    /**
     * @return the tvTotal
     */
    public String getTvTotal() {
        return tvTotal;
    }

    public void setTvTotal(String number) {
        this.tvTotal = number;
    }

    /**
     * @return the tvUpdate
     */
    public String getTvUpdate() {
        return tvUpdate;
    }

    /**
     * @param update the tvUpdate to set
     */
    public void setTvUpdate(String update) {
        this.tvUpdate = update;
    }

    public String getEsipodeNum() {
        return esipodeNum;
    }

    public void setEsipodeNum(String esipodeNum) {
        this.esipodeNum = esipodeNum;
    }

    public String getSortname() {
        return sortname;
    }

    public void setSortname(String sortname) {
        this.sortname = sortname;
    }

    /**
     * @return the playNumber
     */
    public long getPlayNumber() {
        return playNumber;
    }

    /**
     * @param playNumber the playNumber to set
     */
    public void setPlayNumber(long playNumber) {
        this.playNumber = playNumber;
    }

    public String getProduceYear() {
        return produceYear;
    }

    public void setProduceYear(String produceYear) {
        this.produceYear = produceYear;
    }

    public String getProgramCategory() {
        return programCategory;
    }

    public void setProgramCategory(String programCategory) {
        this.programCategory = programCategory;
    }

    @Deprecated
    public String getProgramType() {
        return programType;
    }

    @Deprecated
    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public String getProduceDate() {
        return produceDate;
    }

    public void setProduceDate(String produceDate) {
        this.produceDate = produceDate;
    }

    /**
     * Description: 输出主要字段信息
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Covers only content id, title, summary image id, country, episode list, creation date,
        // definition, hot, num, score, run length and orderable. The episode list prints through
        // its own toString.
        String lcontentId = "contentId:" + mContentId + ",";
        String title = "title:" + mTitle + ",";
        String summaryMedium = "summaryMedium:" + mSummaryMedium + ",";
        String countryOfOrigin = "countryOfOrigin:" + mCountryOfOrigin + ",";
        String episodeList = "EpisodeList:" + mEpisodeList + ",";
        String creationDate = "creationDate:" + mCreationDate + ",";
        String definition = "definition:" + mDefinition + ",";
        String hot = "hot:" + mHot + ",";
        String num = "num:" + mNum + ",";
        String score = "score:" + mScore + ",";
        String runLength = "runLength:" + mRunLength + ",";
        String orderable = "orderable:" + mIsOrderable + "]";

        return lcontentId + title + summaryMedium + countryOfOrigin
                + episodeList + creationDate + definition + hot + num + score
                + runLength + orderable;
    }

    /**
     * Title: equals
     * Description: 重写equals
     *
     * @param hObj
     * @return boolean
     */
    @Override
    public boolean equals(Object hObj) {
        // The same reference short-circuits to true, while null and objects of other types are
        // never equal.
        if (this == hObj)
            return true;
        if (hObj == null)
            return false;
        if (hObj instanceof ProgramInfoVO) {
            ProgramInfoVO other = (ProgramInfoVO) hObj;
            // Only the content id is compared, case-sensitively. Titles, scores and the other
            // fields are ignored, so two objects with the same id but different data are equal.
            if (other.getContentId().equals(getContentId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Title: hashCode
     * Description: 重写hashcode
     *
     * @return int
     */
    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal objects produce equal hash
        // codes.
        return mContentId.hashCode();
    }

    /**
     * @return the picture
     */
    public Picture getPicture() {
        return picture;
    }

    /**
     * @param picture the picture to set
     */
    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    /**
     * Title: setEpisodeList
     *
     * @param hEpisodeList
     */
    public void setEpisodeList(List<EpisodeInfo> hEpisodeList) {
        // Stores the caller's list reference directly, so later changes to that list show through
        // getEpisodeList.
        this.mEpisodeList = hEpisodeList;
    }


    /**
     * Title: getEpisodeList
     *
     * @return List<EpisodeInfo>
     */
    public List<EpisodeInfo> getEpisodeList() {
        return mEpisodeList;
    }
}
