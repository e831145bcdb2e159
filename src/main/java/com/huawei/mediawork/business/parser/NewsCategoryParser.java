/*
 * Maps a channel JSONObject with channelId, channelName and channelPicUrl onto a NewsCategory.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.NewsCategory;

import org.json.JSONObject;

public class NewsCategoryParser implements JsonParser<NewsCategory> {

	@Override
	public NewsCategory parse(JSONObject jsonObj) {
		NewsCategory category = new NewsCategory();
		try {
			category.setCategoryID(jsonObj.getString("channelId"));
			category.setCategoryName(jsonObj.getString("channelName"));
			category.setImageUrl(jsonObj.getString("channelPicUrl"));
		} catch (Exception e) {
			category = null;
			e.printStackTrace();
		}
		return category;
	}

}
