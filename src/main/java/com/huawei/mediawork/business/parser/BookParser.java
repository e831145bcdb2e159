/*
 * Maps a book JSONObject onto BookInfo, storing poster_path as the picture URL and link_url as the
 * product URL.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.BookInfo;
import com.huawei.mediawork.lib.tools.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BookParser implements JsonParser<BookInfo> {

	@Override
	public BookInfo parse(JSONObject jsonObj) {
		BookInfo entity = new BookInfo();
		try {
			entity.setName(jsonObj.getString("name"));
			entity.setPictureUrl(jsonObj.getString("poster_path"));
			entity.setProductUrl(jsonObj.getString("link_url"));
			entity.setKeywords(jsonObj.getString("keywords"));
			// price and sold are read as text and converted by Utils.parseFloat and
			// Utils.parseInt, not by getDouble or getInt.
			entity.setPrice(Utils.parseFloat(jsonObj.getString("price")));
			entity.setSold(Utils.parseInt(jsonObj.getString("sold")));
			entity.setMall(jsonObj.getString("mall"));
		} catch (JSONException e) {
			// Every key is required; the first one missing discards the entity and returns null.
			entity = null;
			e.printStackTrace();
		}
		return entity;
	}

}
