/*
 * Writes a Bitmap to a file path in the given compression format, and logs any failure instead of
 * throwing it.
 */
package com.huawei.videolibrary.util.image;

import android.graphics.Bitmap;

import com.huawei.videolibrary.util.DebugLog;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageWriter {
    /**
     * Defaults to PNG, a lossless format for which the quality argument below has no effect.
     */
    public static void saveBitmap(Bitmap bitmap, String filePath) {
        saveBitmap(bitmap, filePath, Bitmap.CompressFormat.PNG);
    }

    public static void saveBitmap(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            bitmap.compress(format, 95, fos);
        } catch (Throwable th) {
            DebugLog.e("zrz", "", th);
        } finally {
            // The stream is null when opening the path failed, so there is nothing to close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    DebugLog.e("zrz", "", e);
                }
            }
        }
    }
}
