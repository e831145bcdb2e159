/*
 * Holds one award entry for a cast member as eight String fields with plain accessors. Every
 * value, including the yes/no-like ones, is stored as a String and returned exactly as it was set,
 * with no parsing or checks.
 */
package com.huawei.mediawork.data;

public class CastAwardDetailInfo {

    /**
     * Stored as a String rather than a boolean, so callers must interpret whatever text the data
     * source supplied.
     */
    private String isNominate;
    private String mediaName;
    private String mediaPicture;
    /**
     * Also a String, so it needs the same interpretation as isNominate.
     */
    private String playable;
    private String prize;
    private String programId;
    private String session;
    /**
     * A String, so a year that is not numeric is kept as given.
     */
    private String year;
    
    public String getPrize() {
        return prize;
    }
    
    public String getIsNominate() {
        return isNominate;
    }
    
    public String getMediaName() {
        return mediaName;
    }
    
    public String getMediaPicture() {
        return mediaPicture;
    }
    
    public String getProgramId() {
        return programId;
    }
    
    public String getPlayable() {
        return playable;
    }
    
    public void setPrize(String prize) {
        this.prize = prize;
    }
    
    public void setIsNominate(String isNominate) {
        this.isNominate = isNominate;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setMediaPicture(String mediaPicture) {
        this.mediaPicture = mediaPicture;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setPlayable(String playable) {
        this.playable = playable;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
