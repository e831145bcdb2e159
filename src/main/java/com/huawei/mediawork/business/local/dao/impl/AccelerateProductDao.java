/*
 * Gives read-only access to accelerate product entries in a local JSON file: the constructor
 * points the inherited DataDao logic at a file, node and array and supplies a parser, so queryAll
 * and deleteAll run as in DataDao while add, delete and update throw.
 */
package com.huawei.mediawork.business.local.dao.impl;

import android.content.Context;

import com.huawei.mediawork.business.parser.AccelerateParser;
import com.huawei.mediawork.entity.AccelerateProduct;

/**
 * 本地加速产品推荐包配置信息数据访问对象
 * 
 *
 */
public class AccelerateProductDao extends
		DataDao<AccelerateProduct> {

	public AccelerateProductDao(Context context) {
		super(context);

		mDataFileName = "local_accelerate_data.json";
		mDataTableName = "local_accelerate_products";
		mJsonEntityName = "accelerate_product";

		mParser = new AccelerateParser();
	}

	/**
	 * 不支持此操作
	 */
	@Override
	public boolean add(AccelerateProduct entity) {

		throw new UnsupportedOperationException();
	}

	/**
	 * 不支持此操作
	 */
	@Override
	public boolean delete(AccelerateProduct entity) {
		throw new UnsupportedOperationException();
	}

	/**
	 * 不支持此操作
	 */
	@Override
	public boolean update(AccelerateProduct entity) {
		throw new UnsupportedOperationException();
	}
}
