/*
 * Lottery data access object that stores nothing: add, delete and update throw, and queryAll is
 * overridden as well.
 */
package com.huawei.mediawork.business.local.dao.impl;

import android.content.Context;

import com.huawei.mediawork.entity.LotteryInfo;

import java.util.List;

/**
 * 抽奖信息本地数据访问对象
 * 
 */
public class LotteryDao extends DataDao<LotteryInfo> {

	public LotteryDao(Context context) {
		// Sets none of DataDao's names or parser, leaving them null for the inherited deleteAll.
		super(context);
	}
	
	/**
	 * 不支持此操作,始终返回null
	 */
	@Override
	public List<LotteryInfo> queryAll(){
		return null;
	}

	@Override
	public boolean add(LotteryInfo entity) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean delete(LotteryInfo entity) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean update(LotteryInfo entity) {
		throw new UnsupportedOperationException();
	}

}
