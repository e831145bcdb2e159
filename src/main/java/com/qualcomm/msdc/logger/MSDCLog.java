/*
 * Static logging facade: it stamps each message with the calling method and source line. It sends
 * the message to the Android log under a tag built from the caller's simple class name, and can
 * also append a timestamped copy to a buffered file. On class load, an optional properties file
 * overrides the switches and the file name, and the file is then opened in append mode. The i, e,
 * v and d entry points locate the caller's stack frame and pass it to writeLog, which formats a
 * short console string and a longer file string from it. A separate in-memory buffer collects
 * timestamped event lines, which callers read back through getEventLogBuffer.
 */
package com.qualcomm.msdc.logger;

import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Properties;

/*****************************************************************************
 *This class writes log messages to the console and, if enabled,
 *to a log file. Its settings are read from a properties file.
 *****************************************************************************/
public class MSDCLog {

    /**
     * Each level's text is padded to seven characters, so the level column lines up in file
     * entries, where toString supplies it through string concatenation.
     */
    public enum Level {
        ERROR("ERROR  "), VERBOSE("VERBOSE"), INFO("INFO   "), DEBUG("DEBUG  ");
        
        private String logLevel;

        private Level(String logLevel) {
            this.logLevel = logLevel;
        }
        
        public String toString(){
            return this.logLevel;
        }
    }

    // //////////////////////////////////////////////////
    // public variables
    // //////////////////////////////////////////////////
    
    public static boolean sEnableLogging = true;
    
    public static boolean isToastEnabled = false;
    
    /**
     * Gates only the Android log output; sEnableLogging is checked earlier, in the i, e, v and d
     * entry points, before any stack trace is fetched.
     */
    public static boolean isConsoleLogEnabled = true;
    
    public static boolean isEventLogEnabled = true;
    
    // //////////////////////////////////////////////////
    // private variables
    // //////////////////////////////////////////////////

    private static final String TAG = "MSDC_API";
    
    /**
     * Index into the current thread's stack trace. The array starts with the runtime's own frames
     * for fetching the trace, then the i, e, v or d method itself, so index 3 is expected to be
     * that method's caller. An extra wrapper layer between the caller and these methods would
     * shift it.
     */
    private static final int STACK_TRACE_ELE_INDEX = 3;
        
    private static final String PROP_FILE_PATH = "/sdcard/msdc_api/msdc_api_log.properties";
    
    /**
     * Byte count that triggers a flush, so the file is flushed about every 64 KiB rather than
     * after each line.
     */
    private static final int CHECK_BUFFER_SIZE = 65536;
    
    private static final String LOGGER_ERROR_TAG = "LOGGER";
    
    private static String INFO_SEPARATOR = ": ";
    
    private static String logFileName = "/sdcard/msdc_api/msdc_api.log";
    
    /**
     * Master switch for writeLog, createLogFile, closeLogFile and flushLogFile. The properties
     * file can clear it, and so can an IOException while that file is read.
     */
    private static boolean isLogEnabled = true;
    
    /**
     * Off unless the properties file enables it; also cleared when createLogFile cannot open the
     * log file.
     */
    private static boolean isFileLogEnabled =  false;
    
    /**
     * Opened at class load whenever isLogEnabled is true, even while file logging is off. It is
     * reopened by writeLogFile after closeLogFile sets it to null.
     */
    private static BufferedWriter sOut;
    
    /**
     * Bytes written since the last size-triggered flush, counted in the platform default charset;
     * reset to 0 after each such flush.
     */
    private static int sOutSize = 0;
    
    private static StringBuilder eventLogBuffer = null;
    
    private static Properties props;
    
    // //////////////////////////////////////////////////
    // constructors
    // //////////////////////////////////////////////////
    
    private MSDCLog() {
        super();
    }
    
    // //////////////////////////////////////////////////
    // logging logic
    // //////////////////////////////////////////////////
    
    // in static block we load the settings and open the log file, which is kept open for writing logs
    static {
        loadPropertiesFile();
    }    
   
    
    /**
     * 
     * <code>i</code> Method Send an INFO log message and log 
     * @param msg - The message you would like logged.
     */
    public static void i(String msg) {
        // The flag is checked before getStackTrace, so turning sEnableLogging off also avoids the
        // cost of building the trace.
        if (sEnableLogging) {
            StackTraceElement sTraceElement = Thread.currentThread()
                    .getStackTrace()[STACK_TRACE_ELE_INDEX];
            writeLog(Level.INFO, msg, sTraceElement);
        }        
    }
    
    /**
     * 
     * <code>e</code> Method Send an Error log message and log 
     * @param msg - The message you would like logged.
     */
    public static void e(String msg) {
        if (sEnableLogging) {
            StackTraceElement sTraceElement = Thread.currentThread()
                    .getStackTrace()[STACK_TRACE_ELE_INDEX];
            writeLog(Level.ERROR, msg, sTraceElement);
        }
    }
    
    /**
     * 
     * <code>v</code> Method Send an Verbose log message and log 
     * @param msg - The message you would like logged.
     */
    public static void v(String msg) {
        if (sEnableLogging) {
            StackTraceElement sTraceElement = Thread.currentThread()
                    .getStackTrace()[STACK_TRACE_ELE_INDEX];
            writeLog(Level.VERBOSE, msg, sTraceElement);
        }
    }
    
    /**
     * 
     * <code>d</code> Method Send an Debug log message and log 
     * @param msg - The message you would like logged.
     */
    public static void d(String msg) {
        if (sEnableLogging) {
            StackTraceElement sTraceElement = Thread.currentThread()
                    .getStackTrace()[STACK_TRACE_ELE_INDEX];
            writeLog(Level.DEBUG, msg, sTraceElement);
        }
    }
    
    
    
    /**
     * 
     * <code>stackTrace</code> Method sends the stack trace of the throwable 
     * to the error log, prefixed with the current date and time
     * @param tr - The throwable whose stack trace should be logged.
     */
    public static void stackTrace(Throwable tr) {

        if (isLogEnabled) {
            // Bypasses writeLog: the trace goes only to the Android error log under the MSDCLog
            // tag, never to the file, and ignores isConsoleLogEnabled.
            String sTrace = getCurrentDateTime()+INFO_SEPARATOR+Log.getStackTraceString(tr);
            Log.e("MSDCLog", sTrace);
        }
    }

    private static String getProperties(String propKey) {
        // Returns null both when the key is absent and when props has not been created.
        return props != null ? props.getProperty(propKey) : null; 
    }
    
    /**
     * 
     * <code>closeLogFile</code> Method flush the stream and close the log file
     */
    public static synchronized void closeLogFile() {
        try {
            // Flushes before closing. sOut is nulled even if it was already null, so a later file
            // write reopens the file through createLogFile.
            if (isLogEnabled) {
                if (sOut != null){
                    flushLogFile();
                    sOut.close();
                }
                sOut = null;
            }
        } catch (Exception e) {
            stackTrace(e);
        }
    }
    
    /**
     * 
     * <code>writeEventLog</code> Method will append the date time and receive message
     */
    public static synchronized void writeEventLog(String msg) {
        
        // Created on first use, so getEventLogBuffer returns null until the first event is
        // written.
        if (eventLogBuffer == null) {
            eventLogBuffer = new StringBuilder();
        }
        // Each entry is the timestamp, a space, the message and the platform line separator.
        eventLogBuffer.append(getCurrentDateTime()+" ");
        eventLogBuffer.append(msg);
        
        //new line
        eventLogBuffer.append(System.getProperty("line.separator"));        
    }
    
    public static StringBuilder getEventLogBuffer() {
        // Hands out the field itself, so the caller sees later appends and any change it makes
        // shows up in the log.
        return eventLogBuffer;
    }
    
    private static void loadPropertiesFile() {
        
        // Created before the read, so getProperties returns null for every key, rather than
        // failing, when the file is missing.
        props = new Properties();
        
        try {
            FileInputStream propIn = new FileInputStream(PROP_FILE_PATH);
            try {
                props.load(propIn);
            } finally {
                propIn.close();
            }
            
            String propLogFileName    = getProperties("LOG_FILE_NAME");
            String propIsLogEnabled   = getProperties("LOG");
            String propIsConsoleLogEnabled   = getProperties("ENABLE_CONSOLE_LOGGING");
            String propIsFileLogEnabled   = getProperties("ENABLE_FILE_LOGGING");
            String propIsToastEnabled   = getProperties("ENABLE_TOAST");
            String propIsEventLoggingEnabled   = getProperties("ENABLE_EVENT_LOG");
            
            // Each setting replaces its default only when its key is present. Boolean.valueOf is
            // true only for the text true in any letter case, so LOG=yes turns logging off.
            if (propLogFileName!=null) {
                logFileName = propLogFileName;                
            }
            if (propIsLogEnabled!=null) {
                isLogEnabled = Boolean.valueOf(propIsLogEnabled); 
            }
            if (propIsConsoleLogEnabled!=null) {
                isConsoleLogEnabled = Boolean.valueOf(propIsConsoleLogEnabled); 
            }
            if (propIsFileLogEnabled!=null) {
                isFileLogEnabled = Boolean.valueOf(propIsFileLogEnabled); 
            }
            if (propIsToastEnabled!=null) {
                isToastEnabled = Boolean.valueOf(propIsToastEnabled); 
            }
            if (propIsEventLoggingEnabled!=null) {
                isEventLogEnabled = Boolean.valueOf(propIsEventLoggingEnabled); 
            }
            Log.e("PROPERTIES", "logFileName"+logFileName+ " isLogEnabled "+ isLogEnabled+"  isConEnabled "+isConsoleLogEnabled+" isFLogE "+isFileLogEnabled );
        }
        catch (FileNotFoundException e) {
            // A missing file keeps the defaults, and createLogFile below still runs.
            Log.e(LOGGER_ERROR_TAG,"Logger properties file not found.. continuing with defaults");
        }
        catch (IOException e) {
            Log.e(LOGGER_ERROR_TAG,"Can not read/write logger. Disabling logger");
            // With isLogEnabled cleared, createLogFile below opens nothing and writeLog drops
            // every message.
            isLogEnabled = false;
        }
        
        createLogFile();
    }
    
    private static void createLogFile() {      
        
        // Gated on isLogEnabled rather than isFileLogEnabled, so with default settings the file is
        // opened even though nothing is written to it.
        if (isLogEnabled) {
            try {            
                sOut = new BufferedWriter(new FileWriter(logFileName, true));
                Log.e(LOGGER_ERROR_TAG,"logfile created" );                
            } catch (FileNotFoundException e) {
                // Turning file logging off here makes writeLogFile skip later writes; other
                // exceptions leave both flags unchanged.
                isFileLogEnabled = false; 
                Log.e(LOGGER_ERROR_TAG,"logfile created FileNotFoundException");
            } catch (Exception e) {
                stackTrace(e);
                Log.e(LOGGER_ERROR_TAG,"logfile created "+e.getMessage());
            }
        }
    }
    
    private static void writeLog(Level logLevel, String msg, StackTraceElement sTraceElement) {
        
        if (isLogEnabled) {

            String consoleMsg  = updateLogMsg(msg, sTraceElement);
            String fileLogMsg  = prependTimeAndClass(logLevel, consoleMsg, sTraceElement);
            
            // The file copy is written before the console copy; both come from the same caller
            // frame.
            writeLogFile(fileLogMsg);
            
            logConsole(logLevel, consoleMsg, sTraceElement);
        }
    }
    
    private static void logConsole(Level logLevel, String msg, StackTraceElement sTraceElement) {
        
        if (isConsoleLogEnabled) {
            String currentClassName = getClassName(sTraceElement);
            
            switch (logLevel) {
                
                case INFO:
                    // The tag is MSDC_API_ plus the caller's simple class name, for example
                    // MSDC_API_Foo; ERROR reaches Log.e through the default branch.
                    Log.i(TAG +"_"+ currentClassName, msg);
                    break;
                    
                case VERBOSE:
                    Log.v(TAG +"_"+ currentClassName, msg);
                    break;
                    
                case DEBUG:
                    Log.d(TAG +"_"+ currentClassName, msg);
                    break;
                    
                default:
                    Log.e(TAG +"_"+ currentClassName, msg);
                    break;
            }
        }        
    }
    
    private static synchronized void writeLogFile(String msg) {      
        
        try {
            
            if (isFileLogEnabled) {                
                
                // Reopens the file after closeLogFile has nulled it. If opening fails, sOut stays
                // null and the write throws; the catch below passes that exception to stackTrace.
                if (sOut == null){
                    createLogFile();
                }            
                
                sOut.write(msg);
                sOut.newLine();
                
                // Counts encoded bytes, not characters, and leaves out the newline. With 70-byte
                // messages, the 937th brings the count to 65,590, which is at least 65,536, so the
                // writer is flushed and the count reset to 0.
                sOutSize += msg.getBytes().length;
                
                if (sOutSize >= CHECK_BUFFER_SIZE) {
                    flushLogFile();
                    sOutSize = 0;
                }
            }            
        } catch (Exception e) {
            stackTrace(e);
        } 
        
    }
    
    private static void flushLogFile() {
        
        try {
            if (isLogEnabled) {
                // A flush needs all three: logging on, file logging on and an open writer;
                // otherwise the call does nothing.
                if (isFileLogEnabled && sOut != null) {
                    sOut.flush();
                }
            }
        } catch (IOException e) {
            stackTrace(e);
        }
    }
    
    private static String getCurrentDateTime() {
        
        // Uses Android's DateFormat; h is the hour on a 12-hour clock without zero padding, and aa
        // gives the AM/PM marker.
        CharSequence currentDateChar = DateFormat.format(
                "[MM/dd/yyyy] h:mm:ssaa", Calendar.getInstance());
        return currentDateChar.toString();
    }
    
    private static String updateLogMsg(String msg, StackTraceElement sTraceElement) {
        
        // Built from the caller frame's method name and line number; getLineNumber returns a
        // negative number when the frame has no line information.
        return sTraceElement.getMethodName() + INFO_SEPARATOR
                + sTraceElement.getLineNumber() + INFO_SEPARATOR + msg;
    }
    
    private static String prependTimeAndClass(Level logLevel, String msg, StackTraceElement sTraceElement) {
        
        return getCurrentDateTime() + INFO_SEPARATOR + logLevel
                + INFO_SEPARATOR + getClassName(sTraceElement) + INFO_SEPARATOR + msg;
    }
    
    public static String getClassName(StackTraceElement sTraceElement) {
      
        String FQClassName  = sTraceElement.getClassName();
        String className = null;
        
        int firstChar;
        // Keeps the text after the last dot, so pkg.Outer$Inner gives Outer$Inner. A class with no
        // package has no dot, so firstChar is 0 and null is returned, which makes the console tag
        // MSDC_API_null.
        firstChar = FQClassName.lastIndexOf('.') + 1;
        if ( firstChar > 0 ) {
          className = FQClassName.substring( firstChar );
        }
        
        return className;
 
    }
}
