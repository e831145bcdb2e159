/*
 * Decodes local image files into Bitmaps, either at full size or subsampled for thumbnails. For
 * thumbnails it reads the image bounds first, then decodes with a power-of-two inSampleSize.
 */
package com.huawei.videolibrary.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 从本地图片文件解码Bitmap
 */
public final class ImageUtil
{
    private ImageUtil()
    {
    }

    /**
     * 按缩略图尺寸解码：采样率取使两边仍不小于width x height的最大2的幂。文件不存在或无法解码时返回null。
     */
    public static Bitmap createThumbNailBitmap(Context context, String path, int width, int height)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: decodeFile fills outWidth and outHeight without allocating pixels; a
        // missing or undecodable file leaves them non-positive, which gives the null return.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
        {
            return null;
        }
        int sampleSize = 1;
        // Doubling stops once the next step would drop either side below the target. For example,
        // a 1920x1080 file with a 400x300 target gives 2, since 1080/4 = 270 is under 300. A
        // non-positive width or height keeps 1, which means a full-size decode.
        while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height)
        {
            sampleSize *= 2;
        }
        // The same Options object is reused, so the bounds-only flag must be cleared before the
        // real decode, or no Bitmap would be returned.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 原尺寸解码，失败返回null
     */
    public static Bitmap getBitmap(String path)
    {
        return BitmapFactory.decodeFile(path);
    }
}
