/*
 * Combines a local and a cloud INewsClient behind the same interface. Category lists are merged
 * from both clients, while news lists and play-info lists are routed to exactly one of them by the
 * ID passed in. Both delegates are fixed at construction, and getCategoryList skips whichever one
 * is null.
 */
package com.huawei.mediawork.business.manager;

import com.huawei.mediawork.business.INewsClient;
import com.huawei.mediawork.entity.NewsCategory;
import com.huawei.mediawork.entity.NewsInfoList;
import com.huawei.mediawork.entity.NewsPlayInfo;
import com.huawei.videolibrary.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsClientManager implements INewsClient {
	private final INewsClient mLocalNewsClient;
	private final INewsClient mCloudNewsClient;

	public NewsClientManager(INewsClient localNewsClient,
			INewsClient cloudNewsClient) {
		mLocalNewsClient = localNewsClient;
		mCloudNewsClient = cloudNewsClient;
	}

	@Override
	public List<NewsCategory> getCategoryList(String categoryID) {
		// Local categories come first and cloud ones after; an entry returned by both clients
		// appears twice.
		List<NewsCategory> newsCategoryList = new ArrayList<NewsCategory>();
		if (mLocalNewsClient != null) {
			newsCategoryList.addAll(mLocalNewsClient
					.getCategoryList(categoryID));
		}
		if (mCloudNewsClient != null) {
			newsCategoryList.addAll(mCloudNewsClient
					.getCategoryList(categoryID));
		}
		return newsCategoryList;
	}

	@Override
	public NewsInfoList getNewsList(String categoryID, int pageIndex,
			int pageSize) {
		// Page numbering starts at 1, so pageIndex 0 is rejected, as is a pageSize of 0 or less;
		// the check runs before either delegate is called.
		if (StringUtil.isEmpty(categoryID) || pageIndex <= 0 || pageSize <= 0) {
			throw new IllegalArgumentException(
					"Illeage params in method getNewsList");
		}
		NewsInfoList programListInfo;
		// Only the exact ID "LC000000" goes to the local client; every other non-empty ID goes to
		// the cloud client.
		if ("LC000000".equals(categoryID)) {
			programListInfo = mLocalNewsClient.getNewsList(categoryID,
					pageIndex, pageSize);
		} else {
			programListInfo = mCloudNewsClient.getNewsList(categoryID,
					pageIndex, pageSize);
		}
		return programListInfo;
	}

	@Override
	public List<NewsPlayInfo> getNewsPlayInfoList(String playInfoID) {

		if (StringUtil.isEmpty(playInfoID)) {
			throw new IllegalArgumentException(
					"Illeage params in method getNewsPlayInfoList");
		}
		// IDs beginning with "news", such as "news123", are served locally. The prefix check is
		// case-sensitive, so "News123" goes to the cloud client.
		return playInfoID.startsWith("news") ? mLocalNewsClient
				.getNewsPlayInfoList(playInfoID) : mCloudNewsClient
				.getNewsPlayInfoList(playInfoID);

	}
}
