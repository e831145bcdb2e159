/*
 * Holds one provider record as a serializable bean: identifiers, name, logo URL, rating, episode
 * count and list, plus several free-form string attributes, all set and read through plain
 * accessors with no validation. Identity is defined by name alone. equals compares names without
 * regard to case, and hashCode folds each character the same way so that records equal under
 * equals share a hash value. toString prints only the id and name.
 */
package com.huawei.mediawork.openapi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Description：CP供应商信息
 *
 */

public class CPInfoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mId;

    private String mName;

    private String mLogoUrl;

    private String mVId;

    private String mPay;

    private String mDefinition;


    private String mNetworkRate;
    private double mScore;
    private int totalEpisode;
    private String updateDscription;

    public String getUpdateDscription() {
        return updateDscription;
    }


    public void setUpdateDscription(String updateDscription) {
        this.updateDscription = updateDscription;
    }


    public String getNetworkRate() {
        return mNetworkRate;
    }


    public void setNetworkRate(String networkRate) {
        mNetworkRate = networkRate;
    }


    public double getScore() {
        return mScore;
    }


    public void setScore(double score) {
        mScore = score;
    }


    public int getTotalEpisode() {
        return totalEpisode;
    }


    public void setTotalEpisode(int totalEpisode) {
        this.totalEpisode = totalEpisode;
    }


    public List<EpisodeInfoVO> getEpisodes() {
        return episodes;
    }


    public void setEpisodes(List<EpisodeInfoVO> episodes) {
        this.episodes = episodes;
    }

    /**
     * The episode list is stored by reference, so the getter returns the same list object the
     * setter received.
     */
    private List<EpisodeInfoVO> episodes;

    public String getDefinition() {
        return mDefinition;
    }


    public String getId() {
        return mId;
    }


    public String getLogoUrl() {
        return mLogoUrl;
    }


    public String getName() {
        return mName;
    }


    public String getPay() {
        return mPay;
    }


    public String getVId() {
        return mVId;
    }


    public void setDefinition(String hDefinition) {
        this.mDefinition = hDefinition;
    }

    public void setId(String hId) {
        this.mId = hId;
    }

    public void setLogoUrl(String hLogoUrl) {
        this.mLogoUrl = hLogoUrl;
    }


    public void setName(String hName) {
        this.mName = hName;
    }


    public void setPay(String hPay) {
        this.mPay = hPay;
    }


    public void setVId(String hVId) {
        this.mVId = hVId;
    }


    @Override
    public String toString() {
        return "[id: " + mId + ", name: " + mName + "]";
    }

    // CPs are equal when their names match, ignoring case
    @Override
    public boolean equals(Object hObj) {
        if (this == hObj)
            return true;
        if (hObj == null)
            return false;
        // Any subclass instance also passes this check, and fields such as id are not compared, so
        // two records with different ids but the names "Abc" and "ABC" are equal.
        if (hObj instanceof CPInfoVO) {
            CPInfoVO other = (CPInfoVO) hObj;
            if (other.getName().equalsIgnoreCase(getName()))
                return true;

        }
        return false;
    }


    @Override
    public int hashCode() {
        int h = 0;
        for (int i = 0; i < mName.length(); i++) {
            // Each character is upper-cased and then lower-cased before it is mixed in with the
            // usual 31 multiplier, matching the per-character case folding of equalsIgnoreCase.
            // For example, "Ab" and "aB" both hash to 31*97+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(mName.charAt(i)));
        }
        return h;
    }

    private String mCategory;


    public String getCategory() {
        return mCategory;
    }


    public void setCategory(String category) {
        this.mCategory = category;
    }

    private String mVip;

    public String getVip() {
        return mVip;
    }


    public void setVip(String vip) {
        this.mVip = vip;
    }


}
