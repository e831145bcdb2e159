/*
 * Builds one T from a JSONObject, returning null when a required key is missing or malformed.
 */
package com.huawei.mediawork.business.parser;

import org.json.JSONObject;

public interface JsonParser<T> {

	public T parse(JSONObject jsonObj);
}
