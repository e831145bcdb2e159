/*
 * Implements IDao over one JSON array inside a local file: each call loads the file's root object
 * through the shared JsonFileDataHelper, walks to the node mDataTableName and its array
 * mJsonEntityName, and writes change the whole root object back. Subclass constructors must set
 * the names, the parser and, for add and update, the encoder after calling super, since nothing
 * here sets them. Delete and update find entries by decoding each element and comparing it with
 * equals. Errors are printed and reported as null or false, not thrown.
 */
package com.huawei.mediawork.business.local.dao.impl;

import android.annotation.TargetApi;
import android.content.Context;

import com.huawei.mediawork.business.local.dao.IDao;
import com.huawei.mediawork.business.parser.JsonEncode;
import com.huawei.mediawork.business.parser.JsonParser;
import com.huawei.mediawork.util.JsonFileDataHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据访问对象基类,用来封装一些基本通用业务逻辑
 * 
 *
 */
public class DataDao<T> implements IDao<T> {

	/**
	 * Holds the application context rather than the context passed in.
	 */
	protected Context mContext;

	// JSON文件辅助对象
	protected JsonFileDataHelper mHelper;
	// JSON解析器
	protected JsonParser<T> mParser;
	// JSON编码器
	protected JsonEncode<T> mEncoder;

	// 要访问的数据文件名
	protected String mDataFileName;
	// 要访问的数据表名(节点名)
	protected String mDataTableName;
	// 要访问的数据实体名(数组名)
	protected String mJsonEntityName;

	/**
	 * Only the context and helper are set here; subclass constructors fill in the names, parser
	 * and encoder afterwards.
	 */
	public DataDao(Context context) {
		mContext = context.getApplicationContext();

		mHelper = JsonFileDataHelper.getInstance(mContext);
	}

	/**
	 * 查询方法实现
	 */
	@Override
	public List<T> queryAll() {

		try {
			JSONObject rootObj = mHelper.getJsonRootObject(mDataFileName);
			if (rootObj != null) {
				// getJSONObject and getJSONArray throw JSONException when the node or array is
				// missing, which ends in the null return below.
				JSONObject jsonDataObj = rootObj.getJSONObject(mDataTableName);
				JSONArray jsonArray = jsonDataObj.getJSONArray(mJsonEntityName);
				// An empty array also returns null, not an empty list, so callers see null for a
				// missing file, node or array, an empty array or any error.
				if (jsonArray != null && jsonArray.length() > 0) {
					List<T> list = new ArrayList<T>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						T entity = mParser.parse(jsonObj);
						// Elements the parser returns null for are skipped; for example, 3
						// elements with one unparsable give a list of 2.
						if (entity != null) {
							list.add(entity);
						}
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 添加方法实现
	 */
	@Override
	public boolean add(T entity) {

		try {
			JSONObject rootObj = mHelper.getJsonRootObject(mDataFileName);
			if (rootObj != null) {
				JSONObject jsonDataObj = rootObj.getJSONObject(mDataTableName);
				// optJSONArray gives null for a missing array, so writes work when the node exists
				// but lacks the array; the node itself must exist.
				JSONArray jsonArray = jsonDataObj.optJSONArray(mJsonEntityName);

				if (jsonArray == null) {
					jsonArray = new JSONArray();
					jsonDataObj.put(mJsonEntityName, jsonArray);
				}

				JSONObject jsonObj = mEncoder.encode(entity);
				// A null encoding returns false without touching the file.
				if (jsonObj != null) {
					jsonArray.put(jsonObj);
					// The whole root object is saved, keeping the file's other nodes.
					mHelper.writeJsonObjToFile(rootObj, mDataFileName);
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 删除方法实现
	 */
	@TargetApi(19)
	@Override
	public boolean delete(T entity) {

		try {
			JSONObject rootObj = mHelper.getJsonRootObject(mDataFileName);
			if (rootObj != null) {
				JSONObject jsonDataObj = rootObj.getJSONObject(mDataTableName);
				JSONArray jsonArray = jsonDataObj.optJSONArray(mJsonEntityName);

				// A missing array is created in memory only; with nothing to match, false is
				// returned and nothing is saved.
				if (jsonArray == null) {
					jsonArray = new JSONArray();
					jsonDataObj.put(mJsonEntityName, jsonArray);
				}

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					if (entity.equals(mParser.parse(jsonObj))) {
						// JSONArray.remove needs API level 19, hence the TargetApi annotation;
						// saving and returning at once means only the first equal element goes and
						// shifted indices are never read.
						jsonArray.remove(i);
						mHelper.writeJsonObjToFile(rootObj, mDataFileName);
						return true;
					}
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 删除全部方法实现
	 */
	@TargetApi(19)
	@Override
	public boolean deleteAll() {
		try {
			JSONObject rootObj = mHelper.getJsonRootObject(mDataFileName);
			if (rootObj != null) {
				JSONObject jsonDataObj = rootObj.getJSONObject(mDataTableName);
				JSONArray jsonArray = jsonDataObj.optJSONArray(mJsonEntityName);

				if (jsonArray != null) {
                    // The key is dropped and then set to an empty array, so the node keeps an
                    // array for later add calls.
                    jsonDataObj.remove(mJsonEntityName);
				}
				//empty object array
                jsonArray = new JSONArray();
                jsonDataObj.put(mJsonEntityName, jsonArray);
                
                mHelper.writeJsonObjToFile(rootObj, mDataFileName);
                // True even when the array was already empty or missing; false only for a null
                // root, a missing node or a read or write failure.
                return true;

			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return false;
	}

	/**
	 * 更新方法实现
	 */
	@Override
	public boolean update(T entity) {

		try {
			JSONObject rootObj = mHelper.getJsonRootObject(mDataFileName);
			if (rootObj != null) {
				JSONObject jsonDataObj = rootObj.getJSONObject(mDataTableName);
				JSONArray jsonArray = jsonDataObj.optJSONArray(mJsonEntityName);

				if (jsonArray == null) {
					jsonArray = new JSONArray();
					jsonDataObj.put(mJsonEntityName, jsonArray);
				}

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					if (entity.equals(mParser.parse(jsonObj))) {
						JSONObject jsonEntityObj = mEncoder.encode(entity);
						if (jsonEntityObj != null) {

							// The match is replaced at the same index, keeping order; if the
							// encoder returns null for a match, the loop goes on and may end with
							// false.
							jsonArray.put(i, jsonEntityObj);
							mHelper.writeJsonObjToFile(rootObj, mDataFileName);
							return true;
						}
					}
				}
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
}
