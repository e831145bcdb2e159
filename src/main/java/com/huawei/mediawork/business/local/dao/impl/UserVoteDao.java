/*
 * Keeps the user's program votes in a local JSON file with a parser and an encoder on DataDao's
 * logic.
 */
package com.huawei.mediawork.business.local.dao.impl;

import android.content.Context;

import com.huawei.mediawork.business.parser.VoteEncoder;
import com.huawei.mediawork.business.parser.VoteParser;
import com.huawei.mediawork.entity.UserVote;

/**
 * 用户直播节目投票信息本地数据访问对象
 * 
 */
public class UserVoteDao extends DataDao<UserVote> {

	public UserVoteDao(Context context) {
		super(context);

		mDataFileName = "user_vote_data.json";
		mDataTableName = "user_vote_data";
		mJsonEntityName = "vote";

		mParser = new VoteParser();

		mEncoder = new VoteEncoder();
	}
	
	/**
	 * Single votes cannot be removed, but the inherited deleteAll still clears the whole array.
	 */
	@Override
	public boolean delete(UserVote entity){
		throw new UnsupportedOperationException();
	}
}
