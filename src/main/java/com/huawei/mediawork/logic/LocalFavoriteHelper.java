/*
 * Owns the SQLite file mediawork_favourite_db at schema version 4 and defines its one table of
 * saved favourites. Every column is text except the total time in seconds, which is an integer.
 * The public column constants let callers name the same columns the schema creates. Any change of
 * stored version, up or down, drops the table and rebuilds it empty, so saved favourites do not
 * survive a version change.
 */
package com.huawei.mediawork.logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

/**
 * 本地收藏数据库
 */
public class LocalFavoriteHelper extends SQLiteOpenHelper
{
    private static final String TAG = "LocalFavoriteHelper";

    public static final String LOCAL_FAVORITE_TABLE_NAME = "localfavorite";

    // collect table columns.
    public static final String CUSTOMER_ID = "customerId";

    public static final String USER_NAME = "userName";

    public static final String CONTENT_REFID = "contentrefid";

    public static final String CONTENT_NAME = "contentname";

    public static final String PROGRAM_CATEGORY = "programCategory";

    public static final String CP_ID = "cpid";

    public static final String FAVORITE_CTNT_ID = "favoritectntid";

    public static final String ESIPODE_NUM = "esipodeNum";

    public static final String CREATION_TIME = "creationtime";

    public static final String PLAY_URL = "playUrl";

    public static final String TOTALTIMEINSEC = "totaltimeinsec";

    public LocalFavoriteHelper(Context context)
    {
        // Raising or lowering this 4 makes the framework call onUpgrade or onDowngrade on the next
        // open, and both wipe the favourites table.
        super(context, "mediawork_favourite_db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Log.D(TAG, "create table " + LocalFavoriteHelper.LOCAL_FAVORITE_TABLE_NAME);

        // No column is a key or unique, so the schema accepts duplicate rows for the same content;
        // the framework runs this only when the file has no table yet, or after the drops below.
        String favoriteSql = "create table " + LOCAL_FAVORITE_TABLE_NAME + " ("
                + LocalFavoriteHelper.CUSTOMER_ID + " text," + LocalFavoriteHelper.USER_NAME + " text, "
                + LocalFavoriteHelper.CONTENT_REFID + " text, " + LocalFavoriteHelper.CONTENT_NAME + " text, "
                + LocalFavoriteHelper.PROGRAM_CATEGORY + " text, " + LocalFavoriteHelper.CP_ID + " text, "
                + LocalFavoriteHelper.FAVORITE_CTNT_ID + " text, " + LocalFavoriteHelper.ESIPODE_NUM + " text, "
                + LocalFavoriteHelper.PLAY_URL + " text, " + LocalFavoriteHelper.TOTALTIMEINSEC + " integer, "
                + LocalFavoriteHelper.CREATION_TIME + " text)";

        Log.D(TAG, favoriteSql);
        db.execSQL(favoriteSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The drop must come first because the create statement has no "if not exists" and would
        // fail on an existing table.
        db.execSQL("drop table if exists " + LOCAL_FAVORITE_TABLE_NAME);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("drop table if exists " + LOCAL_FAVORITE_TABLE_NAME);
        onCreate(db);
    }

}
