/*
 * Produces image bitmaps from three kinds of source, and each one is scaled to the requested width
 * and height through calculateScaledBitmap from the base class. A positive MediaStore id gives a
 * MINI_KIND thumbnail. A network URI is decoded from its local cache file when one is present, and
 * is otherwise fetched over HTTP. Any other URI is treated as a local file path.
 */
package com.huawei.videolibrary.util.image.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.huawei.videolibrary.util.DebugLog;
import com.huawei.videolibrary.util.StringUtil;

import java.io.File;

/**
 * 图片管理类
 */
public class ImageBitmapManager extends BitmapManager {

    public ImageBitmapManager(Context context) {
        // The media type is fixed to image so that the MediaStore branch of getMediaStoreBitmap
        // applies to this manager.
        super(context );
        mMediaType = MEDIA_TYPE_IMAGE;
    }

    @Override
    protected Bitmap getMediaStoreBitmap(int id, int thumbWidth, int thumbHeight){
        Bitmap out = null;
        // Only a positive id with the image media type queries the image thumbnail store; zero,
        // negative ids or another media type go to the base class.
        if(mMediaType == MEDIA_TYPE_IMAGE && id > 0){
            out = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, mBitmapOptions);
            DebugLog.i("MediaWork.BitmapManager", "getThumbnail-----" + out);
            out = calculateScaledBitmap(out, thumbWidth, thumbHeight);
        } else {
            out = super.getMediaStoreBitmap(id, thumbWidth, thumbHeight);
        }
        return out;
    }

    @Override
    public Bitmap downloadBitmap(String imageURI, int thumbWidth, int thumbHeight) {
        Bitmap imageBitmap = null;

        if(imageURI != null ){
            if (StringUtil.isNetworkURI(imageURI)){
                String filePathName = getCacheFilePath(imageURI, thumbWidth, thumbHeight);

                DebugLog.i("MediaWork.BitmapManager", "localCachePath-----$"+filePathName);
                // The cache file is used only when file caching is enabled and the file is
                // non-empty, so a zero-length file leads to a fresh download.
                if( mEnableFileCache && new File(filePathName).exists()  && new File(filePathName).length()>0  ){
                    DebugLog.i("MediaWork.BitmapManager", "bitmap Form cache-----"+filePathName);
                    Bitmap out = null;
                    out = decodeFileBitmap(filePathName, thumbWidth, thumbHeight);
                    out = calculateScaledBitmap(out, thumbWidth, thumbHeight);
                    return out;
                } else {
                    Bitmap out = downloadByHttp(imageURI, filePathName, thumbWidth, thumbHeight);
                    // If downloadByHttp returns null, control falls through and the method returns
                    // null.
                    if (out != null) {
                        return calculateScaledBitmap(out, thumbWidth, thumbHeight);
                    }
                }

            } else {
                // Anything that is not a network URI is taken as a local file path; a missing file
                // gives null.
                File imageFile = new File(imageURI);
                Bitmap out = null;
                if (imageFile.exists()) {
                    out = decodeFileBitmap(imageURI, thumbWidth, thumbHeight);
                    out = calculateScaledBitmap(out, thumbWidth, thumbHeight);
                }
                return out;
            }

        }
        return imageBitmap;
    }
}
