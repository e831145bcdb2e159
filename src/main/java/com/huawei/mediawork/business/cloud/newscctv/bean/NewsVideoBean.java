/*
 * Carries one news video's guid, channel, duration and three stream addresses: HLS, high-quality
 * MP4 and low-quality MP4. equals and hashCode both cover all six fields and accept null strings,
 * so beans that compare equal produce the same hash.
 */
package com.huawei.mediawork.business.cloud.newscctv.bean;

import android.text.TextUtils;

public class NewsVideoBean {
	private String guid;
	// 视频所属频道
	private String channel;
	// 视频时长
	private int duration;
	// hls视频地址
	private String hlsUrl;
	// 高清视频地址
	private String hMp4Url;
	// 低清视频地址
	private String lMp4Url;
	
	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getHlsUrl() {
		return hlsUrl;
	}

	public void setHlsUrl(String hlsUrl) {
		this.hlsUrl = hlsUrl;
	}

	public String gethMp4Url() {
		return hMp4Url;
	}

	public void sethMp4Url(String hMp4Url) {
		this.hMp4Url = hMp4Url;
	}

	public String getlMp4Url() {
		return lMp4Url;
	}

	public void setlMp4Url(String lMp4Url) {
		this.lMp4Url = lMp4Url;
	}

	@Override
	public String toString() {
		return "NewsVideoBean{guid='" + guid + "', channel='" + channel
				+ "', duration=" + duration + ", hlsUrl='" + hlsUrl + "', hMp4Url='"
				+ hMp4Url + "', lMp4Url='" + lMp4Url + "'}";
	}

	/**
	 * All five string fields, guid included, may be null; a null field equals only a null
	 * field. Because && stops at the first mismatch, differing durations return
	 * false before any string is read.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o instanceof NewsVideoBean) {
			NewsVideoBean that = (NewsVideoBean) o;
			return this.duration == that.duration
					&& TextUtils.equals(this.guid, that.guid)
					&& TextUtils.equals(this.channel, that.channel)
					&& TextUtils.equals(this.hlsUrl, that.hlsUrl)
					&& TextUtils.equals(this.hMp4Url, that.hMp4Url)
					&& TextUtils.equals(this.lMp4Url, that.lMp4Url);
		}
		return false;
	}

	/**
	 * Maps null to 0 so that hashCode matches equals: TextUtils.equals treats two nulls as equal,
	 * so two beans with the same null fields must hash alike.
	 */
	private static int hash(String s) {
		return s == null ? 0 : s.hashCode();
	}

	@Override
	public int hashCode() {
		// Fields are folded in declaration order with multiplier 31, and duration is added as is.
		// The order differs from the order of the equals checks, which is harmless because only
		// equality of results matters.
		int result = hash(guid);
		result = 31 * result + hash(channel);
		result = 31 * result + duration;
		result = 31 * result + hash(hlsUrl);
		result = 31 * result + hash(hMp4Url);
		result = 31 * result + hash(lMp4Url);
		return result;
	}
	
	
}
