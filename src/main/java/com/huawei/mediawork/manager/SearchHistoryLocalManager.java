/*
 * Stores search keywords in a SQLite table reached through SearchHistoryHelper, one row per
 * keyword, and reads them back newest first. Each public method is synchronized on this instance,
 * opens its own database handle and closes it in finally, so no handle outlives a call. Adding
 * replaces any row for the keyword with a new one carrying the current date and a raised
 * frequency, tags it with the logged-in user if there is one, then trims the table to the newest
 * SearchHistoryManager.MAX_HISTORY_COUNT rows.
 */
package com.huawei.mediawork.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.mediawork.data.SearchHistoryInfo;
import com.huawei.mediawork.logic.SearchHistoryHelper;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地搜索历史管理：关键字保存在 SearchHistoryHelper 的表中，最新的在前，最多
 * SearchHistoryManager.MAX_HISTORY_COUNT 条
 */
public class SearchHistoryLocalManager
{
    private static final String TABLE = SearchHistoryHelper.SEARCH_KEYWORD_HISTORY_TABNAME;
    
    /**
     * The keyword is always bound as the selection argument, so quotes inside it need no escaping.
     */
    private static final String KEYWORD_WHERE = SearchHistoryHelper.SEARCHKEYWORDS + "=?";
    
    private SearchHistoryHelper helper;
    
    public SearchHistoryLocalManager(Context context)
    {
        // The application context is kept instead of the caller's, so the helper doesn't hold on
        // to a shorter-lived context.
        helper = new SearchHistoryHelper(context.getApplicationContext());
    }
    
    /**
     * The table itself is the store, so there is nothing to load.
     */
    public boolean init()
    {
        return true;
    }
    
    /**
     * A keyword searched again gets a new date and one more in its frequency; the oldest entries
     * beyond the maximum are dropped.
     */
    public synchronized boolean addHistoryInfo(SearchHistoryInfo info)
    {
        if (info == null || TextUtils.isEmpty(info.getSearchKeyword()))
        {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try
        {
            // The old row is read before it is deleted so its frequency carries over: a keyword
            // stored with frequency 2 is written back with 3.
            SearchHistoryInfo old = query(db, KEYWORD_WHERE, new String[] {info.getSearchKeyword()});
            // The caller's object is updated in place, so it comes back holding the stored date
            // and frequency.
            info.setCreationDate(DateUtil.getNow());
            info.setFrequency(old == null ? 1 : old.getFrequency() + 1);
            // Delete then insert gives the row a new rowid, which queryAll uses to order entries
            // added in the same second.
            db.delete(TABLE, KEYWORD_WHERE, new String[] {info.getSearchKeyword()});
            ContentValues cv = new ContentValues();
            cv.put(SearchHistoryHelper.SEARCHKEYWORDS, info.getSearchKeyword());
            cv.put(SearchHistoryHelper.CREATIONTIME, info.getCreationDate());
            cv.put(SearchHistoryHelper.FREQUENCY, info.getFrequency());
            // With nobody logged in the user columns stay empty; reading never filters by user.
            UserInfo user = LoginManager.getInstance().getUserInfo();
            if (user != null)
            {
                cv.put(SearchHistoryHelper.CUSTOMERID, user.getUserId());
                cv.put(SearchHistoryHelper.USERNAME, user.getUserName());
            }
            // SQLiteDatabase.insert returns -1 on failure instead of throwing.
            if (db.insert(TABLE, null, cv) == -1)
            {
                return false;
            }
            List<SearchHistoryInfo> all = queryAll(db);
            // Rows from index MAX_HISTORY_COUNT on are the oldest beyond the limit: with a limit
            // of 10 and 12 rows, indexes 10 and 11 are deleted.
            for (int i = SearchHistoryManager.MAX_HISTORY_COUNT; i < all.size(); i++)
            {
                db.delete(TABLE, KEYWORD_WHERE, new String[] {all.get(i).getSearchKeyword()});
            }
            return true;
        }
        finally
        {
            // Runs on every path, including the early false return.
            db.close();
        }
    }
    
    public synchronized boolean delHistoryInfo(SearchHistoryInfo info)
    {
        if (info == null || TextUtils.isEmpty(info.getSearchKeyword()))
        {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try
        {
            // False both when nothing matched and when the keyword is empty.
            return db.delete(TABLE, KEYWORD_WHERE, new String[] {info.getSearchKeyword()}) > 0;
        }
        finally
        {
            db.close();
        }
    }
    
    /**
     * True when there was something to delete.
     */
    public synchronized boolean delAllHistoryInfo()
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        try
        {
            // A null where clause deletes every row; the returned count decides the result.
            return db.delete(TABLE, null, null) > 0;
        }
        finally
        {
            db.close();
        }
    }
    
    /**
     * Newest first.
     */
    public synchronized List<SearchHistoryInfo> getAllHistoryInfo()
    {
        // A readable handle is enough, and the list holds plain objects, so closing before the
        // caller reads it is harmless.
        SQLiteDatabase db = helper.getReadableDatabase();
        try
        {
            return queryAll(db);
        }
        finally
        {
            db.close();
        }
    }
    
    public synchronized SearchHistoryInfo getHistoryInfoBySearchKeyword(String searchKeyword)
    {
        // Null or empty returns null without opening the database.
        if (TextUtils.isEmpty(searchKeyword))
        {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        try
        {
            return query(db, KEYWORD_WHERE, new String[] {searchKeyword});
        }
        finally
        {
            db.close();
        }
    }
    
    private static SearchHistoryInfo query(SQLiteDatabase db, String where, String[] args)
    {
        List<SearchHistoryInfo> list = query(db, where, args, null);
        // Takes the first row if there is one.
        return list.isEmpty() ? null : list.get(0);
    }
    
    private static List<SearchHistoryInfo> queryAll(SQLiteDatabase db)
    {
        // Entries of the same second keep the order they were added in.
        return query(db, null, null, SearchHistoryHelper.CREATIONTIME + " desc, rowid desc");
    }
    
    private static List<SearchHistoryInfo> query(SQLiteDatabase db, String where, String[] args, String orderBy)
    {
        List<SearchHistoryInfo> list = new ArrayList<SearchHistoryInfo>();
        // The columns are listed in this order because the loop below reads them by index 0, 1 and
        // 2; changing one means changing the other.
        Cursor cursor = db.query(TABLE, new String[] {SearchHistoryHelper.SEARCHKEYWORDS,
                SearchHistoryHelper.CREATIONTIME, SearchHistoryHelper.FREQUENCY}, where, args, null, null, orderBy);
        try
        {
            while (cursor.moveToNext())
            {
                SearchHistoryInfo info = new SearchHistoryInfo();
                info.setSearchKeyword(cursor.getString(0));
                info.setCreationDate(cursor.getString(1));
                info.setFrequency(cursor.getInt(2));
                list.add(info);
            }
        }
        finally
        {
            // Closed even when reading a row throws.
            cursor.close();
        }
        return list;
    }
}
