/*
 * Serializable carrier of what is needed to open a program's detail view: the program, provider
 * id, term, episode id, play time, a play-other flag and the source of the request. Callers fill
 * it through setters and pass it along whole. isPlayNow classifies the request by its source
 * alone.
 */
package com.huawei.android.mediawork.entity;

import com.huawei.mediawork.data.ProgramInfo;

import java.io.Serializable;

public class DetailIntentInfo implements Serializable {
    public enum InfoFrom {
        RECOMMEND, RECOMMEND_PLAY, HISTORY, TVNOW, TVNOWPLAY, FAVORITE, WX
    }

    /**
     * Keep this value unchanged so instances serialized earlier still deserialize; a different id
     * makes deserialization fail with InvalidClassException.
     */
    private static final long serialVersionUID = -2695210707057742736L;

    private boolean isPlayOther;

    private String playTime;

    private ProgramInfo programInfo;

    private String cpId;

    private String term;

    private String episodeId;

    private InfoFrom infoFrom;

    /**
     * True only for RECOMMEND_PLAY, HISTORY, TVNOWPLAY and WX; RECOMMEND, TVNOW, FAVORITE and an
     * unset (null) source all give false, e.g. a request marked FAVORITE returns false.
     */
    public boolean isPlayNow() {
        return InfoFrom.RECOMMEND_PLAY == infoFrom || InfoFrom.HISTORY == infoFrom
                || InfoFrom.TVNOWPLAY == infoFrom || InfoFrom.WX == infoFrom;
    }

    public ProgramInfo getProgramInfo() {
        return programInfo;
    }

    public void setProgramInfo(ProgramInfo programInfo) {
        this.programInfo = programInfo;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public InfoFrom getInfoFrom() {
        return infoFrom;
    }

    public void setInfoFrom(InfoFrom infoFrom) {
        this.infoFrom = infoFrom;
    }

    public boolean isPlayOther() {
        return isPlayOther;
    }

    public void setPlayOther(boolean isPlayOther) {
        this.isPlayOther = isPlayOther;
    }
}
