/*
 * Maps an advertisement JSONObject onto an Advertisement; the image_path key fills the path field.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.Advertisement;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementParser implements JsonParser<Advertisement> {

	@Override
	public Advertisement parse(JSONObject jsonObj) {
		Advertisement entity = new Advertisement();
		try {
			entity.setName(jsonObj.getString("name"));
			entity.setPath(jsonObj.getString("image_path"));
			entity.setLinkUrl(jsonObj.getString("link_url"));
			// width, height and type are read with getInt, so a missing or non-numeric value
			// throws and the method returns null.
			entity.setWidth(jsonObj.getInt("width"));
			entity.setHeight(jsonObj.getInt("height"));
			entity.setType(jsonObj.getInt("type"));
			entity.setKeywords(jsonObj.getString("keywords"));
		} catch (JSONException e) {
			entity = null;
			e.printStackTrace();
		}
		return entity;
	}

}
