/*
 * Builds a UserAccelerateOrder from a JSONObject, the reverse of AccelerateOrderEncode.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.UserAccelerateOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class AccelerateOrderParser implements JsonParser<UserAccelerateOrder> {

	@Override
	public UserAccelerateOrder parse(JSONObject jsonObj) {
		UserAccelerateOrder entity = new UserAccelerateOrder();
		try {
			// id and user_id are required; if either is missing, the exception path returns null.
			entity.setProductID(jsonObj.getString("id"));
			entity.setUserID(jsonObj.getString("user_id"));
			// The three times use optLong, so a missing or non-numeric value becomes 0 instead of
			// failing the parse.
			entity.setOrderTime(jsonObj.optLong("order_time"));
			entity.setValidTime(jsonObj.optLong("valid_time"));
			entity.setExpirationTime(jsonObj.optLong("expiration_time"));
		} catch (JSONException e) {
			entity = null;
			e.printStackTrace();
		}
		return entity;
	}

}
