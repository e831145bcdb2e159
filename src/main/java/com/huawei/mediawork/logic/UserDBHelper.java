/*
 * Creates the local login table in the SQLite file mediawork_user at version 1. It holds one row
 * per saved user: id, name, password, role, token, login time, nickname, email, phone and a
 * remember-password flag. UserDBUtils opens a new helper through the one-argument constructor on
 * each call. An upgrade drops the table and rebuilds it empty, so saved users are lost whenever
 * DB_VERSION rises.
 */
package com.huawei.mediawork.logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 登陆数据库 */
public class UserDBHelper extends SQLiteOpenHelper
{
    
    private static final String TAG = "UserDBHelper";
    
    /**
     * Raising this value runs onUpgrade on the next open, which deletes every stored user.
     */
    public static final int DB_VERSION = 1;
    
    public static final String DB_TABLE = "user";
    
    public static final String DB_NAME = "mediawork_user";
    
    public static final String TABLE_USERNAME = "user_name";
    
    public static final String TABLE_USER_PWD = "userPwd";
    
    public static final String TABLE_USERID = "user_id";
    
    public static final String TABLE_ROLE_ID = "roleId";
    
    public static final String TABLE_TOKEN = "token";
    
    public static final String TABLE_LOGIN_TIME = "loginTime";
    
    public static final String TABLE_NICK_NAME = "nickName";
    
    public static final String TABLE_EMAIL = "email";
    
    public static final String TABLE_PHONE = "phone";
    
    public static final String TABLE_REMBPWD = "rembpwd";
    
    public UserDBHelper(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }
    
    /**
     * Lets a caller pick another file name, cursor factory or version, while onCreate and
     * onUpgrade still build and drop the same user table.
     */
    public UserDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The closing bracket is appended together with the last column, so a new column must be
        // appended before that line.
        StringBuffer uB = new StringBuffer();
        uB.append("create table " + DB_TABLE + " (");
        uB.append(UserDBHelper.TABLE_USERID + " text");
        uB.append("," + UserDBHelper.TABLE_USERNAME + " text");
        uB.append("," + UserDBHelper.TABLE_USER_PWD + " passwork");
        uB.append("," + UserDBHelper.TABLE_ROLE_ID + " integer");
        uB.append("," + UserDBHelper.TABLE_TOKEN + " text");
        uB.append("," + UserDBHelper.TABLE_LOGIN_TIME + " integer");
        uB.append("," + UserDBHelper.TABLE_NICK_NAME + " text");
        uB.append("," + UserDBHelper.TABLE_EMAIL + " text");
        uB.append("," + UserDBHelper.TABLE_PHONE + " text");
        uB.append("," + UserDBHelper.TABLE_REMBPWD + " text)");
        String userDbTabe = uB.toString();
        
        Log.d(TAG, "create db tabel," + DB_NAME + "," + DB_TABLE);
        db.execSQL(userDbTabe);
        
    }
    
    /**
     * Only upgrades are handled here; SQLiteOpenHelper's default onDowngrade throws, so opening a
     * file stored at a higher version than DB_VERSION fails.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("drop table if exists " + DB_TABLE);
        onCreate(db);
    }
    
}
