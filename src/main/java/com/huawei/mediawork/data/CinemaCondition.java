/*
 * Read-only cinema query: only getters are declared, so fields keep their defaults of null, 0 or
 * false unless set from outside this class. Location is two doubles and an int radius. Ordering is
 * four separate flags, and nothing stops several from being true at once. Paging is pageSize plus
 * pageNum.
 */
package com.huawei.mediawork.data;

/**
 * 影院查询条件
 */
public class CinemaCondition {

    private String programId;
    private double lat;
    private double lng;
    private int radius;
    private String region;
    private boolean orderComment;
    private boolean orderLowestPrice;
    private boolean orderOverallRating;
    private boolean orderDistance;
    private int pageSize;
    private int pageNum;

    public String getProgramId() {
        return programId;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getRadius() {
        return radius;
    }

    public String getRegion() {
        return region;
    }

    public boolean isOrderComment() {
        return orderComment;
    }

    public boolean isOrderLowestPrice() {
        return orderLowestPrice;
    }

    public boolean isOrderOverallRating() {
        return orderOverallRating;
    }

    public boolean isOrderDistance() {
        return orderDistance;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }
}
