/*
 * Keeps user quick comments in a local JSON file; nothing is overridden, so DataDao handles every
 * operation, with the parser decoding and matching entries and the encoder serialising them for
 * add and update.
 */
package com.huawei.mediawork.business.local.dao.impl;

import android.content.Context;

import com.huawei.mediawork.business.parser.QuickCommentEncode;
import com.huawei.mediawork.business.parser.QuickCommentParser;
import com.huawei.mediawork.entity.QuickComment;

/**
 * 用户快捷评论信息数据访问对象
 * 
 */
public class QuickCommentDao extends DataDao<QuickComment> {

	public QuickCommentDao(Context context) {
		super(context);

		mDataFileName = "user_quick_comment_data.json";
		mDataTableName = "quick_comment_data";
		mJsonEntityName = "quick_comment";

		mParser = new QuickCommentParser();

		mEncoder = new QuickCommentEncode();
	}

}
