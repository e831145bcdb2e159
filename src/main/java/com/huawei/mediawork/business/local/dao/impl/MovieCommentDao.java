/*
 * Keeps user movie comments in a local JSON file; nothing is overridden, so every IDao operation
 * runs on DataDao's logic, using the parser to read and match entries and the encoder for add and
 * update.
 */
package com.huawei.mediawork.business.local.dao.impl;

import android.content.Context;

import com.huawei.mediawork.business.parser.MovieCommentEncode;
import com.huawei.mediawork.business.parser.MovieCommentParser;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.MovieComment;

/**
 * 用户电影评论信息本地数据访问对象
 * 
 */
public class MovieCommentDao extends DataDao<MovieComment> {

	public MovieCommentDao(Context context) {
		super(context);

		mDataFileName = "user_douban_comment_data.json";
		mDataTableName = "douban_comment_data";
		mJsonEntityName = "douban_comment";

		mParser = new MovieCommentParser();

		mEncoder = new MovieCommentEncode();
	}
}
