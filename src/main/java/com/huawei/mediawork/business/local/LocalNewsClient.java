/*
 * Serves news from bundled offline data instead of a server: getCategoryList reports one fixed
 * category, getNewsList pages through a JSON list of video news, and getNewsPlayInfoList picks the
 * play entries for one news item. Both JSON readers load the file named by a protected field
 * through JsonFileDataHelper, then rewrite image and video references into local file paths with
 * OfflineDataFileHelper. Failures inside them are caught and printed, so each method returns a
 * list, possibly empty or partly filled.
 */
package com.huawei.mediawork.business.local;

import android.content.Context;

import com.huawei.mediawork.business.INewsClient;
import com.huawei.mediawork.business.parser.NewsPlayInfoParser;
import com.huawei.mediawork.business.parser.NewsProgramParser;
import com.huawei.mediawork.entity.NewsCategory;
import com.huawei.mediawork.entity.NewsInfoList;
import com.huawei.mediawork.entity.NewsPlayInfo;
import com.huawei.mediawork.entity.NewsProgram;
import com.huawei.mediawork.util.JsonFileDataHelper;
import com.huawei.mediawork.util.OfflineDataFileHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalNewsClient implements INewsClient {
	protected Context mContext;

	protected JsonFileDataHelper mHelper;

	protected OfflineDataFileHelper mDataFileHelper;

	/**
	 * ID of the single category getCategoryList returns; getNewsList does not check it and tags
	 * each program with whatever categoryID it is given.
	 */
	public static final String LOCAL_NEW_CATEGORY = "LC000000";

	/**
	 * JSON file getNewsList reads; its root must hold a "local_video_news_data" object with a
	 * "video_news" array.
	 */
	protected String mLocalNewsJsonFileName;

	/**
	 * JSON file getNewsPlayInfoList reads; its root must hold a "local_video_news_videos_data"
	 * object with a "video_info" array.
	 */
	protected String mLocalNewsPlayInfoJsonFileName;

	public LocalNewsClient(Context context) {
		// Keeping the application context avoids holding on to a shorter-lived context passed in.
		mContext = context.getApplicationContext();
		mHelper = JsonFileDataHelper.getInstance(mContext);
		mDataFileHelper = OfflineDataFileHelper.getsInstance(mContext);
	}

	@Override
	public List<NewsCategory> getCategoryList(String superCategoryID) {
		// superCategoryID is ignored; every call builds the same one-element list.
		List<NewsCategory> categoryList = new ArrayList<NewsCategory>();
		NewsCategory category = new NewsCategory();
		categoryList.add(category);
		category.setCategoryID(LOCAL_NEW_CATEGORY);
		category.setSuperCategoryID(null);
		category.setCategoryName("localNews");
		category.setHasSubcategory(false);
		category.setImageUrl("");
		return categoryList;
	}

	@Override
	public NewsInfoList getNewsList(String categoryID, int pageIndex,
			int pageSize) {
		NewsInfoList infoList = new NewsInfoList(pageIndex, pageSize);
		try {
			JSONObject rootObj = mHelper.getJsonRootObject(mLocalNewsJsonFileName);
			if (rootObj == null) {
				return infoList;
			}
			// getJSONObject and getJSONArray throw when a key is missing, and the catch below
			// turns that into an empty list.
			JSONObject dataObj = rootObj.getJSONObject("local_video_news_data");
			JSONArray recProgramsArray = dataObj.getJSONArray("video_news");
			if (recProgramsArray != null && recProgramsArray.length() > 0) {
				// Records the total entry count, not this page's count: with 25 entries and
				// pageSize 10, page 3 adds five programs while the size stays 25.
				infoList.setDataSize(recProgramsArray.length());
				NewsProgramParser parser = new NewsProgramParser();
				// For example, pageIndex 3 and pageSize 10 read entries 20 to 29.
				int startPosition = (pageIndex - 1) * pageSize;
				// A page past the data adds nothing; a pageIndex below 1 gives a negative start
				// whose lookup throws and lands in the catch.
				for (int i = startPosition; i < recProgramsArray.length() && i < startPosition + pageSize; i++) {
					JSONObject recObj = recProgramsArray.getJSONObject(i);
					NewsProgram program = parser.parse(recObj);
					if (program != null) {
						program.setIsRecommend(false);
						program.setCategoryID(categoryID);
						program.setImageURL(mDataFileHelper.getImageFilePath(program.getImageURL()));
						infoList.addNewsProgram(program);
					}
				}
			}
		} catch (Exception e) {
			// Programs added before the failure stay in the returned list.
			e.printStackTrace();
		}
		return infoList;
	}

	@Override
	public List<NewsPlayInfo> getNewsPlayInfoList(String newsID) {
		List<NewsPlayInfo> playInfoList = new ArrayList<NewsPlayInfo>();
		try {
			JSONObject rootObj = mHelper.getJsonRootObject(mLocalNewsPlayInfoJsonFileName);
			if (rootObj == null) {
				return playInfoList;
			}
			JSONObject dataObj = rootObj.getJSONObject("local_video_news_videos_data");
			JSONArray infoArray = dataObj.getJSONArray("video_info");
			if (infoArray != null && infoArray.length() > 0) {
				NewsPlayInfoParser parser = new NewsPlayInfoParser();
				// Scans the whole array because entries are matched by news ID, not indexed, and
				// several entries may match one ID.
				for (int i = 0; i < infoArray.length(); i++) {
					JSONObject infoObj = infoArray.getJSONObject(i);
					NewsPlayInfo playInfo = parser.parse(infoObj);
					// An entry with a null news ID throws here, ending the scan through the catch
					// while earlier matches are kept.
					if (playInfo != null && playInfo.getNewsID().equals(newsID)) {
						playInfo.setPlayURL(mDataFileHelper.getVideoFilePath(playInfo.getPlayURL()));
						playInfoList.add(playInfo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playInfoList;
	}
}
