/*
 * Groups the play details of one film at one cinema: ids, length and release date as strings, a
 * float score, an IMAX flag, a language string and a list of FilmDayInfo day entries. Every field
 * is set and read through plain accessors with no checks.
 */
package com.huawei.mediawork.data;

import java.util.List;

public class FilmPlayInfo{
	private String programId;
	private String cinemaUid;  //影院code
	private String length;     //播放时长
	private String releaseDate; //影片上映时间
	private String originalId;
	private float score;       // 影片评分
	/**
	 * The accessors follow the boolean bean style: isImax reads this field and setImax writes it.
	 */
	private boolean isImax ;   //是否IMAX
	/**
	 * setDays keeps the list it is given, so later changes to that list show through getDays.
	 */
	private List<FilmDayInfo >  days; 
	private String lan;

	public String getProgramId() {
		return programId;
	}
	public void setProgramId(String programId) {
		this.programId = programId;
	}
	public String getCinemaUid() {
		return cinemaUid;
	}
	public void setCinemaUid(String cinemaUid) {
		this.cinemaUid = cinemaUid;
	}
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public String getReleaseDate() {
		return releaseDate;
	}
	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}
	public String getOriginalId() {
		return originalId;
	}
	public void setOriginalId(String originalId) {
		this.originalId = originalId;
	}
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}
	public boolean isImax() {
		return isImax;
	}
	public void setImax(boolean isImax) {
		this.isImax = isImax;
	}
	public List<FilmDayInfo> getDays() {
		return days;
	}
	public void setDays(List<FilmDayInfo> days) {
		this.days = days;
	}
	public String getLan() {
		return lan;
	}
	public void setLan(String lan) {
		this.lan = lan;
	}
	
}
