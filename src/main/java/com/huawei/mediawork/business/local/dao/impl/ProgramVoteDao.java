/*
 * Keeps per-program vote counts in a local JSON file through DataDao with a parser and an encoder,
 * so counts can be queried, added, updated and cleared, while removing a single count throws.
 */
package com.huawei.mediawork.business.local.dao.impl;

import android.content.Context;

import com.huawei.mediawork.business.parser.VoteCountEncoder;
import com.huawei.mediawork.business.parser.VoteCountParser;
import com.huawei.mediawork.entity.VoteCount;

/**
 * 本地直播节目投票信息数据访问对象
 * 
 */
public class ProgramVoteDao extends DataDao<VoteCount>{

	public ProgramVoteDao(Context context) {
		super(context);
		
		mDataFileName = "program_vote_data.json";
		mDataTableName = "program_vote_data";
		mJsonEntityName = "vote_count";
		
		mParser = new VoteCountParser();
		
		mEncoder = new VoteCountEncoder();
	}
	
	/**
	 * 不支持此操作
	 */
	@Override
	public boolean delete(VoteCount entity){
		throw new UnsupportedOperationException();
	}
}
