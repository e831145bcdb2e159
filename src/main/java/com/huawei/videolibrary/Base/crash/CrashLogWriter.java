/*
 * Appends a timestamped message to a log at <external storage>/<suffix>/<suffix>.crashlog,
 * creating the folder and the file when they are absent. When the file has grown past 2 MB, it is
 * deleted and recreated before the write, so old entries are dropped rather than rotated. Any
 * exception is only logged here, so callers get no failure signal.
 */
package com.huawei.videolibrary.Base.crash;

import android.os.Environment;

import com.huawei.videolibrary.util.DebugLog;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashLogWriter {
    private static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static void writeLog(final String crashSuffix, final String message) {
        String logDirPath = rootDir + File.separator + crashSuffix;
        File logDir = new File(logDirPath);
        if (!logDir.exists()) {
            // mkdir creates a single level directly under the external storage root, and its
            // result is not checked.
            logDir.mkdir();
        }
        File file = new File(logDirPath + File.separator + crashSuffix + ".crashlog");
        FileWriter fw = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            long fileSize = file.length();
            // The limit is 2 * 1024 * 1024 = 2,097,152 bytes. The size check runs before the
            // write, so the file can pass the limit by one entry until the next call.
            long maxSize = 1024 * 1024 * 2;
            if (fileSize > maxSize) {
                DebugLog.w("WriteLog", "the size of mediawork.log has exceeded the max-size '2M'");
                file.delete();
                file.createNewFile();
            }
            // The true argument opens the file in append mode, so earlier entries are kept.
            fw = new FileWriter(file, true);
            // The timestamp holds month, day and time down to milliseconds, with no year.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
            fw.write(format.format(new Date(System.currentTimeMillis())));
            fw.write("\n" + message + "\n");
            fw.flush();
        } catch (Exception e) {
            DebugLog.e("WriteLog", "", e);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e1) {
                    DebugLog.e("WriteLog", "", e1);
                }
            }
        }
    }
}
