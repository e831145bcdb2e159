/*
 * Records the user's traffic product orders in a local JSON file, with a parser and an encoder, so
 * every DataDao operation applies.
 */
package com.huawei.mediawork.business.local.dao.impl;

import android.content.Context;

import com.huawei.mediawork.business.parser.NetTrafficOrderEncode;
import com.huawei.mediawork.business.parser.NetTrafficOrderParser;
import com.huawei.mediawork.entity.UserNetTrafficOrder;

/**
 *用户流量产品包下单信息数据访问对象
 * 
 *
 */
public class UserNetTrafficOrderDao extends DataDao<UserNetTrafficOrder>{

	public UserNetTrafficOrderDao(Context context) {
		super(context);
		
		mDataFileName = "user_traffic_ordered_data.json";
		mDataTableName = "user_ordered_traffic_product_data";
		// This array name is also used by UserAccelerateOrderDao; the file and node differ, so the
		// data stays apart.
		mJsonEntityName = "ordered_accelerate_product";
		
		mParser = new NetTrafficOrderParser();
		
		mEncoder = new NetTrafficOrderEncode();
	}

}
