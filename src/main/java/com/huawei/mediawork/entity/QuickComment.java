/*
 * Holds a comment text tied to a program ID and a user ID, with two long values, duration and
 * timestamp, whose units this class does not fix. Every field has a plain getter and setter, and
 * nothing is validated.
 */
package com.huawei.mediawork.entity;

public class QuickComment {
    private String programID;
    private String userID;
    private long duration;
    private long timestamp;
    private String comment;

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
