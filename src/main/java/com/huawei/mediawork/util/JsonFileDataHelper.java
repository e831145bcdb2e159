/*
 * Loads named JSON data files as JSONObject roots and keeps them in a static map of soft
 * references, so repeated reads reuse the parsed object until the garbage collector clears it.
 * Reading and writing the file text is delegated to OfflineDataFileHelper.
 */
package com.huawei.mediawork.util;

import android.content.Context;

import com.huawei.videolibrary.util.StringUtil;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFileDataHelper {

	private final OfflineDataFileHelper mOfflineDataFileHelper;
	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile JsonFileDataHelper sInstance;
	private static Map<String,SoftReference<JSONObject>> sJsonRootObjCache;
	
	public static JsonFileDataHelper getInstance(Context context) {		
		if(null == sInstance) {
			synchronized (JsonFileDataHelper.class) {
				if(null == sInstance) {
					// Keeps the application context so the singleton does not hold on to an
					// activity.
					sInstance = new JsonFileDataHelper(context.getApplicationContext());
				}
			}
		}
		
		return sInstance;
	}

	private JsonFileDataHelper(Context context) {
		mOfflineDataFileHelper = OfflineDataFileHelper.getsInstance(context.getApplicationContext());
		// The map is static but created here; the constructor runs once per process.
		if(null == sJsonRootObjCache) {
			sJsonRootObjCache = new HashMap<String, SoftReference<JSONObject>>();
		}
	}
		
	public JSONObject getJsonRootObject(String dataFileName) throws JSONException,IOException {
		SoftReference<JSONObject> cacheSObj = sJsonRootObjCache.get(dataFileName);
		JSONObject rootJsonObj = null;
		// Reloads when there is no entry or its referent was collected. A missing or empty file
		// yields null, and a soft reference to null is cached, so each later call reloads it.
		if(cacheSObj == null || cacheSObj.get() == null) {
			rootJsonObj = loadJsonRootObject(dataFileName);
			cacheSObj = new SoftReference<JSONObject>(rootJsonObj);
			sJsonRootObjCache.put(dataFileName, cacheSObj);
		} else {
			rootJsonObj = cacheSObj.get();
		}
		
		return rootJsonObj;
	}

	/**
	 * The written root becomes the cached root for that name, so a later read returns it.
	 */
	public void writeJsonObjToFile(JSONObject jsonRootObject,String dataFileName) throws IOException {
		String jsonContent = jsonRootObject.toString();
		// An empty object serializes to "{}", which is not empty, so it is still written and
		// cached.
		if(!StringUtil.isEmpty(jsonContent)) {
			mOfflineDataFileHelper.writeJsonContentToDataFile(jsonContent, dataFileName);
			sJsonRootObjCache.put(dataFileName, new SoftReference<JSONObject>(jsonRootObject));
		}
	}
	
	private JSONObject loadJsonRootObject(String dataFileName) throws JSONException,IOException {
		String jsonContent = mOfflineDataFileHelper.getJsonDataFileContent(dataFileName);
		JSONObject rootObj = null;		
		// Empty content returns null instead of being parsed.
		if(!StringUtil.isEmpty(jsonContent)) {
			rootObj = new JSONObject(jsonContent);			
		}
		
		return rootObj;
	}	
}
