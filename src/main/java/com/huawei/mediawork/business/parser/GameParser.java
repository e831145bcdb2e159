/*
 * Maps a game JSONObject onto GameInfo; all six keys are required, and a missing or mistyped one
 * makes parse return null.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.GameInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GameParser implements JsonParser<GameInfo> {

	@Override
	public GameInfo parse(JSONObject jsonObj) {
		GameInfo entity = new GameInfo();
		try {
			entity.setName(jsonObj.getString("name"));
			entity.setPosterPath(jsonObj.getString("poster_path"));
			entity.setLinkUrl(jsonObj.getString("link_url"));
			entity.setSize(jsonObj.getInt("size"));
			entity.setDownloadCount(jsonObj.getInt("download_count"));
			entity.setKeywords(jsonObj.getString("keywords"));
		} catch (JSONException e) {
			// Fields already set are dropped together with the entity, so a caller never sees a
			// partly filled GameInfo.
			entity = null;
			e.printStackTrace();
		}
		return entity;
	}

}
