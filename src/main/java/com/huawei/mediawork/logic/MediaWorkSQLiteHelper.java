/*
 * Defines the viewing history table in a SQLite file opened at DB_VERSION, with each column stored
 * as text except total time and stop position, which are integers. The framework calls onCreate on
 * the first open. A stored version that differs from DB_VERSION in either direction drops the
 * table and recreates it, so all history rows are lost on any version change. The public constants
 * are the column names callers pass to queries.
 */
package com.huawei.mediawork.logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

/**
 * 本地观看历史数据库
 */
public class MediaWorkSQLiteHelper extends SQLiteOpenHelper
{

    /**
     * Changing this value wipes the history table on the next open, through onUpgrade or
     * onDowngrade.
     */
    public static final int DB_VERSION = 4;

    public static final String DB_NAME = "mediawork_db";

    public static final String HISTORY_TABLE = "historys";

    public static final String viewrecordid = "viewrecordid";

    public static final String customerid = "customerid";

    public static final String username = "username";

    public static final String contentrefid = "contentrefid";

    public static final String contentname = "contentname";

    public static final String cpid = "cpid";

    public static final String PROGRAM_CATEGORY = "programCategory";

    public static final String summaryMedium = "summaryMedium";

    public static final String originaldeviceid = "originaldeviceid";

    public static final String totaltimeinsec = "totaltimeinsec";

    public static final String stopposition = "stopposition";

    public static final String esipodeId = "esipodeId";

    public static final String esipodeNum = "esipodeNum";

    public static final String esipodeName = "esipodeName";

    public static final String creationtime = "creationtime";

    public MediaWorkSQLiteHelper(Context context)
    {
        // The framework opens the file named mediawork_stb_db here, with the version taken from
        // DB_VERSION.
        super(context, "mediawork_stb_db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

        // Nothing is declared as a key or unique, so the schema itself never rejects two rows with
        // the same view record id or content id.
        String sql = "create table " + HISTORY_TABLE + " (" + MediaWorkSQLiteHelper.viewrecordid + " text , "
                + MediaWorkSQLiteHelper.customerid + " text, " + MediaWorkSQLiteHelper.username + " text, "
                + MediaWorkSQLiteHelper.contentrefid + " text, " + MediaWorkSQLiteHelper.contentname + " text, "
                + MediaWorkSQLiteHelper.cpid + " text, " + MediaWorkSQLiteHelper.PROGRAM_CATEGORY + " text, "
                + MediaWorkSQLiteHelper.summaryMedium + " text, " + MediaWorkSQLiteHelper.originaldeviceid
                + " text, " + MediaWorkSQLiteHelper.totaltimeinsec + " integer, " + MediaWorkSQLiteHelper.stopposition
                + " integer, " + MediaWorkSQLiteHelper.esipodeId + " text, " + MediaWorkSQLiteHelper.esipodeNum
                + " text, " + MediaWorkSQLiteHelper.esipodeName + " text, " + MediaWorkSQLiteHelper.creationtime
                + " text)";
        Log.V("MediaWorkHelper", sql);
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Dropping first is required because the create statement has no "if not exists" and would
        // fail on an existing table.
        db.execSQL("drop table if exists " + HISTORY_TABLE);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("drop table if exists " + HISTORY_TABLE);
        onCreate(db);
    }
}
