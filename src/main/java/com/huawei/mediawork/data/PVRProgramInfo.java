/*
 * Holder of one network recording, with all nine fields kept as text. Only pvrctntId,
 * liveProgramId and status can be read back; user, channel, program name, start time and duration
 * are write-only here.
 */
package com.huawei.mediawork.data;

/**
 * 网络录像节目
 */
public class PVRProgramInfo {

    private String userId;
    private String pvrctntId;
    private String channelId;
    private String channelName;
    private String liveProgramId;
    private String liveProgramName;
    /**
     * status is free text: the class accepts any value, so the set of states is whatever the
     * setter's callers use.
     */
    private String status;
    /**
     * startTime and duration are plain strings, not checked and not tied to each other.
     */
    private String startTime;
    private String duration;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPvrctntId() {
        return pvrctntId;
    }

    public void setPvrctntId(String pvrctntId) {
        this.pvrctntId = pvrctntId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getLiveProgramId() {
        return liveProgramId;
    }

    public void setLiveProgramId(String liveProgramId) {
        this.liveProgramId = liveProgramId;
    }

    public void setLiveProgramName(String liveProgramName) {
        this.liveProgramName = liveProgramName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
