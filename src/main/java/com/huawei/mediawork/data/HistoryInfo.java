/*
 * Holds one viewing-history record: who watched which content, the total length and position as
 * ints, the creation time as a string, and episode, category and summary text. Records sort by
 * creation time read as a number, with the largest first. Two records are equal when both username
 * and content reference id match, and hashCode uses the same two fields so equal records hash
 * alike.
 */
package com.huawei.mediawork.data;

import android.text.TextUtils;

import com.huawei.mediawork.lib.tools.Utils;

import org.jsoup.helper.StringUtil;

public class HistoryInfo implements Comparable<HistoryInfo> {
    private String viewrecordid;
    private String customerid;
    private String username;
    private String contentrefid;
    private String contentname;
    private String cpid;
    private String originaldeviceid;
    /**
     * getDuration and setDuration read and write this field.
     */
    private int totaltimeinsec;
    private int position;
    private String creationtime;
    private String episodeName;
    private String episodeId;
    private String programCategory;
    private String mSummaryMedium;
    private static final long serialVersionUID = 1L;
    
    public String getEpisodeId() {
		return episodeId;
	}

	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
	}

	public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }
    
    public String getViewRecordId() {
        return viewrecordid;
    }
    
    public void setViewRecordId(String viewRecordId) {
        this.viewrecordid = viewRecordId;
    }
    
    public String getCustomerId() {
        return customerid;
    }
    
    public void setCustomerId(String customerId) {
        this.customerid = customerId;
    }
    
    public String getUserName() {
        return username;
    }
    
    public void setUserName(String userName) {
        this.username = userName;
    }
    
    public String getContentId() {
        return contentrefid;
    }
    
    public void setContentId(String contentId) {
        this.contentrefid = contentId;
    }
    
    public String getContentName() {
        return contentname;
    }
    
    public void setContentName(String contentName) {
        this.contentname = contentName;
    }
    
    public String getCpId() {
        return cpid;
    }
    
    public void setCpId(String cpId) {
        this.cpid = cpId;
    }
    
    public String getOriginalDeviceId() {
        return originaldeviceid;
    }
    
    public void setOriginalDeviceId(String originalDeviceId) {
        this.originaldeviceid = originalDeviceId;
    }
    
    public int getDuration() {
        return totaltimeinsec;
    }
    
    public void setDuration(int duration) {
        this.totaltimeinsec = duration;
    }
    
    public int getPosition() {
        return position;
    }
    
    public void setPosition(int position) {
        this.position = position;
    }
    
    public String getCreationTime() {
        return creationtime;
    }
    
    public void setCreationTime(String creationTime) {
        this.creationtime = creationTime;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public String getProgramCategory() {
		return programCategory;
	}

	public void setProgramCategory(String programCategory) {
		this.programCategory = programCategory;
	}
	public String getSummaryMedium() {
		return mSummaryMedium;
	}

	public void setSummaryMedium(String mSummaryMedium) {
		this.mSummaryMedium = mSummaryMedium;
	}



	/**
	 * Orders by creationtime parsed as a long, larger values first: this "200" against another
	 * "100" gives -1, so this record sorts ahead. If either time is empty or is not made only of
	 * digits by jsoup's isNumeric, the method returns 0 and the pair is treated as equal.
	 */
	@Override
    public int compareTo(HistoryInfo another) {
        String anotherCreationTime = another.getCreationTime();
        int changeFlag = 0;
        if (TextUtils.isEmpty(anotherCreationTime)
                || !StringUtil.isNumeric(this.creationtime)) {
            return changeFlag;
        }
        if (TextUtils.isEmpty(anotherCreationTime) || !StringUtil.isNumeric(anotherCreationTime)) {
            return changeFlag;
        }
        // Both strings have passed the digit check, so only digit-only text reaches the parser.
        long anotherTime = Utils.parseLong(anotherCreationTime);
        long thisTime = Utils.parseLong(this.creationtime);
        if (thisTime > anotherTime) {
            return -1;
        } else if (thisTime == anotherTime) {
            return changeFlag;
        } else {
            return 1;
        }
    }

	/**
	 * Equal when both username and contentrefid match. Any other object falls back to
	 * Object.equals identity. Both fields on this object must be non-null for the match to run.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof HistoryInfo){
			HistoryInfo info = (HistoryInfo)o;
			return this.username.equals(info.username) && this.contentrefid.equals(info.contentrefid);
		}
		return super.equals(o);
	}
	
	/**
	 * Combines the same two fields as equals and counts null as 0: with a username hash h and a
	 * contentrefid hash c, the result is 31 * h + c.
	 */
	@Override
	public int hashCode() {
		int result = username == null ? 0 : username.hashCode();
		return 31 * result + (contentrefid == null ? 0 : contentrefid.hashCode());
	}

	/**
	 * Shows only username and contentname, e.g. HistoryInfo{username='u1', contentname='Film'}.
	 */
	@Override
	public String toString() {
		return "HistoryInfo{" +
				"username='" + username + '\'' +
				", contentname='" + contentname + '\'' +
				'}';
	}
}
