/*
 * Records the user's accelerate product orders in a local JSON file, with a parser and an encoder,
 * so every DataDao operation applies.
 */
package com.huawei.mediawork.business.local.dao.impl;

import android.content.Context;

import com.huawei.mediawork.business.parser.AccelerateOrderEncode;
import com.huawei.mediawork.business.parser.AccelerateOrderParser;
import com.huawei.mediawork.entity.UserAccelerateOrder;

/**
 *用户网络加速产品包下单信息数据访问对象
 * 
 *
 */
public class UserAccelerateOrderDao extends DataDao<UserAccelerateOrder>{

	public UserAccelerateOrderDao(Context context) {
		super(context);
		
		mDataFileName = "user_accelerate_ordered_data.json";
		mDataTableName = "user_ordered_accelerate_product_data";
		// UserNetTrafficOrderDao uses the same array name, but in another file and node.
		mJsonEntityName = "ordered_accelerate_product";
		
		mParser = new AccelerateOrderParser();
		
		mEncoder = new AccelerateOrderEncode();
	}

}
