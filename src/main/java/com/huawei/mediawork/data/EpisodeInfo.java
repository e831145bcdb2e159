/*
 * Holds one episode of a series: an id, the parent series id, the episode number, a term, a photo,
 * a subtitle, a vip flag and the provider play list. compareTo orders episodes by num only when
 * both nums are all digits. The static helpers check for digits and strip non-digits, and getTerm
 * uses them to return only the digits of the stored term.
 */
package com.huawei.mediawork.data;

import android.text.TextUtils;

import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.videolibrary.platformCommon.mediawork.data.CpPlayInfo;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class EpisodeInfo implements Serializable, Comparable<EpisodeInfo> {

    private static final long serialVersionUID = 1L;

    /**
     * 剧集的唯一ID
     */
    private String id;

    /**
     * 剧集所在的电视剧的ID
     */
    private String superCid;
    
    /**
     * 剧集在电视剧中所处的排行，即第几集，
     */
    private String num;

    /**
     * 剧集的简介
     */
    private String description;

    /**
     * Stored raw. getTerm reduces it to digits when it is read.
     */
    private String term;

    private String photoPath;
    
    private String subTitle;

    /**
     * Defaults to "N" and accepts any string.
     */
    private String vip = "N";

    private List<CpPlayInfo> playInfoList;

    public String getSuperCid() {
        return superCid;
    }

    public void setSuperCid(String superCid) {
        this.superCid = superCid;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * @return the term
     */
    public String getTerm() {
        // The null check matters because formatToNumricString would throw on null. For example,
        // "Ep. 12" is returned as "12", and null stays null.
        if (term != null) {
            return formatToNumricString(term);
        }

        return term;
    }

    /**
     * @param term the term to set
     */
    public void setTerm(String term) {
        this.term = term;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the num
     */
    public String getNum() {
        return num;
    }

    /**
     * @param num the num to set
     */
    public void setNum(String num) {
        this.num = num;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Any empty num, or any num with a non-digit, makes the result 0, so such episodes count as
     * equal to every other episode. For example, "3" against "10" gives 3 - 10 = -7, which returns
     * -1, while "3a" against "1" returns 0.
     */
    @Override
    public int compareTo(EpisodeInfo another) {
        String anotherNum = another.getNum();

        if (!TextUtils.isEmpty(num) && !TextUtils.isEmpty(anotherNum)) {
            if (NumberUtils.isDigits(num) && NumberUtils.isDigits(anotherNum)) {
                int difference = Utils.parseInt(num) - Utils.parseInt(anotherNum);

                if (difference > 0) {
                    return 1;
                }

                if (difference < 0) {
                    return -1;
                }
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        // Prints the raw term, which can differ from getTerm's digits-only value.
        return "EpisodeInfo [id=" + id + ", num=" + num + ", description=" + description + ", term=" + term
                + ", photoPath=" + photoPath + ", subTitle=" + subTitle + ", vip=" + vip + ", superCid=" + superCid
                + ", playInfoList=" + playInfoList + "]";
    }

    /**
     * Returns the input unchanged when it is all digits; otherwise it keeps only the digit
     * characters, so "  " or "abc" gives "". A null input throws at string.length().
     */
    public static String formatToNumricString(String string) {
        if (!isDigit(string)) {
            StringBuffer digits = new StringBuffer();
            for (int i = 0; i < string.length(); i++) {
                char ch = string.charAt(i);
                if (Character.isDigit(ch)) {
                    digits.append(ch);
                }
            }
            return digits.toString();
        }
        return string;
    }

    /**
     * Empty or whitespace-only input gives false. Character.isDigit also accepts Unicode digits
     * outside 0-9.
     */
    public static boolean isDigit(String string) {
        if (!isEmpty(string)) {
            for (int i = 0; i < string.length(); i++) {
                char ch = string.charAt(i);
                if (!Character.isDigit(ch)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Whitespace-only strings count as empty because of trim().
     */
    public static boolean isEmpty(String string) {
        return string == null || string.trim().length() == 0;
    }

    /**
     * Returns the same list reference that setPlayInfo stored.
     */
    public List<CpPlayInfo> getPlayInfo() {
        return playInfoList;
    }

    public void setPlayInfo(List<CpPlayInfo> cpPlayInfo) {
        this.playInfoList = cpPlayInfo;
    }

   
}
