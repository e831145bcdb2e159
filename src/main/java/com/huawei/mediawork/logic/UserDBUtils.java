/*
 * Static helpers that store, remove, list and count users in the login table of UserDBHelper. Each
 * method builds its own helper, opens the database, does one operation and closes it, so no
 * connection is kept between calls. Adding a user first deletes any row with the same user id,
 * which keeps at most one row per id as long as rows are written only through addUserInfo.
 */
package com.huawei.mediawork.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.mediawork.login.UserInfo;

import java.util.ArrayList;
import java.util.List;

public final class UserDBUtils
{
    
    private UserDBUtils()
    {
        
    }


     /**
     * 将用户保存到数据库
     * 
     * @param context 上下文对象
     * @param mUserInfo 数据
     * @return 是否成功添加
     */
    public static boolean addUserInfo(Context context, UserInfo mUserInfo)
    {
        // A missing user or empty user id is refused before any database is opened, because the id
        // is the match key for the delete below.
        if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.getUserId()))
        {
            return false;
        }
        // Removing an existing row with the same id first turns the insert into a replace, so
        // saving the same user twice leaves one row.
        delUserInfo(context, mUserInfo);
        long affectRow = -1;
        UserDBHelper hepler = new UserDBHelper(context);
        SQLiteDatabase db = hepler.getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put(UserDBHelper.TABLE_USERID, mUserInfo.getUserId());
        value.put(UserDBHelper.TABLE_USERNAME, mUserInfo.getUserName());
        value.put(UserDBHelper.TABLE_USER_PWD, mUserInfo.getUserPwd());
        value.put(UserDBHelper.TABLE_ROLE_ID, mUserInfo.getRoleId());
        value.put(UserDBHelper.TABLE_TOKEN, mUserInfo.getToken());
        value.put(UserDBHelper.TABLE_LOGIN_TIME, mUserInfo.getLoginTime());
        
        value.put(UserDBHelper.TABLE_NICK_NAME, mUserInfo.getNickname());
        value.put(UserDBHelper.TABLE_EMAIL, mUserInfo.getEmail());
        value.put(UserDBHelper.TABLE_PHONE, mUserInfo.getPhoneNumber());
        // The remember-password flag is written here but never copied to the role or token
        // columns; each UserInfo getter maps to exactly one column.
        value.put(UserDBHelper.TABLE_REMBPWD, mUserInfo.getIsRembPwd());
       
        // insert returns the new row id, or -1 on failure, so affectRow stays at or below 0 when
        // the write fails and the method returns false.
        affectRow = db.insert(UserDBHelper.DB_TABLE, null, value);
        
        if (db != null)
        {
            db.close();
        }
        
        if (affectRow > 0)
        {
            return true;
        }
        return false;
    }

     /**
     * 将用户从用户库中删除
     * 
     * @param context 上下文对象
     * @param mUserInfo 用户信息
     * @return 是否成功删除
     */
    public static boolean delUserInfo(Context context, UserInfo mUserInfo)
    {
        if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.getUserId()))
        {
            return false;
        }
        int affectRow = -1;
        UserDBHelper hepler = new UserDBHelper(context);
        SQLiteDatabase db = hepler.getWritableDatabase();
        String whereString = UserDBHelper.TABLE_USERID + "=?";
        String[] whereArgs = new String[] { mUserInfo.getUserId() };
        affectRow = db.delete(UserDBHelper.DB_TABLE, whereString, whereArgs);
        
        if (db != null)
        {
            db.close();
        }
        
        // delete returns the number of rows removed, so false means no row had this user id, which
        // is also what addUserInfo sees for a new user.
        if (affectRow > 0)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Reads every row of the user table into new UserInfo objects in cursor order, returning an
     * empty list when the table has no rows; the caller owns the returned list.
     */
    public static List<UserInfo> getAllDBUserInfo(Context context)
    {
        List<UserInfo> userList = new ArrayList<UserInfo>();
        UserDBHelper hepler = new UserDBHelper(context);
        SQLiteDatabase db = hepler.getReadableDatabase();
        
        Cursor cursor = db.query(UserDBHelper.DB_TABLE, null, null, null, null, null, null);
        // moveToFirst is false on an empty table, which skips the do-while that would otherwise
        // read a row that does not exist.
        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(cursor.getString(cursor.getColumnIndex(UserDBHelper.TABLE_USERID)));
                userInfo.setUserName(cursor.getString(cursor.getColumnIndex(UserDBHelper.TABLE_USERNAME)));
                userInfo.setUserPwd(cursor.getString(cursor.getColumnIndex(UserDBHelper.TABLE_USER_PWD)));
                userInfo.setIsRembPwd(cursor.getString(cursor.getColumnIndex(UserDBHelper.TABLE_REMBPWD)));
                // Role id is read back as a string although it is stored in an integer column;
                // SQLite converts it on read, for example 3 becomes "3".
                userInfo.setRoleId(cursor.getString(cursor.getColumnIndex(UserDBHelper.TABLE_ROLE_ID)));
                userInfo.setToken(cursor.getString(cursor.getColumnIndex(UserDBHelper.TABLE_TOKEN)));
                // Login time is read as a long, matching the integer column; a null stored value
                // comes back as 0.
                userInfo.setLoginTime(cursor.getLong(cursor.getColumnIndex(UserDBHelper.TABLE_LOGIN_TIME)));
                userInfo.setNickname(cursor.getString(cursor.getColumnIndex(UserDBHelper.TABLE_NICK_NAME)));
                userInfo.setEmail(cursor.getString(cursor.getColumnIndex(UserDBHelper.TABLE_EMAIL)));
                userInfo.setPhoneNumber(cursor.getString(cursor.getColumnIndex(UserDBHelper.TABLE_PHONE)));
                
                userList.add(userInfo);
            } while (cursor.moveToNext());
        }
        
        if (cursor != null)
        {
            cursor.close();
        }
        if (db != null)
        {
            db.close();
        }
        // Closing the helper as well as the database releases its cached connection, which the
        // other methods leave to the closed database alone.
        if (hepler != null)
        {
            hepler.close();
        }
        
        return userList;
    }
    
    /**
     * 获取用户数量
     * 
     * @param context 上下文对象
     * @return 用户数量
     */
    public static int getCount(Context context)
    {
        // Stays -1 only when the count query returns no first row; a count(*) over an empty table
        // returns a single row holding 0.
        int count = -1;
        UserDBHelper hepler = new UserDBHelper(context);
        SQLiteDatabase db = hepler.getReadableDatabase();
        Cursor c = db.query(UserDBHelper.DB_TABLE, new String[] { "count(*)" }, null, null, null, null, null);
        if (c.moveToFirst())
        {
            count = c.getInt(0);
        }
        if (c != null)
        {
            c.close();
        }
        if (db != null)
        {
            db.close();
        }
        return count;
    }
}
