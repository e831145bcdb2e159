/*
 * Serialises a UserAccelerateOrder into a flat JSONObject using the keys that
 * AccelerateOrderParser reads back.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.UserAccelerateOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class AccelerateOrderEncode implements JsonEncode<UserAccelerateOrder> {

	@Override
	public JSONObject encode(UserAccelerateOrder entity) {
		JSONObject pJsonObj = new JSONObject();
		try {
			pJsonObj.put("id", entity.getProductID());
			pJsonObj.put("user_id", entity.getUserID());
			pJsonObj.put("order_time", entity.getOrderTime());
			pJsonObj.put("valid_time", entity.getValidTime());
			pJsonObj.put("expiration_time", entity.getExpirationTime());
		} catch (JSONException e) {
			// If a put throws, the caller gets null instead of a partly filled object.
			pJsonObj = null;
			e.printStackTrace();
		}
		return pJsonObj;
	}

}
