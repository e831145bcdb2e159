/*
 * Offers static logging entry points named by level, plus println, but every body is empty, so any
 * call returns at once and writes nothing, whatever tag, message or exception it is given.
 */
package com.huawei.mediawork.tracelog;

import android.text.TextUtils;

public class DebugLog {
    
    private static final boolean FLAG = false;

    public static void e(String tag,String str){
    }
    
    public static void w(String tag,String str){
    }
    
    public static void w(String tag,Exception e){
    }
    
    public static void w(String tag,String str,Exception e){
    }
    
    public static void e(String tag,String str,Exception e){
    }
    
    public static void i(String tag,String str){
    }
    
    public static void d(String tag,String str){
    }
    
    public static void v(String tag,String str){
    }
    
    public static void println(String tag,String str){
    	if(TextUtils.isEmpty(tag))
    	{
    	}
    	if(TextUtils.isEmpty(str))
    	{
    	}
    }
}
