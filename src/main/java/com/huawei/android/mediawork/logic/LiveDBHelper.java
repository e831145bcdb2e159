/*
 * Opens a SQLite database file named live.db at schema version 2 through Android's
 * SQLiteOpenHelper. The helper calls onCreate when the file has no schema yet and onUpgrade when
 * the stored version is lower. onCreate issues four CREATE TABLE IF NOT EXISTS statements, for
 * channels, programs, content-provider rows and categories. onUpgrade issues only the category
 * statement, so an older database keeps its other tables and rows as they are. Every column is
 * VARCHAR or TEXT, so times, durations and flags are stored as strings.
 */
package com.huawei.android.mediawork.logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.mediawork.tracelog.DebugLog;

public class LiveDBHelper extends SQLiteOpenHelper
{
    private static final String TAG = "LiveDBHelper";
    
    private static final String DATABASE_NAME = "live.db";
    
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with a lower
     * version. Lowering it below an existing database's version makes opening that database fail
     * with a downgrade error.
     */
    private static final int DATABASE_VERSION = 2;
    
    public static final String TABLE_LIVECHANNEL = "livechannel";
    
    public static final String TABLE_LIVEPROGRAM = "liveprogram";

    public static final String TABLE_CONTENTPROVIDER = "contentprovider";
    
    public static final String TABLE_CATEGORY = "category";
    public LiveDBHelper(Context context)
    {
        // A null cursor factory selects the default cursor. The file is only opened or created on
        // the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        DebugLog.d(TAG, "onCreate...");
        StringBuffer livechannelBuffer = new StringBuffer();
        livechannelBuffer.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_LIVECHANNEL).append(" ");
        // id is the primary key, so a second row with the same channel id conflicts unless the
        // insert names a conflict policy.
        livechannelBuffer.append("(")
                         .append("id").append(" VARCHAR PRIMARY KEY, ")
                         .append("parentId").append(" VARCHAR, ")
                         .append("name").append(" VARCHAR, ")
                         .append("description").append(" TEXT, ")
                         .append("definition").append(" VARCHAR, ")
                         .append("timeshift").append(" VARCHAR, ")
        				 .append("lookback").append(" VARCHAR, ")
        				 .append("multicode").append(" VARCHAR, ")
        				 .append("defaultIcon").append(" VARCHAR, ")
        				 .append("icon_Level1").append(" VARCHAR, ")
        				 .append("icon_Level2").append(" VARCHAR, ")
        				 .append("icon_Level3").append(" VARCHAR, ")
        				 .append("icon_Level4").append(" VARCHAR)");
        StringBuffer liveprogramBuffer = new StringBuffer();
        liveprogramBuffer.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_LIVEPROGRAM).append(" ");
        // id alone is not a key; the key declared at the end is the pair (channelId, id). A
        // program id may therefore appear once per channel: ("c1","p1") and ("c2","p1") both fit,
        // while a second ("c1","p1") conflicts.
        liveprogramBuffer.append("(")
                         .append("id").append(" VARCHAR , ")
                         .append("name").append(" VARCHAR, ")
                         .append("customerId").append(" VARCHAR, ")
                         .append("userName").append(" VARCHAR, ")
                         .append("channelId").append(" VARCHAR, ")
                         .append("description").append(" TEXT, ")
                         .append("photopath").append(" VARCHAR, ")
                         .append("Thumbnail_Level1").append(" VARCHAR, ")
                         .append("startTime").append(" VARCHAR, ")
                         .append("duration").append(" VARCHAR, ")
                         .append("date").append(" VARCHAR, ")
                         .append("week").append(" VARCHAR, ")
                        .append("mHaveShopping").append(" VARCHAR, ")
                        .append("mHaveVote").append(" VARCHAR, ")
                        .append("mHaveLottery").append(" VARCHAR, ")
                         .append("PRIMARY KEY (").append("channelId").append(", ")
                         				.append("id").append("))");
        
        StringBuffer cpBuffer = new StringBuffer();
        cpBuffer.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_CONTENTPROVIDER).append(" ");
        // No key is declared, so rows repeating the same channelId and programId are all kept.
        cpBuffer.append("(")
                 .append("mVideoUrl").append(" VARCHAR, ")                            
                 .append("channelId").append(" VARCHAR, ")
                 .append("programId").append(" VARCHAR, ")                            
                 .append("mCpName").append(" VARCHAR, ")
                 .append("mDefinition").append(" VARCHAR, ")
                 .append("mDuration").append(" VARCHAR, ")
                 .append("mVideoInfo").append(" TEXT)");
        
        StringBuffer categoryBuffer = new StringBuffer();
        categoryBuffer.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_CATEGORY).append(" ");
        // Keep this column list identical to the one in onUpgrade, because a fresh install gets
        // its category table here and an upgraded database gets it there.
        categoryBuffer.append("(").append("cid").append(" VARCHAR PRIMARY KEY, ")
                                  .append("mName").append(" VARCHAR, ")
                                  .append("aliasName").append(" VARCHAR, ")
                                  .append("parentId").append(" VARCHAR, ")
                                  .append("hasSubCategory").append(" VARCHAR, ")
                                  .append("isCpRootCategory").append(" VARCHAR)");
        // SQLiteOpenHelper runs onCreate inside a transaction. If any of these four calls throws,
        // the tables already created are rolled back, and onCreate runs again on the next open.
        db.execSQL(livechannelBuffer.toString());
        db.execSQL(liveprogramBuffer.toString());
        db.execSQL(cpBuffer.toString());
        db.execSQL(categoryBuffer.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        DebugLog.d(TAG, "onUpgrade...");
        // oldVersion and newVersion are not consulted. IF NOT EXISTS turns the statement into a
        // no-op when the category table is already there, so every upgrade adds the table only
        // where it is absent and leaves existing data untouched.
        StringBuffer categoryBuffer = new StringBuffer();
        categoryBuffer.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_CATEGORY).append(" ");
        categoryBuffer.append("(").append("cid").append(" VARCHAR PRIMARY KEY, ")
                                  .append("mName").append(" VARCHAR, ")
                                  .append("aliasName").append(" VARCHAR, ")
                                  .append("parentId").append(" VARCHAR, ")
                                  .append("hasSubCategory").append(" VARCHAR, ")
                                  .append("isCpRootCategory").append(" VARCHAR)");
        db.execSQL(categoryBuffer.toString());
    }
}
