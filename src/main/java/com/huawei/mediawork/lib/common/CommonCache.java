package com.huawei.mediawork.lib.common;

import com.huawei.mediawork.core.context.OTTLibrary;

import java.io.File;
import java.io.IOException;

public class CommonCache {

    protected static final String SYSTEM_CACHE_DIR = "/cache/";
    protected static final String CACHE_FILE_TAG = "mediaworks_";
    private String mCacheDir = null;
    private static final String TAG = "CommonCache";

    /**
     * Constructor.
     */
    public CommonCache() {
        // Probe file used to test whether the system cache directory is writable; if the directory
        // cannot be created, createNewFile throws IOException and the fallback below is used.
        File file = new File(SYSTEM_CACHE_DIR + "test");

        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
            setCacheDir(SYSTEM_CACHE_DIR);
        } catch (IOException e) {
            // The trailing slash keeps this in the same form as SYSTEM_CACHE_DIR, so callers can
            // append a file name directly.
            setCacheDir(OTTLibrary.getInstance().getContext().getCacheDir() + "/");
        }

    }

    /**
     * get Cache dir.
     * 
     * @return cache dir
     */
    public String getCacheDir() {
        return mCacheDir;
    }

    /**
     * set Cache dir.
     * 
     * @param dir : cache dir.
     */
    public void setCacheDir(String dir) {
        mCacheDir = dir;
    }

    /**
     * Does nothing; no files are deleted.
     * 
     * @param pathStr : path.
     * @param overdueTime :the overdue time.
     */
    public void clearOverdueFile(File pathStr, long overdueTime) {
    }
}
