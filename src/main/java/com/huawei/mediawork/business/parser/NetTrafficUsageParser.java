/*
 * Rebuilds a TrafficDayUsage from the JSON written by NetTrafficUsageEncoder.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.TrafficDayUsage;

import org.json.JSONObject;

public class NetTrafficUsageParser implements JsonParser<TrafficDayUsage> {

	@Override
	public TrafficDayUsage parse(JSONObject jsonObj) {
		TrafficDayUsage dayUsage = new TrafficDayUsage();
		try {
			dayUsage.setProductID(jsonObj.getString("product_id"));
			dayUsage.setUserID(jsonObj.getString("user_id"));
			dayUsage.setDay(jsonObj.getLong("day"));
			dayUsage.setUsage(jsonObj.getInt("usage"));
		} catch (Exception e) {
			dayUsage = null;
			e.printStackTrace();
		}
		return dayUsage;
	}

}
