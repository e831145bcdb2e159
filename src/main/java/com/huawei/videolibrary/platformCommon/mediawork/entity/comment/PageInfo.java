/*
 * Mutable paging holder for start index, page count and total count; every value defaults to 0,
 * and setters accept any int without range checks.
 */
package com.huawei.videolibrary.platformCommon.mediawork.entity.comment;

public class PageInfo {
	private int count;
	private int startIndex;
	private int totalCount;
	
	public int getCount() {
		return count;
	}
	public int getStartIndex() {
		return startIndex;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setCount(int scount) {
		count = scount;
	}
	public void setStartIndex(int sstartIndex) {
		startIndex = sstartIndex;
	}
	public void setTotalCount(int stotalCount) {
		totalCount = stotalCount;
	}

	
}
