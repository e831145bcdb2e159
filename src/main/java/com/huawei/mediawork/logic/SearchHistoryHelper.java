/*
 * Defines the search keyword history table in the SQLite file mediawork_db at version 4, storing
 * keyword, creation time, an integer frequency and the owner's customer id and user name. A stored
 * version that differs in either direction drops the table and recreates it empty.
 */
package com.huawei.mediawork.logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

/**
 * 搜索本地数据库
 */
public class SearchHistoryHelper extends SQLiteOpenHelper
{
    private static final String TAG = "SearchHistoryHelper";

    public static final String SEARCH_KEYWORD_HISTORY_TABNAME = "searchkeywordhistory";

    // 搜索历史实体内容定义
    public static final String SEARCHKEYWORDHISTORYID = "searchkeywordhistoryid";

    public static final String SEARCHKEYWORDS = "searchkeywords";

    public static final String CREATIONTIME = "creationtime";

    public static final String FREQUENCY = "frequency";

    public static final String CUSTOMERID = "customerid";

    public static final String USERNAME = "username";

    public SearchHistoryHelper(Context context)
    {
        // Any version other than the 4 stored in the file sends the open through onUpgrade or
        // onDowngrade, losing all saved keywords.
        super(context, "mediawork_db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Logs the literal text SEARCH_KEYWORD_HISTORY_TABNAME rather than the table name it
        // holds; the full statement is logged below.
        Log.D(TAG, "create table SEARCH_KEYWORD_HISTORY_TABNAME");

        // Frequency is the only integer column, and no key is declared, so the schema accepts
        // repeated rows for the same keyword.
        String searchHistorySql = "create table " + SEARCH_KEYWORD_HISTORY_TABNAME + " ("
                + SEARCHKEYWORDHISTORYID + " text,"
                + SEARCHKEYWORDS + " text, "
                + CREATIONTIME + " text, "
                + FREQUENCY + " integer, "
                + CUSTOMERID + " text, "
                + USERNAME + " text)";
        Log.D(TAG, searchHistorySql);
        db.execSQL(searchHistorySql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("drop table if exists " + SEARCH_KEYWORD_HISTORY_TABNAME);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("drop table if exists " + SEARCH_KEYWORD_HISTORY_TABNAME);
        onCreate(db);
    }
}
