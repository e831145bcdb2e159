/*
 * Points DataDao at locally stored book entries by setting the JSON file, node and array names and
 * a book parser; queryAll and deleteAll are inherited, and single-entry changes throw.
 */
package com.huawei.mediawork.business.local.dao.impl;

import android.content.Context;

import com.huawei.mediawork.business.parser.BookParser;
import com.huawei.mediawork.entity.BookInfo;

/**
 * 本地图书商城信息数据访问对象
 * 
 *
 */
public class BookStoreDao extends DataDao<BookInfo> {

	public BookStoreDao(Context context) {
		super(context);

		mDataFileName = "local_bookstore_data.json";
		mDataTableName = "local_bookstore";
		mJsonEntityName = "book";

		mParser = new BookParser();
	}

	/**
	 * 不支持此操作
	 */
	@Override
	public boolean add(BookInfo entity) {
		throw new UnsupportedOperationException();
	}

	/**
	 * 不支持此操作
	 */
	@Override
	public boolean delete(BookInfo entity) {
		throw new UnsupportedOperationException();
	}

	/**
	 * 不支持此操作
	 */
	@Override
	public boolean update(BookInfo entity) {
		throw new UnsupportedOperationException();
	}

}
