/*
 * Mutable holder for one comment. Votes, rating and date are kept as raw Strings with no parsing
 * or checks, so callers must convert them. Unlike the data classes, it is not Serializable.
 */
package com.huawei.videolibrary.platformCommon.mediawork.entity.comment;

public class Comment {
	private String summary;
	private String votes;
	private String rating;
	private String author;
	private String date;
	
	public String getAuthor() {
		return author;
	}
	public String getDate() {
		return date;
	}
	public String getRating() {
		return rating;
	}
	public String getSummary() {
		return summary;
	}
	public String getVotes() {
		return votes;
	}
	public void setAuthor(String aauthor) {
		author = aauthor;
	}
	public void setDate(String sdate) {
		date = sdate;
	}
	public void setRating(String srating) {
		rating = srating;
	}
	public void setSummary(String ssummary) {
		summary = ssummary;
	}
	public void setVotes(String svotes) {
		votes = svotes;
	}
	
	
}
