/*
 * Turns one T into a JSONObject; each implementation here returns null when encoding fails.
 */
package com.huawei.mediawork.business.parser;

import org.json.JSONObject;

public interface JsonEncode<T> {
	public JSONObject encode(T entity);
}
