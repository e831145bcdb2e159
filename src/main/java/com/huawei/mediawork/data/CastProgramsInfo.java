/*
 * Write-only holder for one program entry; every field, score and playable included, is stored as
 * text. Nothing here checks that the score is numeric or what playable contains.
 */
package com.huawei.mediawork.data;

/**
 * 明星参演的节目
 */
public class CastProgramsInfo {

    private String definition;
    private String mediaName;
    private String mediaType;
    private String picture;
    private String playable;
    private String programId;
    private String score;

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPlayable(String playable) {
        this.playable = playable;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
