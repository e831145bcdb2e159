/*
 * Builds a NewsPlayInfo from a news JSONObject, taking the play URL from its nested videoFiles
 * object. The same guid value is stored as both the guid and the news ID.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.NewsPlayInfo;
import com.huawei.videolibrary.util.StringUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class NewsPlayInfoParser implements JsonParser<NewsPlayInfo> {

	@Override
	public NewsPlayInfo parse(JSONObject jsonObj) {
		NewsPlayInfo playInfo = new NewsPlayInfo();
		try {
			playInfo.setCpName(jsonObj.getString("cpName"));
			playInfo.setDuration(jsonObj.getInt("duration"));
			playInfo.setGuid(jsonObj.getString("guid"));
			playInfo.setNewsID(jsonObj.getString("guid"));

			JSONObject videoFileJsonObj = jsonObj.getJSONObject("videoFiles");

			// Use the first non-empty .mp4 media URL among the video files
			Iterator<String> keyIte = videoFileJsonObj.keys();
			// If no entry has a .mp4 URL, the loop ends without setting a play URL, and the object
			// is still returned.
			String jsonKey = null;
			while (keyIte.hasNext()) {
				jsonKey = keyIte.next();
				// Each value under videoFiles must itself be an object; a string or number there
				// throws, and the whole result becomes null.
				String mediaUrl = videoFileJsonObj.getJSONObject(jsonKey)
						.optString("mediaUrl");
				// The suffix test is case-sensitive, so a URL ending in .MP4, or one with a query
				// string after .mp4, is skipped.
				if (!StringUtil.isEmpty(mediaUrl) && mediaUrl.endsWith(".mp4")) {
					playInfo.setPlayURL(mediaUrl);
					break;
				}
			}

		} catch (Exception e) {
			playInfo = null;
			e.printStackTrace();
		}
		return playInfo;
	}

}
