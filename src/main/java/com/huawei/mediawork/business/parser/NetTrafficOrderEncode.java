/*
 * Serialises a UserNetTrafficOrder into a flat JSONObject with nine keys, the same set that
 * NetTrafficOrderParser reads back.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.UserNetTrafficOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class NetTrafficOrderEncode implements JsonEncode<UserNetTrafficOrder> {

	@Override
	public JSONObject encode(UserNetTrafficOrder entity) {
		JSONObject pJsonObj = new JSONObject();
		try {
			// The ordered ID goes under id and the product's ID under product_id; the parser reads
			// the two back from those keys.
			pJsonObj.put("id", entity.getOrderedID());
			pJsonObj.put("product_id", entity.getProductID());
			pJsonObj.put("user_id", entity.getUserID());
			pJsonObj.put("usage_size", entity.getUsageSize());
			pJsonObj.put("order_time", entity.getOrderTime());
			pJsonObj.put("valid_time", entity.getValidTime());
			pJsonObj.put("expiration_time", entity.getExpirationTime());
			pJsonObj.put("size", entity.getSize());
			pJsonObj.put("price", entity.getPrice());
		} catch (JSONException e) {
			// A failed put yields null, never a partial object.
			pJsonObj = null;
			e.printStackTrace();
		}
		return pJsonObj;
	}

}
