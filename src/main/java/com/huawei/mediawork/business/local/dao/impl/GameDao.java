/*
 * Points DataDao at local game data by setting the file, node and array names and a parser; all
 * operations are inherited unchanged.
 */
package com.huawei.mediawork.business.local.dao.impl;

import android.content.Context;

import com.huawei.mediawork.business.parser.GameParser;
import com.huawei.mediawork.entity.GameInfo;

/**
 * 本地游戏信息数据访问对象
 * 
 *
 */
public class GameDao extends DataDao<GameInfo> {

	public GameDao(Context context) {
		super(context);

		mDataFileName = "local_gamestore_data.json";
		mDataTableName = "local_gamestore";
		mJsonEntityName = "game";

		mParser = new GameParser();
	}

}
