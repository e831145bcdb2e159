/*
 * Rebuilds a UserNetTrafficOrder from the JSON written by NetTrafficOrderEncode. Unlike
 * AccelerateOrderParser, it reads the times with getLong, so all nine keys are required.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.UserNetTrafficOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class NetTrafficOrderParser implements JsonParser<UserNetTrafficOrder> {

	@Override
	public UserNetTrafficOrder parse(JSONObject jsonObj) {
		UserNetTrafficOrder entity = new UserNetTrafficOrder();
		try {
			entity.setOrderedID(jsonObj.getString("id"));
			entity.setProductID(jsonObj.getString("product_id"));
			entity.setUserID(jsonObj.getString("user_id"));
			entity.setSize(jsonObj.getInt("size"));
			// price stays a string, as it does in TrafficGrade, while size and usage_size are
			// ints.
			entity.setPrice(jsonObj.getString("price"));
			entity.setUsageSize(jsonObj.getInt("usage_size"));
			entity.setOrderTime(jsonObj.getLong("order_time"));
			entity.setValidTime(jsonObj.getLong("valid_time"));
			entity.setExpirationTime(jsonObj.getLong("expiration_time"));
		} catch (JSONException e) {
			// Any missing or non-numeric key returns null.
			entity = null;
			e.printStackTrace();
		}
		return entity;
	}

}
