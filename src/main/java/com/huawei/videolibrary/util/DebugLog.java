/*
 * Routes messages to android.util.Log only when the static printLog switch is on and the call's
 * level is at least logLevel. Each method returns Log's result when it logs and -1 when the
 * message is suppressed. Both settings are class-wide static fields, so a change through
 * setPrintLog or setLogLevel affects every later call from any caller.
 */
package com.huawei.videolibrary.util;

import android.util.Log;

/**
 * 用来控制日志打印<br>
 * 根据printLog和日志等级决定是否打印日志
 */
public final class DebugLog
{
    /**
     * The numeric order is the severity order every check relies on: a call logs when its constant
     * is greater than or equal to logLevel.
     */
    public static final int VERBOSE = 0;
    
    public static final int DEBUG = 1;
    
    public static final int INFO = 2;
    
    public static final int WARN = 3;
    
    public static final int ERROR = 4;
    
    /**
     * 打印日志控制标记,true 为打印日志，false 为不打印日志。
     */
    private static boolean printLog = true;
    
    /**
     * 设置日志等级
     */
    private static int logLevel = VERBOSE;
    
    /**
     * 输出debug日志
     */
    public static int d(String tag, String msg)
    {
        // -1 marks a skipped message; when logging happens rc takes Log.d's return value.
        int rc = -1;
        
        // With logLevel at INFO (2), a debug call fails 1 >= 2 and is dropped, while an error call
        // passes 4 >= 2.
        if (printLog && (DEBUG >= logLevel))
        {
            rc = Log.d(tag, msg);
        }
        return rc;
    }
    
    /**
     * 输出debug日志
     */
    public static int d(String tag, String msg, Throwable tr)
    {
        int rc = -1;
        
        if (printLog && (DEBUG >= logLevel))
        {
            rc = Log.d(tag, msg, tr);
        }
        return rc;
    }
    
    /**
     * 输出error日志
     */
    public static int e(String tag, String msg)
    {
        int rc = -1;
        
        if (printLog && (ERROR >= logLevel))
        {
            rc = Log.e(tag, msg);
        }
        return rc;
    }
    
    /**
     * 输出error日志
     */
    public static int e(String tag, String msg, Throwable tr)
    {
        int rc = -1;
        
        if (printLog && (ERROR >= logLevel))
        {
            rc = Log.e(tag, msg, tr);
        }
        return rc;
    }
    
    /**
     * 获取当前的日志等级
     * 
     * @return 当前的日志等级
     */
    public static int getLogLevel()
    {
        return logLevel;
    }
    
    /**
     * 输出info日志
     */
    public static int i(String tag, String msg)
    {
        int rc = -1;
        
        if (printLog && (INFO >= logLevel))
        {
            rc = Log.i(tag, msg);
        }
        return rc;
    }
    
    /**
     * 输出info日志
     */
    public static int i(String tag, String msg, Throwable tr)
    {
        int rc = -1;
        
        if (printLog && (INFO >= logLevel))
        {
            rc = Log.i(tag, msg, tr);
        }
        return rc;
    }
    
    public static boolean isPrintLog()
    {
        return printLog;
    }
    
    /**
     * 设置日志等级
     */
    public static void setLogLevel(int nLogLevel)
    {
        // No range check: a level above ERROR, such as 5, silences every method, and any value of
        // 0 or below lets all levels through.
        logLevel = nLogLevel;
    }
    
    /**
     * Turning printLog off suppresses every level regardless of logLevel.
     */
    public static void setPrintLog(boolean printLog)
    {
        DebugLog.printLog = printLog;
    }
    
    /**
     * 输出verbose日志
     */
    public static int v(String tag, String msg)
    {
        int rc = -1;
        
        // Same test as VERBOSE >= logLevel, written the other way round.
        if (printLog && (DebugLog.logLevel <= VERBOSE))
        {
            rc = Log.v(tag, msg);
        }
        return rc;
    }
    
    /**
     * 输出verbose日志
     */
    public static int v(String tag, String msg, Throwable tr)
    {
        int rc = -1;
        
        if (printLog && (DebugLog.logLevel <= VERBOSE))
        {
            rc = Log.v(tag, msg, tr);
        }
        return rc;
    }
    
    /**
     * 输出warn日志
     */
    public static int w(String tag, String msg)
    {
        int rc = -1;
        
        if (printLog && (WARN >= logLevel))
        {
            rc = Log.w(tag, msg);
        }
        return rc;
    }
    
    /**
     * 输出warn日志
     */
    public static int w(String tag, String msg, Throwable tr)
    {
        int rc = -1;
        
        if (printLog && (WARN >= logLevel))
        {
            rc = Log.w(tag, msg, tr);
        }
        return rc;
    }
    
    /**
     * 输出warn日志
     */
    public static int w(String tag, Throwable tr)
    {
        // Logs the throwable alone under the tag, with no message text.
        int rc = -1;
        
        if (printLog && (WARN >= logLevel))
        {
            rc = Log.w(tag, tr);
        }
        return rc;
    }
}
