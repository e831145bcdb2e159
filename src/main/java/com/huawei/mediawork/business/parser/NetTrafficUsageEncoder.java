/*
 * Serialises a TrafficDayUsage into JSON with keys product_id, user_id, day and usage, the shape
 * that NetTrafficUsageParser reads.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.TrafficDayUsage;

import org.json.JSONException;
import org.json.JSONObject;

public class NetTrafficUsageEncoder implements JsonEncode<TrafficDayUsage> {

	@Override
	public JSONObject encode(TrafficDayUsage entity) {
		JSONObject pJsonObj = new JSONObject();
		try {
			pJsonObj.put("product_id", entity.getProductID());
			pJsonObj.put("user_id", entity.getUserID());
			// day is written as whatever getDay returns, and the parser reads it back with
			// getLong.
			pJsonObj.put("day", entity.getDay());
			pJsonObj.put("usage", entity.getUsage());
		} catch (JSONException e) {
			pJsonObj = null;
			e.printStackTrace();
		}
		return pJsonObj;
	}

}
