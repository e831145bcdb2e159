/*
 * Rebuilds a MovieComment from the JSON shape written by MovieCommentEncode.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.MovieComment;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieCommentParser implements JsonParser<MovieComment> {

	@Override
	public MovieComment parse(JSONObject jsonObj) {
		MovieComment entity = new MovieComment();
		try {
			entity.setProgramID(jsonObj.getString("program_id"));
			entity.setComment(jsonObj.getString("content"));
			entity.setAuthor(jsonObj.getString("author"));
			// zan_count is kept as a string, and UserInteractionManager.addMovieComment rejects a
			// comment whose zan count is empty.
			entity.setZanCount(jsonObj.getString("zan_count"));
		} catch (JSONException e) {
			// If any of the four keys is missing, the method returns null.
			entity = null;
			e.printStackTrace();
		}
		return entity;
	}

}
