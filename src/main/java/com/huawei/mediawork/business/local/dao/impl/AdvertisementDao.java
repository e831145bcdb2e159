/*
 * Exposes locally stored advertisements for reading and clearing only, by naming the JSON file,
 * node and array for DataDao and giving it a parser.
 */
package com.huawei.mediawork.business.local.dao.impl;

import android.content.Context;

import com.huawei.mediawork.business.parser.AdvertisementParser;
import com.huawei.mediawork.entity.Advertisement;

/**
 * 本地广告信息数据访问对象
 * 
 *
 */
public class AdvertisementDao extends DataDao<Advertisement> {

	public AdvertisementDao(Context context) {
		super(context);

		mDataFileName = "local_advertisement_data.json";
		mDataTableName = "local_advertisements";
		mJsonEntityName = "advertisement";

		// No encoder is set; this class's supported operations do not encode entries.
		mParser = new AdvertisementParser();
	}

	/**
	 * 不支持此操作
	 */
	@Override
	public boolean add(Advertisement entity) {
		throw new UnsupportedOperationException();
	}

	/**
	 * 不支持此操作
	 */
	@Override
	public boolean delete(Advertisement entity) {
		throw new UnsupportedOperationException();
	}

	/**
	 * 不支持此操作
	 */
	@Override
	public boolean update(Advertisement entity) {
		throw new UnsupportedOperationException();
	}

}
