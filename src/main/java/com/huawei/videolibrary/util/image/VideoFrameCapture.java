/*
 * Grabs five video frames through native code into a freshly prepared image folder and returns
 * that folder. extract checks its inputs and picks external storage or the app cache as the root.
 * It then clears or creates the sheetimage folder and opens the video natively. It calls
 * captureFrame five times and stops at the first negative code. Frame indexes are either a fixed 1
 * to 5, or the time divided by 40 plus neighbouring indexes.
 */
package com.huawei.videolibrary.util.image;

import android.content.Context;
import android.os.Environment;

import com.huawei.videolibrary.util.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoFrameCapture {
    private static VideoFrameCapture instance;
    private Context context;
    private List frames = new ArrayList();
    private File sheetImageDir = null;
    private String sheetImagePath = null;
    /**
     * Set by extract; it keeps its previous value when storage is not mounted and no context is
     * set.
     */
    private String storageRoot = null;
    /**
     * Holds the latest code from openFile or captureFrame, and is -1 until extract has opened a
     * file.
     */
    private int resultCode = -1;

    /**
     * Called with the folder path, a frame index and a random id; a negative result is treated as
     * failure.
     */
    private static native int drawFrame(String str, int i, int i2);

    public static native void closeFile();

    /**
     * Must return 0 before extract makes any drawFrame call.
     */
    private static native int openFile(String str);

    static {
        System.loadLibrary("jjmpeg");
    }

    /**
     * An id from 0 to 9999, passed to the native capture for each frame.
     */
    private int nextRandomId() {
        return new Random().nextInt(10000);
    }

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static VideoFrameCapture getInstance() {
        if (instance == null) {
            instance = new VideoFrameCapture();
        }
        return instance;
    }

    private int captureFrame(String filePath, int index) {
        int randomId = nextRandomId();
        // The index is shifted by 2 before the native call, so index 1 reaches drawFrame as 3.
        int returnCode = drawFrame(filePath, index + 2, randomId);
        if (returnCode < 0) {
            DebugLog.d("VideoFrameCapture", "Screenshot of failure：" + returnCode);
        } else {
            DebugLog.d("VideoFrameCapture", "Screenshot of success,image url:  " + filePath + "_" + index + "_" + randomId + ".jpg");
            // Any non-negative native result becomes 0, so callers only test for negative values.
            returnCode = 0;
        }
        return returnCode;
    }

    private File prepareDirectory(String imagePath) {
        File sheetDirectory = new File(imagePath);
        // An existing folder has each listed entry deleted before reuse; a missing one is created
        // with mkdir, which needs the parent to exist.
        if (sheetDirectory.exists()) {
            File[] tempFileList = sheetDirectory.listFiles();
            int i = 0;
            int length = tempFileList.length;
            while (i < length) {
                tempFileList[i].delete();
                i++;
            }
        } else if (sheetDirectory.mkdir()) {
            DebugLog.d("VideoFrameCapture", "filePath: " + sheetDirectory.getPath());
        }
        return sheetDirectory;
    }

    /**
     * Returns the folder that holds the captures, or null when the file is missing, sheetTime is
     * negative, the open fails or any capture fails.
     */
    public File extract(String sheetFile, int sheetTime) {
        DebugLog.d("VideoFrameCapture", "openfile begin:");
        if (!new File(sheetFile).exists()) {
            DebugLog.d("VideoFrameCapture", " SheetNotExists");
            return null;
        }
        DebugLog.d("VideoFrameCapture", "openfile end:");
        DebugLog.d("VideoFrameCapture", " Sheetfile:" + sheetFile);
        if (sheetTime < 0) {
            DebugLog.d("VideoFrameCapture", " atTime <0");
            return null;
        }
        DebugLog.d("VideoFrameCapture", " sheetime:" + sheetTime);
        DebugLog.d("VideoFrameCapture", " sheepath:" + sheetFile);
        int i;
        // "mounted" is the external-storage state in which it can be read and written; otherwise
        // the app cache folder is used if a context is set.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            this.storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else if (this.context != null) {
            this.storageRoot = this.context.getCacheDir().getAbsolutePath();
        }
        this.sheetImagePath = this.storageRoot + "/sheetimage";
        this.sheetImageDir = prepareDirectory(this.sheetImagePath);
        // The folder is prepared before opening, so it is cleared even when the open then fails.
        this.resultCode = openFile(sheetFile);
        if (this.resultCode != 0) {
            DebugLog.d("VideoFrameCapture", "Failed to open the video file,returnCode：" + this.resultCode);
            return null;
        }
        DebugLog.d("VideoFrameCapture", "Open the video file:");
        if (sheetTime == 0) {
            DebugLog.d("VideoFrameCapture", "According to the frame capture");
            DebugLog.d("VideoFrameCapture", "Image storage path:" + this.sheetImageDir.getPath() + "/");
            // sheetTime 0 captures indexes 1 through 5.
            for (i = 1; i < 6; i++) {
                this.resultCode = captureFrame(this.sheetImageDir.getPath() + "/", i);
                if (this.resultCode < 0) {
                    return null;
                }
            }
        } else {
            DebugLog.d("VideoFrameCapture", "Time to convert the frame number, according to the frame");
            // Convert the time to a frame number
            int stamp = sheetTime / 40;
            this.resultCode = captureFrame(this.sheetImageDir.getPath() + "/", stamp);
            if (this.resultCode < 0) {
                return null;
            }
            // For stamp 1 and up, each branch completes five consecutive indexes starting no lower
            // than 1. Stamp 0 (sheetTime 1 to 39) captures indexes 0 to 4.
            if (stamp <= 1) {
                // Stamp 1 (sheetTime 40 to 79) captures 1, then 2, 3, 4 and 5.
                this.resultCode = captureFrame(this.sheetImageDir.getPath() + "/", stamp + 1);
                if (this.resultCode < 0) {
                    return null;
                }
                this.resultCode = captureFrame(this.sheetImageDir.getPath() + "/", stamp + 2);
                if (this.resultCode < 0) {
                    return null;
                }
                this.resultCode = captureFrame(this.sheetImageDir.getPath() + "/", stamp + 3);
                if (this.resultCode < 0) {
                    return null;
                }
                this.resultCode = captureFrame(this.sheetImageDir.getPath() + "/", stamp + 4);
                if (this.resultCode < 0) {
                    return null;
                }
            } else if (stamp == 2) {
                // Stamp 2 (sheetTime 80 to 119) captures 2, then 1, 3, 4 and 5, so no index drops
                // below 1.
                this.resultCode = captureFrame(this.sheetImageDir.getPath() + "/", stamp - 1);
                if (this.resultCode < 0) {
                    return null;
                }
                this.resultCode = captureFrame(this.sheetImageDir.getPath() + "/", stamp + 1);
                if (this.resultCode < 0) {
                    return null;
                }
                this.resultCode = captureFrame(this.sheetImageDir.getPath() + "/", stamp + 2);
                if (this.resultCode < 0) {
                    return null;
                }
                this.resultCode = captureFrame(this.sheetImageDir.getPath() + "/", stamp + 3);
                if (this.resultCode < 0) {
                    return null;
                }
            } else if (stamp > 2) {
                // A stamp above 2 sits inside the range: stamp 5 captures 5, then 3, 4, 6 and 7.
                this.resultCode = captureFrame(this.sheetImageDir.getPath() + "/", stamp - 2);
                if (this.resultCode < 0) {
                    return null;
                }
                this.resultCode = captureFrame(this.sheetImageDir.getPath() + "/", stamp - 1);
                if (this.resultCode < 0) {
                    return null;
                }
                this.resultCode = captureFrame(this.sheetImageDir.getPath() + "/", stamp + 1);
                if (this.resultCode < 0) {
                    return null;
                }
                this.resultCode = captureFrame(this.sheetImageDir.getPath() + "/", stamp + 2);
                if (this.resultCode < 0) {
                    return null;
                }
            }
        }
        return this.sheetImageDir;
    }
}
