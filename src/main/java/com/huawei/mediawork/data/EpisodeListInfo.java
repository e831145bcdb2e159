/*
 * Holds a run of episodes together with a start index and a total count, with plain accessors and
 * a toString. The three values are set independently of one another.
 */
package com.huawei.mediawork.data;

import java.util.List;

public class EpisodeListInfo {
	private int mStartIndex;
	private List<EpisodeInfo> mEpisodeList;
	/**
	 * Nothing ties mTotal to mEpisodeList.size() or to mStartIndex; whatever the setters receive
	 * is what is kept.
	 */
	private int mTotal;
	
	public void setEpisodeList(List<EpisodeInfo> hEpisodeList) {
		this.mEpisodeList = hEpisodeList;
	}
	
	public List<EpisodeInfo> getEpisodeList() {
		return mEpisodeList;
	}
	
	public void setStartIndex(int index) {
		this.mStartIndex = index;
	}
	
	public int getStartIndex() {
		return mStartIndex;
	}
	
	public void setTotal(int total) {
		this.mTotal = total;
	}
	
	public int getTotal() {
		return mTotal;
	}
	
	@Override
	public String toString() {
		// A null list prints as "null" within the result.
		String episodeListPart = "[mEpisodeList:" + mEpisodeList + ",";
		String startIndexPart = "mStartIndex:" + mStartIndex + ",";
		String totalPart = "mTotal:" + mTotal + ",";
		
		return episodeListPart + startIndexPart + totalPart;
	}
	
}
