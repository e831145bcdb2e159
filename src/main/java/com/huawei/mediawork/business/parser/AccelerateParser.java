/*
 * Builds an AccelerateProduct from a JSONObject in which id, name, price and description must all
 * be present.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.AccelerateProduct;
import com.huawei.mediawork.lib.tools.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccelerateParser implements JsonParser<AccelerateProduct> {

	@Override
	public AccelerateProduct parse(JSONObject jsonObj) {
		AccelerateProduct entity = new AccelerateProduct();
		try {
			entity.setID(jsonObj.getString("id"));
			entity.setName(jsonObj.getString("name"));
			// price is read as text and converted by Utils.parseFloat, not by getDouble.
			entity.setPrice(Utils.parseFloat(jsonObj.getString("price")));
			entity.setDescription(jsonObj.getString("description"));
		} catch (JSONException e) {
			// One missing key discards the whole entity and returns null.
			entity = null;
			e.printStackTrace();
		}
		return entity;
	}

}
