/*
 * Carries one news summary: its id, title, type, poster image address, guid and publish time.
 * equals and hashCode use the same six fields, so equal beans hash alike. Only posterPaht is
 * compared and hashed with an explicit null check.
 */
package com.huawei.mediawork.business.cloud.newscctv.bean;

public class NewsSummaryBean {
	// 新闻ID
	private String id;
	// 新闻标题
	private String title;
	// 新闻类型
	private String type;
	// 新闻的Logo图片URL
	private String posterPaht;
	// GUID
	private String guid;
	// 新闻发布的时间
	private long publishTime;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getPosterPaht() {
		return posterPaht;
	}
	public void setPosterPaht(String posterPaht) {
		this.posterPaht = posterPaht;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public long getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}
	@Override
	public String toString() {
		return "NewsSummaryBean{id='" + id + "', title='" + title + "', type='"
				+ type + "', posterPaht='" + posterPaht + "', guid='" + guid
				+ "', publishTime=" + publishTime + "}";
	}
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o instanceof NewsSummaryBean) {
			NewsSummaryBean that = (NewsSummaryBean) o;
			return this.publishTime == that.publishTime
					&& this.id.equals(that.id)
					&& this.title.equals(that.title)
					&& this.type.equals(that.type)
					&& (this.posterPaht != null ? this.posterPaht.equals(that.posterPaht) : that.posterPaht == null)
					&& this.guid.equals(that.guid);
		}
		return false;
	}
	@Override
	public int hashCode() {
		int result = id.hashCode();
		result = 31 * result + title.hashCode();
		result = 31 * result + type.hashCode();
		result = 31 * result + (posterPaht != null ? posterPaht.hashCode() : 0);
		result = 31 * result + guid.hashCode();
		// Folds the 64-bit time into an int by XORing its high half into its low half. For
		// example, publishTime 1L << 32 becomes 0x100000001, which casts to 1.
		result = 31 * result + (int) (publishTime ^ (publishTime >>> 32));
		return result;
	}
}
