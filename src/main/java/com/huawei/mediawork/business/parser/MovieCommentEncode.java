/*
 * Serialises a MovieComment to JSON under the keys program_id, content, author and zan_count,
 * which MovieCommentParser reads back.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.MovieComment;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieCommentEncode implements JsonEncode<MovieComment> {

	@Override
	public JSONObject encode(MovieComment entity) {
		JSONObject pJsonObj = new JSONObject();
		try {
			pJsonObj.put("program_id", entity.getProgramID());
			// The comment text is stored under the key content, not comment.
			pJsonObj.put("content", entity.getComment());
			pJsonObj.put("author", entity.getAuthor());
			pJsonObj.put("zan_count", entity.getZanCount());
		} catch (JSONException e) {
			pJsonObj = null;
			e.printStackTrace();
		}
		return pJsonObj;
	}

}
