/*
 * Pairs one ProgramInfo with its RewardInfo list; the setter stores the caller's list reference
 * itself, without copying it.
 */
package com.huawei.mediawork.data;

import java.util.List;

/**
 * 节目及其获奖列表
 */
public class ProgramRewardInfo {

    private ProgramInfo programInfo;
    private List<RewardInfo> list;

    public void setProgramInfo(ProgramInfo programInfo) {
        this.programInfo = programInfo;
    }

    public void setList(List<RewardInfo> list) {
        this.list = list;
    }
}
