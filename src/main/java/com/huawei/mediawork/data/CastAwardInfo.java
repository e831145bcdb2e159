/*
 * Groups one award name with its CastAwardDetailInfo entries. The list is stored and returned by
 * reference, so changes made through the getter show up in this object.
 */
package com.huawei.mediawork.data;

import java.util.List;

public class CastAwardInfo {

    private String award;
    private List<CastAwardDetailInfo> castAwardDetailList;

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public List<CastAwardDetailInfo> getCastAwardDetailList() {
        return castAwardDetailList;
    }

    public void setCastAwardDetailList(List<CastAwardDetailInfo> castAwardDetailList) {
        this.castAwardDetailList = castAwardDetailList;
    }
}
