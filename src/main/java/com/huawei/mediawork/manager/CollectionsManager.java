package com.huawei.mediawork.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/** Collections data management
 * CollectionsManager.java
 * com.huawei.mediawork.manager
 *
 */

public class CollectionsManager {
    Context context = null;
    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor = null;
    private static CollectionsManager sInstance = null;
    public static final String APPSHARE ="mediawork_shared";

    public CollectionsManager(Context context, String Key) {
        this.context = context;
        if (context != null) {
            if(TextUtils.isEmpty(Key)){
                preferences = context.getSharedPreferences(APPSHARE, Context.MODE_PRIVATE);
                editor = preferences.edit();
            } else {
                preferences = context.getSharedPreferences(Key, Context.MODE_PRIVATE);
                editor = preferences.edit();
            }

        }
    }

    public CollectionsManager(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared instance, creating it with the default preferences on first use.
     * @param context
     * @return
     */
    public synchronized static CollectionsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CollectionsManager(context,null);
        }
        return sInstance;
    }

    /**
     * Replaces the shared instance with one backed by the given preferences file.
     * @param context
     * @return
     */
    public synchronized static CollectionsManager getInstance(Context context,String Key) {
        sInstance = new CollectionsManager(context,Key);
        return sInstance;
    }


    /**
     * Store common data attributes,Boolean
     * @param key Key
     * @param value
     */
    public void writeBooleanData(String key,boolean value){
        if(editor !=null){
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * Store common data attributes, negative values are ignored
     * @param key key
     * @param value  value
     */
    public void writeIntegerData(String key,int value){
        if(editor!=null){
            if (value >=0){
                editor.putInt(key, value);
                editor.commit();
            }

        }
    }

    /**
     * Store common data attributes, empty values are ignored
     * @param key Key
     * @param value value
     */
    public void writeStringData(String key,String value){
        if(editor!=null && !TextUtils.isEmpty(value)){
            editor.putString(key, value);
            editor.commit();
        }
    }
    /** read data
     * @param key Key
     * @return param
     */
    public boolean readBooleanData(String key){
        boolean temp = false;
        if(preferences != null){
            temp = preferences.getBoolean(key, false);
        }
        return temp;
    }

    /** read data
     * @param key
     * @return
     */
    public boolean readBooleanData(String key,boolean defValue){
        boolean temp = defValue;
        if(preferences != null){
            temp = preferences.getBoolean(key, defValue);
        }
        return temp;
    }


    /**
     * @param key key
     * @return stored value, -1 if no preferences are available
     */
    public int readIngeterData(String key){
        int temp = -1;
        if(preferences != null){
            temp = preferences.getInt(key, 0);
        }
        return temp;
    }

    /**
     * @param key key
     * @return stored value, empty if no preferences are available
     */
    public String readStringData(String key){
        String temp = "";
        if(preferences != null){
            temp = preferences.getString(key, null);
        }
        return temp;
    }

    /**
     * Clear
     */
    public void ClearData(){
        if(editor!=null){
            editor.clear();
            editor.commit();
        }
    }
}
