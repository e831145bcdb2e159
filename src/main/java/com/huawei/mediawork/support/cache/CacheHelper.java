/*
 * Defines the SQLite schema for a local cache of program and episode data and manages it through
 * SQLiteOpenHelper. The public constants give the database name, the table names and the column
 * names, and the two private create statements are built from them when the class loads. The
 * framework calls onCreate when the database file is first opened. It calls onUpgrade or
 * onDowngrade when the stored version differs from the one passed to the constructor, and both of
 * these drop the two tables and rebuild them empty. Both tables carry ITEM_CREATED_TIME and
 * PROGRAM_CONTENT_ID, and neither declares a key or constraint, so duplicate rows are accepted.
 */
package com.huawei.mediawork.support.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库创建类
 * 
 */
public class CacheHelper extends SQLiteOpenHelper
{
    private static final String TAG = "CacheDBHelper";
    
    /**
     * The one-argument constructor opens this database file; passing a different name to the other
     * constructor gives a separate file with the same schema.
     */
    public static final String DB_NAME = "mediawork_cache";
    
    public static final String DB_TABLE_PROGRAM = "program_table";
    
    public static final String DB_TABLE_EPISODE = "episode_table";
    
    /**
     * Compared on open with the version stored in the file: raising it makes onUpgrade run,
     * lowering it makes onDowngrade run, and both discard every cached row. A change to the create
     * statements reaches an existing file only through such a version change, because onCreate
     * runs just for a new database.
     */
    public static final int DB_VERSION = 1;
    
    // program tabel field
    public static final String PROGRAM_CONTENT_ID = "program_content_id";
    
    /**
     * Each constant from PROGRAM_CONTENT_ID through ITEM_CREATED_TIME names one program-table
     * column. The SQL types are set only in the create statement below: integer for TV_UPDATE,
     * TV_TOTAL, P_NUM and PLAY_NUMBER, real for SCORE and PRICE, and text for the rest.
     */
    public static final String TITLE = "title";
    
    public static final String SUMMARY_MEDIUM = "summary_medium";
    
    public static final String TV_UPDATE = "tv_update";
    
    public static final String TV_TOTAL = "tv_total";
    
    public static final String COUNTRY_OF_ORIGIN = "country_of_origin";
    
    public static final String CREATION_DATE = "creation_date";
    
    public static final String PROGRAM_DESCRIPTION = "program_description";
    
    public static final String GENRE = "genre";
    
    public static final String HOT = "hot";
    
    public static final String LANGUAGE_TYPE = "language_type";
    
    public static final String SCORE = "score";
    
    public static final String P_NUM = "p_num";
    
    public static final String RUN_LENGTH = "run_length";
    
    public static final String DEFINITION = "definition";
    
    public static final String PAG = "pag";
    
    public static final String IS_ORDERABLE = "is_orderable";
    
    public static final String REVIEW_ID = "review_id";
    
    public static final String ESIPODE_NUM = "esipode_num";
    
    public static final String SORT_NAME = "sort_name";
    
    public static final String PLAY_NUMBER = "play_number";
    
    public static final String PRODUCE_YEAR = "produce_year";
    
    public static final String PRODUCE_DATE = "produce_date";
    
    public static final String PROGRAM_CATEGORY = "program_category";
    
    public static final String THUMBNAIL = "thumbnail";
    
    public static final String THUMBNAIL_LEVEL1 = "thumbnail_level1";
    
    public static final String THUMBNAIL_LEVEL2 = "thumbnail_level2";
    
    public static final String THUMBNAIL_LEVEL3 = "thumbnail_level3";
    
    public static final String THUMBNAIL_LEVEL4 = "thumbnail_level4";
    
    public static final String ACTORS = "actors";
    
    public static final String DIRECTORS = "directors";
    
    public static final String PRICE = "price";
    
    public static final String TV_STATION = "tv_station";
    
    public static final String IS_ADJUST_SPEED = "is_adjust_speed";
    
    /**
     * Used as the first column of both tables and declared text in each, so the time is kept in
     * whatever string form the writer supplies.
     */
    public static final String ITEM_CREATED_TIME = "item_ctreated_time";
    
    // episode tabel field
    public static final String EPISODE_COUNT = "episode_count";
    
    /**
     * The episode columns from EPISODE_COUNT to CP_INFO are all text except EPISODE_COUNT, which
     * is integer. The episode table also reuses ITEM_CREATED_TIME and PROGRAM_CONTENT_ID from the
     * program section.
     */
    public static final String EPISODE_ID = "episode_id";
    
    public static final String EPISODE_NUM = "episode_num";
    
    public static final String EPISODE_DESCRIPTION = "episode_description";
    
    public static final String EPISODE_TERM = "episode_term";
    
    public static final String PHOTO_PATH = "photo_path";
    
    public static final String SUB_TITLE = "sub_title";
    
    public static final String VIP = "vip";
    
    public static final String CP_INFO = "cp_info";
    
    // 创建program表
    private static final String SQL_CREATE_PROGRAM_TABEL = "create table "
        + DB_TABLE_PROGRAM + " ("
        + 
        // 条目创建时间
        ITEM_CREATED_TIME
        + " text,"
        + 
        // program_content_id
        PROGRAM_CONTENT_ID
        + " text,"
        + 
        // title
        TITLE
        + " text,"
        + 
        // summary_medium
        SUMMARY_MEDIUM + " text,"
        + 
        // tv_update
        TV_UPDATE
        + " integer,"
        + 
        // tv_total
        TV_TOTAL
        + " integer,"
        + 
        // country_of_origin
        COUNTRY_OF_ORIGIN
        + " text,"
        + 
        // creation_date
        CREATION_DATE + " text,"
        +
        // program_description
        PROGRAM_DESCRIPTION + " text,"
        + 
        // genre
        GENRE
        + " text,"
        + 
        // hot
        HOT
        + " text,"
        + 
        // language_type
        LANGUAGE_TYPE
        + " text,"
        + 
        // score
        SCORE
        + " real,"
        + 
        // p_num
        P_NUM
        + " integer,"
        + 
        // run_length
        RUN_LENGTH + " text,"
        + 
        // definition
        DEFINITION
        + " text,"
        + 
        // pag
        PAG
        + " text,"
        + 
        // is_orderable
        IS_ORDERABLE
        + " text,"
        + 
        // review_id
        REVIEW_ID + " text,"
        + 
        // esipode_num
        ESIPODE_NUM + " text,"
        + 
        // sort_name
        SORT_NAME + " text,"
        + 
        // play_number
        PLAY_NUMBER
        + " integer,"
        + 
        // produce_year
        PRODUCE_YEAR
        + " text,"
        + 
        // produce_date
        PRODUCE_DATE
        + " text,"
        + 
        // program_category
        PROGRAM_CATEGORY
        + " text,"
        + 
        // thumbnail
        THUMBNAIL
        + " text,"
        + 
        // thumbnail_level1
        THUMBNAIL_LEVEL1
        + " text,"
        + 
        // thumbnail_level2
        THUMBNAIL_LEVEL2
        + " text,"
        + 
        // thumbnail_level3
        THUMBNAIL_LEVEL3
        + " text,"
        + 
        // thumbnail_level4
        THUMBNAIL_LEVEL4
        + " text,"
        + 
        // actors
        ACTORS + " text,"
        + 
        // directors
        DIRECTORS
        + " text,"
        + 
        // price
        PRICE + " real,"
        +
        // tv_station
        TV_STATION + " text,"
        +
        // is_adjust_speed
        IS_ADJUST_SPEED + " text)";
    
    // 创建episode表
    private static final String SQL_CREATE_EPISODE_TABEL = "create table "
        + DB_TABLE_EPISODE + " ("
        + 
        // 条目创建时间
        ITEM_CREATED_TIME + " text,"
        + 
        // program_content_id
        PROGRAM_CONTENT_ID + " text,"
        +
        // episode_count
        EPISODE_COUNT
        + " integer,"
        + 
        // episode_id
        EPISODE_ID
        + " text,"
        + 
        // episode_num
        EPISODE_NUM
        + " text,"
        + 
        // episode_description
        EPISODE_DESCRIPTION
        + " text,"
        + 
        // episode_term
        EPISODE_TERM
        + " text,"
        + 
        // photo_path
        PHOTO_PATH
        + " text,"
        + 
        // sub_title
        SUB_TITLE + " text,"
        + 
        // vip
        VIP + " text,"
        + 
        // cp_info
        CP_INFO
        + " text)";
    
    /**
     * Uses DB_NAME, DB_VERSION and the default cursor factory (null). As with any
     * SQLiteOpenHelper, the file is not opened or created until a readable or writable database is
     * first requested.
     */
    public CacheHelper(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }
    
    /**
     * Lets the caller choose the name, factory and version. A version other than the one stored in
     * an existing file triggers onUpgrade or onDowngrade, and both wipe the two tables.
     */
    public CacheHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
        int version)
    {
        super(context, name, factory, version);
    }
    
    /**
     * SQLiteOpenHelper calls this inside a transaction when the database has no version yet. If
     * either statement throws, the version is not recorded and creation is tried again on the next
     * open.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String sql_program = SQL_CREATE_PROGRAM_TABEL;
        String sql_episode = SQL_CREATE_EPISODE_TABEL;
        Log.d(TAG, "create db tabel," + DB_NAME + "," + DB_TABLE_PROGRAM
            + " and " + DB_TABLE_EPISODE);
        // Neither table references the other, so the order in which they are created does not
        // matter.
        db.execSQL(sql_program);
        db.execSQL(sql_episode);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // IF EXISTS keeps the drop from throwing when a table is absent. onCreate then recreates
        // both tables empty, so the cache starts over after any version change.
        db.execSQL("drop table if exists " + DB_TABLE_PROGRAM);
        db.execSQL("drop table if exists " + DB_TABLE_EPISODE);
        onCreate(db);
    }
    
    /**
     * Overridden because SQLiteOpenHelper's own onDowngrade throws; here a lower version is
     * handled like an upgrade, by dropping and recreating both tables.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("drop table if exists " + DB_TABLE_PROGRAM);
        db.execSQL("drop table if exists " + DB_TABLE_EPISODE);
        onCreate(db);
    }
}
