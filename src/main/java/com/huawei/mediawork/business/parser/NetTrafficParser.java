/*
 * Parses a traffic product JSONObject, including a nested grade array and a nested rule object,
 * into a NetTrafficProduct. Every key at every level is required: one missing key anywhere, even
 * inside a single grade, discards the whole product and returns null.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.NetTrafficProduct;
import com.huawei.mediawork.entity.NetTrafficRule;
import com.huawei.mediawork.entity.TrafficGrade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTrafficParser implements JsonParser<NetTrafficProduct> {

	@Override
	public NetTrafficProduct parse(JSONObject jsonObj) {

		NetTrafficProduct entity = new NetTrafficProduct();
		try {
			entity.setID(jsonObj.getString("id"));
			entity.setName(jsonObj.getString("name"));
			entity.setType(jsonObj.getInt("type"));
			entity.setDescription(jsonObj.getString("description"));
			// The key and the setter are spelled differently: heat_range feeds setHeadRange.
			entity.setHeadRange(jsonObj.getInt("heat_range"));

			JSONArray gradeJsonArray = jsonObj.getJSONArray("grade");
			// The list is presized to the array length and keeps the array order; an empty grade
			// array gives an empty list, not null.
			List<TrafficGrade> gradeList = new ArrayList<TrafficGrade>(
					gradeJsonArray.length());
			for (int i = 0; i < gradeJsonArray.length(); i++) {
				JSONObject gradeJsonObj = gradeJsonArray.getJSONObject(i);
				TrafficGrade grade = new TrafficGrade();
				grade.setSize(gradeJsonObj.getInt("size"));
				grade.setPrice(gradeJsonObj.getString("price"));
				gradeList.add(grade);
			}
			entity.setGradeList(gradeList);
			// rule must be a JSON object; getJSONObject throws for an array, a string or a missing
			// key.
			JSONObject ruleJsonObj = jsonObj.getJSONObject("rule");
			NetTrafficRule rule = new NetTrafficRule();
			rule.setMaxOrderNumber(ruleJsonObj.getInt("max_order_number"));
			rule.setMaxValidMonth(ruleJsonObj.getInt("max_valid_month"));
			rule.setUnsubscribe(ruleJsonObj.getBoolean("unsubscribe"));
			rule.setMinUnsubscribeValidMonth(ruleJsonObj
					.getInt("min_unsubscribe_valid_month"));
			// The key is read exactly as rule_descritpion, so data that uses any other spelling
			// fails this parse.
			rule.setDescritpion(ruleJsonObj.getString("rule_descritpion"));
			entity.setRule(rule);
		} catch (JSONException e) {
			entity = null;
			e.printStackTrace();
		}
		return entity;
	}

}
