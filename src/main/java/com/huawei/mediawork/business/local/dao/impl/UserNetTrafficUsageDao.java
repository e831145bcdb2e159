/*
 * Stores the user's daily traffic usage records in a local JSON file; DataDao supplies every
 * operation, reading and matching entries through the parser and writing them through the encoder
 * for add and update.
 */
package com.huawei.mediawork.business.local.dao.impl;

import android.content.Context;

import com.huawei.mediawork.business.parser.NetTrafficUsageEncoder;
import com.huawei.mediawork.business.parser.NetTrafficUsageParser;
import com.huawei.mediawork.entity.TrafficDayUsage;

/**
 * 用户当日流量使用情况本地数据访问对象
 * 
 */
public class UserNetTrafficUsageDao extends DataDao<TrafficDayUsage> {

	public UserNetTrafficUsageDao(Context context) {
		super(context);

		mDataFileName = "user_traffic_usage_data.json";
		mDataTableName = "user_traffic_usage_data";
		mJsonEntityName = "traffic_day_usage";

		mParser = new NetTrafficUsageParser();

		mEncoder = new NetTrafficUsageEncoder();
	}
}
