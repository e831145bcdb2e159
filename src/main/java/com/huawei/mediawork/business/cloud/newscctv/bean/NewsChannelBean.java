/*
 * Carries one news channel's title and its two addresses.
 */
package com.huawei.mediawork.business.cloud.newscctv.bean;

public class NewsChannelBean {
	// 频道名称
	private String title;
	// 动态URL
	private String trendsURL;
	// 静态URL
	private String staticURL;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTrendsURL() {
		return trendsURL;
	}
	public void setTrendsURL(String trendsURL) {
		this.trendsURL = trendsURL;
	}
	public String getStaticURL() {
		return staticURL;
	}
	public void setStaticURL(String staticURL) {
		this.staticURL = staticURL;
	}
	@Override
	public String toString() {
		return "NewsChannelBean{title='" + title + "', trendsURL='" + trendsURL
				+ "', staticURL='" + staticURL + "'}";
	}
	/**
	 * Equality and hashCode both use all three fields, so beans that are equal also hash alike.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o instanceof NewsChannelBean) {
			NewsChannelBean that = (NewsChannelBean) o;
			return this.title.equals(that.title)
					&& this.trendsURL.equals(that.trendsURL)
					&& this.staticURL.equals(that.staticURL);
		}
		return false;
	}
	@Override
	public int hashCode() {
		// Folds the fields in title, trendsURL, staticURL order, multiplying the running total by
		// 31 before each one is added.
		int result = title.hashCode();
		result = 31 * result + trendsURL.hashCode();
		result = 31 * result + staticURL.hashCode();
		return result;
	}
}
