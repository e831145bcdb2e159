/*
 * Carries one award as three strings: title, time and details. The time stays text, so no date
 * parsing or validation happens here.
 */
package com.huawei.mediawork.data;

/**
 * 一项获奖
 */
public class RewardInfo {

    private String rewardsTitle;
    private String rewardsTime;
    private String rewardsDetails;

    public void setRewardsTitle(String rewardsTitle) {
        this.rewardsTitle = rewardsTitle;
    }

    public void setRewardsTime(String rewardsTime) {
        this.rewardsTime = rewardsTime;
    }

    public void setRewardsDetails(String rewardsDetails) {
        this.rewardsDetails = rewardsDetails;
    }
}
