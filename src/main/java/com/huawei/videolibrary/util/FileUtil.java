/*
 * Deletes a path recursively: deleteDir returns early on null, then delete empties each directory
 * depth-first before removing it, while a plain file, whose listFiles is null, is removed
 * directly.
 */
package com.huawei.videolibrary.util;

import java.io.File;

/**
 * 文件工具
 */
public final class FileUtil
{
    private FileUtil()
    {
    }

    /**
     * 删除目录及其下所有文件和子目录；path为文件时只删该文件
     */
    public static void deleteDir(String path)
    {
        if (path == null)
        {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                delete(child);
            }
        }
        // The exists check skips paths that are already gone; a failed delete is only reported
        // through DebugLog.w, and the walk goes on with the remaining entries.
        if (file.exists() && !file.delete())
        {
            DebugLog.w("FileUtil", "delete failed: " + file.getAbsolutePath());
        }
    }
}
