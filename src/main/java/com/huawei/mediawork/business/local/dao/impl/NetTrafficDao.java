/*
 * Offers read-only access to network traffic products stored in a local JSON file: the constructor
 * gives DataDao the file, node and array names and a parser, so queryAll and deleteAll are
 * inherited.
 */
package com.huawei.mediawork.business.local.dao.impl;

import android.content.Context;

import com.huawei.mediawork.business.parser.NetTrafficParser;
import com.huawei.mediawork.entity.NetTrafficProduct;

/**
 * 本地流量充值信息数据访问对象
 * 
 *
 */
public class NetTrafficDao extends
		DataDao<NetTrafficProduct> {

	public NetTrafficDao(Context context) {
		super(context);

		mDataFileName = "local_traffic_data.json";
		mDataTableName = "local_net_traffic_products";
		mJsonEntityName = "net_traffic_product";

		// No encoder is set; add, delete and update throw below instead of reaching DataDao.
		mParser = new NetTrafficParser();
	}

	/**
	 * 不支持此操作
	 */
	@Override
	public boolean add(NetTrafficProduct entity) {
		// 不支持操作
		throw new UnsupportedOperationException();
	}

	/**
	 * 不支持此操作
	 */
	@Override
	public boolean delete(NetTrafficProduct entity) {
		// 不支持操作
		throw new UnsupportedOperationException();
	}

	/**
	 * 不支持此操作
	 */
	@Override
	public boolean update(NetTrafficProduct entity) {
		// 不支持操作
		throw new UnsupportedOperationException();
	}
}
