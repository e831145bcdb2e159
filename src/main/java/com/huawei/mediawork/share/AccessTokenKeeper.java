/*
 * Persists one account's authorization values as strings in an Android SharedPreferences file
 * named at construction. Each keep method opens the file, puts one value under a fixed key and
 * commits. Each read method returns the value under that key, or an empty string when it is
 * missing. The bind-token pair instead keys entries by the caller's userId, so per-user tokens sit
 * in the same file as the fixed fields. No state is kept besides the file name, so a read sees
 * whatever any keeper on that file last committed.
 */
package com.huawei.mediawork.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 该类用于保存和读取授权相关的参数。
 */
public class AccessTokenKeeper {
	/**
	 * Name of the SharedPreferences file that every method opens; the constructor sets it, so two
	 * keepers built with the same name read and write the same entries.
	 */
	private String keeperFileName="sina_weibo_keeper";
	/**
	 * Fixed keys, one per single-account field; each keep method and its matching read method must
	 * use the same constant.
	 */
	private static final String TOKEN = "token";
	private static final String USER_ID = "userId";
	private static final String USER_GENDER = "userGender";
	private static final String USER_NAME = "userName";
	private static final String TOKEN_SECRET = "tokenSecret";
	private static final String EXPIRES_TIME = "expirestime";
	
	public AccessTokenKeeper(String accessTokenFileName){
		keeperFileName=accessTokenFileName;
	}
	
	/**
	 * Stores the token under the userId itself as the key, so one file can hold a token per bound
	 * user; a second call with the same userId replaces the earlier token.
	 */
	public void keepBindToken(Context context,String userId,String token){
		SharedPreferences pref = context.getSharedPreferences(
				keeperFileName, Context.MODE_APPEND);
		Editor editor = pref.edit();
		editor.putString(userId, token);
		// commit writes to disk before returning and blocks the calling thread; its boolean result
		// is not looked at.
		editor.commit();
	}
	
	/**
	 * Looks up the token stored by keepBindToken for this userId, returning an empty string when
	 * none was kept.
	 */
	public String readBindToken(Context context,String userId){
		SharedPreferences pref = context.getSharedPreferences(
				keeperFileName, Context.MODE_APPEND);
		String userID="";
		userID = pref.getString(userId, "");
		return userID;
	}
	
	/**
	 * 保存 Token 到 SharedPreferences。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * @param token
	 *            Token
	 */
	public void keepToken(Context context, String token) {
		SharedPreferences pref = context.getSharedPreferences(
				keeperFileName, Context.MODE_APPEND);
		Editor editor = pref.edit();
		// Replaces any earlier token; expiry time and secret live under separate keys, so updating
		// one leaves the others as they were.
		editor.putString(TOKEN, token);
		editor.commit();
	}

	/**
	 * 保存过期时间到 SharedPreferences。
	 * 
	 * @param expiresTime
	 *            过期时间
	 */
	public void keepExpiresTime(Context context, String expiresTime) {
		SharedPreferences pref = context.getSharedPreferences(
				keeperFileName, Context.MODE_APPEND);
		Editor editor = pref.edit();
		// Kept as text exactly as given; readExpiresTime returns the same string and does no
		// parsing.
		editor.putString(EXPIRES_TIME, expiresTime);
		editor.commit();
	}
	
	/**
	 * 保存 tokenSecret到 SharedPreferences。
	 * 
	 * @param tokenSecret
	 *            tokenSecret
	 */
	public void keepTokenSecret(Context context, String tokenSecret) {
		SharedPreferences pref = context.getSharedPreferences(
				keeperFileName, Context.MODE_APPEND);
		Editor editor = pref.edit();
		editor.putString(TOKEN_SECRET, tokenSecret);
		editor.commit();
	}
	
	/**
	 * 保存 uid到 SharedPreferences。
	 * 
	 * @param userId
	 *            用户ID
	 */
	public void keepUserID(Context context, String userId) {
		SharedPreferences pref = context.getSharedPreferences(
				keeperFileName, Context.MODE_APPEND);
		Editor editor = pref.edit();
		editor.putString(USER_ID, userId);
		editor.commit();
	}
	
	/**
	 * 保存用户性别到 SharedPreferences。
	 * 
	 * @param gender
	 *            用户性别
	 */
	public void keepUserGender(Context context, String gender) {
		SharedPreferences pref = context.getSharedPreferences(
				keeperFileName, Context.MODE_APPEND);
		Editor editor = pref.edit();
		editor.putString(USER_GENDER, gender);
		editor.commit();
	}
	
	/**
	 * 保存用户名到 SharedPreferences。
	 * 
	 * @param userName
	 *            用户名
	 */
	public void keepUserName(Context context, String userName) {
		SharedPreferences pref = context.getSharedPreferences(
				keeperFileName, Context.MODE_APPEND);
		Editor editor = pref.edit();
		editor.putString(USER_NAME, userName);
		editor.commit();
	}
	
	/**
	 * 从 SharedPreferences 读取用户ID。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * 	
	 * @return 返回用户ID
	 */
	public String readUserID(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				keeperFileName, Context.MODE_APPEND);
		String userID="";
		// Falls back to an empty string when no user ID has been stored, or after clear.
		userID = pref.getString(USER_ID, "");
		return userID;
	}
	
	/**
	 * 从 SharedPreferences 读取用户名。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * 	
	 * @return 返回用户名
	 */
	public String readUserName(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				keeperFileName, Context.MODE_APPEND);
		String userID="";
		userID = pref.getString(USER_NAME, "");
		return userID;
	}

	/**
	 * 从 SharedPreferences 读取 Token信息。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * 
	 * @return 返回 Token
	 */
	public String readToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				keeperFileName, Context.MODE_APPEND);
		return pref.getString(TOKEN, "");
	}
	
	/**
	 * 从 SharedPreferences 读取过期时间。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * 
	 * @return 返回过期时间
	 */
	public String readExpiresTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				keeperFileName, Context.MODE_APPEND);
		return pref.getString(EXPIRES_TIME, "");
	}
	
	/**
	 * 从 SharedPreferences 读取 tokenSecret。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * 
	 * @return 返回 tokenSecret
	 */
	public String readTokenSecret(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				keeperFileName, Context.MODE_APPEND);
		return pref.getString(TOKEN_SECRET, "");
	}
	
	/**
	 * 从 SharedPreferences 读取用户性别。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * 	
	 * @return 返回用户性别
	 */
	public String readUserGender(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				keeperFileName, Context.MODE_APPEND);
		String userID="";
		userID = pref.getString(USER_GENDER, "");
		return userID;
	}

	/**
	 * 清空 SharedPreferences 中保存的全部信息。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 */
	public void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				keeperFileName, Context.MODE_APPEND);
		Editor editor = pref.edit();
		// Removes every key in this file, including per-user tokens from keepBindToken, not only
		// the fixed fields.
		editor.clear();
		editor.commit();
	}
	
	public void remove(Context context,String key) {
		SharedPreferences pref = context.getSharedPreferences(
				keeperFileName, Context.MODE_APPEND);
		Editor editor = pref.edit();
		// Passing a userId drops that user's bound token; a key that is absent leaves the file
		// unchanged.
		editor.remove(key);
		editor.commit();
	}
}
