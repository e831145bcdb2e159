/*
 * Keeps the user's local favorites in a SQLite table named localfavorite and mirrors them in an
 * in-memory list. init loads every row into that list, newest creation time first. Add, delete and
 * delete-all change the table first and update the list only after the database call succeeds,
 * which keeps the two in step. Each operation opens its own database handle from
 * LocalFavoriteHelper and closes it in a finally block. Adds report integer codes: 1200 on
 * success, 1404 when the list is full, and 1401 for every other outcome.
 */
package com.huawei.mediawork.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.mediawork.data.FavoriteInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.logic.LocalFavoriteHelper;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;
import com.huawei.videolibrary.util.DateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地收藏管理类.
 */
class FavoriteLocalManager
{
    private static final String TAG = "LocalFavoriteInfoManager";
    
    /**
     * Shared instance, created on the first getInstance call and reused afterwards; the context
     * passed to later calls is ignored.
     */
    private static FavoriteLocalManager mLocalFavoriteInfoManager = null;
    
    /**
     * Source of the readable and writable database handles that every query below opens and
     * closes.
     */
    private LocalFavoriteHelper mLocalFavoriteHelper;
    
    private Context mContext;
    
    /**
     * In-memory copy of the table. The duplicate and size checks in addFavoriteInfo read this
     * list, not the database, so init must load it before entries are added.
     */
    private List<FavoriteInfo> mFavoriteInfoList = new ArrayList<FavoriteInfo>();
    
    /**
     * Upper bound on cached entries, checked before each insert.
     */
    private static final int LOCAL_FACORITE_MAXCOUNT = 100;

    private FavoriteLocalManager()
    {
        
    }
    
    /**
     * favoritelocalmanager的构造函数.
     * 
     * @param context 上下文
     */
    public FavoriteLocalManager(Context context)
    {
        Log.D(TAG, "------------>constructor....");
        // Keeps the application context rather than the caller's, because the shared instance is
        // held in a static field.
        this.mContext = context.getApplicationContext();
        mLocalFavoriteHelper = new LocalFavoriteHelper(mContext);
    }
    
    public static synchronized FavoriteLocalManager getInstance(Context context)
    {
        if (mLocalFavoriteInfoManager == null)
        {
            mLocalFavoriteInfoManager = new FavoriteLocalManager(context);
        }
        return mLocalFavoriteInfoManager;
    }
    
    void init()
    {
        Log.D(TAG, "------------>init....");
        // Clearing first makes init repeatable: a second call reloads the entries instead of
        // doubling them.
        mFavoriteInfoList.clear();
        List<FavoriteInfo> result = getAllFavoriteInfoFromDB();
        if (result != null && !result.isEmpty())
        {
            mFavoriteInfoList.addAll(result);
        }
    }
    
    public List<FavoriteInfo> getAllFavoriteInfos()
    {
        // Returns the live cache, not a copy, so a caller that changes it also changes what later
        // checks in this class see.
        return mFavoriteInfoList;
    }
    
    public List<FavoriteInfo> getAllFavoriteInfoFromDB()
    {
        Log.D(TAG, "------------>getAllFavoriteInfo");
        
        Cursor mCursor = null;

        SQLiteDatabase db = null;
        
        List<FavoriteInfo> favoriteInfoList = new ArrayList<FavoriteInfo>();
        
        String order = " desc";
        
        try
        {
            db = mLocalFavoriteHelper.getReadableDatabase();
            // Rows come back newest first because creationtime is sorted descending.
            // addFavoriteInfo appends new entries to the end of the cache, so the cache order can
            // differ from a fresh load until init runs again.
            mCursor = db.query("localfavorite", null, null, null, null, null,
                    "creationtime" + order);
            if (mCursor != null && mCursor.getCount() > 0)
            {
                while (mCursor.moveToNext())
                {
                    // Each row becomes one FavoriteInfo, filled column by column from the table's
                    // column names.
                    FavoriteInfo favoriteInfo = new FavoriteInfo();
                    favoriteInfo.setContentName(mCursor.getString(mCursor
                            .getColumnIndex("contentname")));
                    favoriteInfo.setContentId(mCursor.getString(mCursor
                            .getColumnIndex("contentrefid")));
                    favoriteInfo.setCpId(mCursor.getString(mCursor.getColumnIndex("cpid")));
                    favoriteInfo.setCreationTime(mCursor.getString(
                            mCursor.getColumnIndex("creationtime")));
                    favoriteInfo.setCustomerId(mCursor.getString(mCursor.getColumnIndex("customerId")));
                    favoriteInfo.setFavoritectntid(mCursor.getString(mCursor
                            .getColumnIndex("favoritectntid")));
                    favoriteInfo.setUserName(mCursor.getString(mCursor.getColumnIndex("userName")));
                    favoriteInfo.setProgramCategory(mCursor.getString(mCursor
                            .getColumnIndex("programCategory")));
                    favoriteInfoList.add(favoriteInfo);
                }
            }
            
            Log.D(TAG, "the local favorite info size->" + favoriteInfoList.size());
        }
        catch (Exception e)
        {
            // On any error the rows read so far are still returned, so the result is never null
            // but may be partial or empty.
            e.printStackTrace();
        }
        finally 
        {
            // The cursor and then the database are closed here, so both are released even when the
            // query throws.
            if (mCursor != null)
            {
                mCursor.close();
            }
            if (db != null)
            {
                db.close();
            }
        }
        return favoriteInfoList;
    }
    
    /**
     * 添加本地收藏.
     * 
     * @param contentInfo 节目信息
     * @return 结果码
     */
    public int addFavoriteInfo(ProgramInfo contentInfo)
    {
        Log.D(TAG, "------------>addFavoriteInfo");
        
        FavoriteInfo tempfavoriteInfo;
        
        // A missing program or content id gets the same 1401 code as a duplicate or a database
        // failure.
        if (contentInfo == null || contentInfo.getContentId() == null)
        {
            return 1401;
        }
        
        // 1404 is returned once the cache holds LOCAL_FACORITE_MAXCOUNT entries.
        if (mFavoriteInfoList.size() >= LOCAL_FACORITE_MAXCOUNT)
        {
            return 1404;
        }
        
        // Duplicates are detected by content id against the cache only. For example, with an entry
        // whose id is "42" cached, adding another program with id "42" returns 1401 without
        // touching the database.
        Iterator<FavoriteInfo> iter = mFavoriteInfoList.iterator();
        while (iter.hasNext())
        {
            FavoriteInfo favoriteInfo = iter.next();
            if (favoriteInfo != null && favoriteInfo.getContentId().equals(contentInfo.getContentId()))
            {
                return 1401;
            }
            
        }
        
        // The cached entry carries only the name, id, an empty cp id and the category. The
        // creation time is written only to the row.
        tempfavoriteInfo = new FavoriteInfo();
        tempfavoriteInfo.setContentName(contentInfo.getTitle());
        tempfavoriteInfo.setContentId(contentInfo.getContentId());
        tempfavoriteInfo.setCpId("");
        tempfavoriteInfo.setProgramCategory(contentInfo.getProgramCategory());
        
        SQLiteDatabase db = null;
        
        try
        {
            db = mLocalFavoriteHelper.getWritableDatabase();
            
            ContentValues contentValue = new ContentValues();
            contentValue.put("contentname", tempfavoriteInfo.getContentname());
            contentValue.put("contentrefid", tempfavoriteInfo.getContentId());
            contentValue.put("cpid", tempfavoriteInfo.getCpId());
            // This timestamp is the value the descending sort in getAllFavoriteInfoFromDB orders
            // by.
            contentValue.put("creationtime", DateUtil.getNow());
            contentValue.put("customerId", tempfavoriteInfo.getCustomerid());
            contentValue.put("favoritectntid", tempfavoriteInfo.getFavoritectntid());
            contentValue.put("userName", tempfavoriteInfo.getUsername());
            contentValue.put("programCategory", contentInfo.getProgramCategory());
            
            long res = db.insert("localfavorite", null, contentValue);
            // SQLiteDatabase.insert returns -1 on failure, in which case the cache is left
            // unchanged.
            if (res == -1)
            {
                Log.D(TAG, "add favourite failed!!!");
                
                return 1401;
            }
            
            Log.D(TAG, "add favourite succedd!!!");
            
            // The cache grows only after a successful insert, keeping the list and the table in
            // step.
            mFavoriteInfoList.add(tempfavoriteInfo);
            
            return 1200;
        }
        catch (Exception e)
        {
            // Exceptions fall through to the final 1401 after the finally block has closed the
            // database.
            e.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        
        return 1401;
    }
    
    /**
     * 删除本地收藏.
     * 
     * @param contentrefid 节目的id
     * @return 是否删除成功
     */
    public boolean deleteFavoriteInfo(String contentrefid)
    {
        Log.D(TAG, "------------>deleteFavoriteInfo");
        
        SQLiteDatabase db = null;
        
        // A null id returns false before any database handle is opened.
        if (contentrefid == null)
        {
            return false;
        }
        
        String deletectntid = "contentrefid=?";
        String[] deletecontent;
        try
        {
            
            deletecontent = new String[]
            { contentrefid };
            
            db = mLocalFavoriteHelper.getWritableDatabase();
            
            // The id is bound as a query argument rather than spliced into the SQL text.
            int result = db.delete("localfavorite", deletectntid, deletecontent);
            if (result > 0)
            {
                // Only the first cached entry with this id is removed. The method still returns
                // true when rows were deleted but no cached entry matched.
                int size = mFavoriteInfoList.size();
                for (int i = 0; i < size; i++)
                {
                    FavoriteInfo favoriteinfo = mFavoriteInfoList.get(i);
                    if (contentrefid.equals(favoriteinfo.getContentId()))
                    {
                        mFavoriteInfoList.remove(i);
                        break;
                    }
                }
                
                Log.D(TAG, "----->delete favorite info succedd!!!");
                return true;
            }
            
            // Zero deleted rows means no row had this id; the cache is not touched and false is
            // returned.
            Log.D(TAG, "----->delete favorite info failed!!!");
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        
        return false;
    }
    
    public boolean deleteAllFavorite()
    {
        Log.D(TAG, "------------>deleteAllFavorite");
        
        SQLiteDatabase db = null;
        
        try
        {
            db = mLocalFavoriteHelper.getWritableDatabase();

            // A null where clause deletes every row and returns the number deleted.
            int result = db.delete("localfavorite", null, null);
            // An already empty table deletes zero rows, so the method returns false and leaves the
            // cache as it is.
            if (result > 0)
            {
                Log.D(TAG, "delete local favorite succedd!!!");
                mFavoriteInfoList.clear();
                return true;
            }

            Log.D(TAG, "delete local favorite failed!!!");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally 
        {
            if (db != null)
            {
                db.close();
            }
        }
        
        return false;
    }
    
}
