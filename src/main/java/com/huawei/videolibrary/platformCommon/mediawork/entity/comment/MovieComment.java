/*
 * Serializable holder for one user comment on a program, with every value kept as a String and set
 * through plain setters. Equality and hashing both use the same three fields, programID, comment
 * and author, so the pair stays consistent for hash-based sets and maps.
 */
package com.huawei.videolibrary.platformCommon.mediawork.entity.comment;

import java.io.Serializable;

/** 影片点评(剧评，片评，专辑评论，个人电台节目评论) */
public class MovieComment implements Serializable
{
	/** 每个节目的内部唯一ID */
	private String programID;
	/** 作者 */
	private String author;
	/** 媒体名称或媒体包名称 */
	private String title;
	/** 用户评论内容 */
	private String comment;
	/** 赞的数量 */
	private String zanCount;
	/** 产生时间 发表时间 */
	private String publishDate;

	/** 用户对媒体综合评分 */
	private String rating;

	@Override
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		// A null argument fails this test and returns false, and instances of subclasses pass it.
		if (!(object instanceof MovieComment))
		{
			return false;
		}
		MovieComment other = (MovieComment) object;
		// Equality uses only programID, comment and author. This object's three fields must be
		// non-null, or equals throws NullPointerException.
		return programID.equals(other.programID) && comment.equals(other.comment) && author.equals(other.author);
	}

	@Override
	public int hashCode()
	{
		// Unlike equals, hashing treats a null field as 0, so an object with all three fields null
		// hashes to 0 without throwing.
		int result = programID == null ? 0 : programID.hashCode();
		// Multiplying by 31 makes field order matter: comment "a" with author "b" hashes
		// differently from comment "b" with author "a".
		result = 31 * result + (comment == null ? 0 : comment.hashCode());
		result = 31 * result + (author == null ? 0 : author.hashCode());
		return result;
	}

	public String getAuthor()
	{
		return author;
	}

	public String getComment()
	{
		return comment;
	}

	public String getProgramID()
	{
		return programID;
	}

	public String getPublishDate()
	{
		return publishDate;
	}

	public String getRating()
	{
		return rating;
	}

	public String getTitle()
	{
		return title;
	}

    public String getZanCount() {
        return zanCount;
    }

    public void setAuthor(String author)
	{
		this.author = author;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public void setProgramID(String programID)
	{
		this.programID = programID;
	}

	public void setPublishDate(String publishDate)
	{
		this.publishDate = publishDate;
	}

	public void setRating(String rating)
	{
		this.rating = rating;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

    public void setZanCount(String zanCount) {
        this.zanCount = zanCount;
    }

    @Override
	public String toString()
	{
		// Prints author, programID, comment and zanCount; title, rating and publishDate are left
		// out.
		return "MovieComment{, author='" + author + '\'' + ", programID='" + programID + '\'' + ", comment='" + comment + '\'' + ", zanCount=" + zanCount + '\'' + '}';
	}

}
