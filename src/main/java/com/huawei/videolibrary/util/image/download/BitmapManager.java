/*
 * Loads pictures into ImageViews in the background and keeps them in a memory cache of soft
 * references and in a file cache under the app cache directory. A request goes from loadBitmap
 * through a Handler message to queueJob, which runs on a pool of two threads. The job reads a
 * cached file or downloads over HTTP for network addresses, or decodes local files and MediaStore
 * album art, then scales the result to the requested size. mImageViews records the URL each
 * ImageView is waiting for, so a result is shown only if it still matches. Results return to the
 * Handler's thread through sendMessage, where they go to the view or to a BitmapChangedListener.
 */
package com.huawei.videolibrary.util.image.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.huawei.videolibrary.util.Crc64Util;
import com.huawei.videolibrary.util.DebugLog;
import com.huawei.videolibrary.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Class: BitmapManager<br/>
 * Description://下载图片并显示<br/>
 */
public class BitmapManager
{

    /** 下载图片失败：无 */
    public static final int ERROR_NONE = 0;

    /** 下载图片失败：未成功解析解析和缩放bitmap */
    public static final int ERROR_BECAUSE_FAIL = 1;

    /** 下载图片失败：因为手机内存不足 */
    public static final int ERROR_BECAUSE_MEMORY = 2;

    /** 图片类型：图片 */
    public static final int MEDIA_TYPE_IMAGE = 0;

    /** 图片类型：音乐 */
    public static final int MEDIA_TYPE_MUSIC = 1;

    /** 图片类型：视频 */
    public static final int MEDIA_TYPE_VIDEO = 2;

    /** 使用handler-msg进行图片加载处理_加载成功或者失败 */
    protected static final int MSG_IMAGE_RESULT = 0;

    /** 使用handler-msg进行图片加载处理_开始加载 */
    protected static final int MSG_BEGIN_GETIMAGE = 1;

    protected static final String TAG = "MediaWork.BitmapManager";

    /**
     * Carried in Message.arg1: a thumbnail result leaves the view waiting for the full picture,
     * while a full result ends the request.
     */
    protected static final int TYPE_THUMB = 0;

    protected static final int TYPE_FULL = 1;

    /**
     * Prefix of every file-cache name built by getCacheFilePath.
     */
    public static final String CACHE_FILE_TAG = "cache_";

    /**
     * Gives access to resources, screen density, the cache directory, the ContentResolver and
     * SharedPreferences.
     */
    protected Context mContext;

    /** 是否开启内存缓存 */
    protected boolean mEnableMemoryCache = true;

    /** 是否开启文件缓存 */
    protected boolean mEnableFileCache = true;

    /** 是否异步加载图片的时候是否先加载缩略图 */
    protected boolean mShowThumbFirst = false;

    /** 是否异步加载图片的时候是否先加载默认图片 */
    protected boolean mShowDefaultFirst = true;

    /**
     * Placeholder and error picture; when set it takes precedence over mDefaultResource, and
     * clear() recycles it.
     */
    protected Bitmap mDefaultBitmap;

    /**
     * Drawable resource id used as placeholder and error picture when mDefaultBitmap is null; zero
     * means none.
     */
    protected int mDefaultResource;

    /**
     * Maps each ImageView to the query-stripped URL it currently waits for; the Handler and the
     * worker both compare against this entry, so a newer loadBitmap call on the same view makes
     * older results be dropped.
     */
    protected final ConcurrentHashMap mImageViews = new ConcurrentHashMap();

    protected final ConcurrentHashMap mProgressBars = new ConcurrentHashMap();

    protected BitmapChangedListener mBitmapChangedListener;

    /**
     * Only becomes true through setDefaultBitmap or setDefaultResource, and loadBitmap shows a
     * placeholder only when it is true.
     */
    protected boolean mFillImageByDefault = false;

    private boolean reuseWhenDiffSize = true;

    /**
     * Shared decode options set up in the constructor and used for resource placeholders and album
     * art; it has no sample size, so those pictures decode at full resolution.
     */
    protected final BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();

    /**
     * Zero-length array used only as a monitor for the cache-size check in queueJob.
     */
    protected byte[] bitmapLock = new byte[0];

    /** 图片类型_默认为音乐 */
    protected int mMediaType = MEDIA_TYPE_MUSIC;

    /**
     * At most two load jobs run at the same time; further jobs wait in the pool's queue.
     */
    protected final ExecutorService mPool = Executors.newFixedThreadPool(2);

    /**
     * Created without a Looper argument, so it runs on the thread that constructed the manager;
     * every ImageView update and listener call goes through here.
     */
    protected final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            ImageShowInfo bmpShow = (ImageShowInfo) msg.obj;
            // Drops the message when the view has been reused for another URL or its entry was
            // cleared by clearResource or a finished load.
            String url = (String) mImageViews.get(bmpShow.imageView);
            if (url != null && url.equals(bmpShow.url))
            {
                switch (msg.what)
                {
                    case MSG_IMAGE_RESULT:
                        if (bmpShow.bitmap == null || bmpShow.bitmap.isRecycled())
                        {
                            showErrorImage(bmpShow.imageView,
                                    bmpShow.url,
                                    msg.arg2);
                        }
                        else
                        {
                            if (mBitmapChangedListener != null)
                            {
                                // arg2 holds the ERROR_ code and is only used when the bitmap is
                                // missing or recycled.
                                if (msg.arg1 == TYPE_THUMB)
                                {
                                    mBitmapChangedListener.onGetThumb(
                                            bmpShow.imageView,
                                            bmpShow.url,
                                            bmpShow.bitmap);
                                }
                                else
                                {
                                    mBitmapChangedListener.onFinished(
                                            bmpShow.imageView,
                                            bmpShow.url,
                                            bmpShow.bitmap);
                                }
                            }
                            else
                            {
                                bmpShow.imageView.setImageBitmap(bmpShow.bitmap);
                            }
                        }
                        // The entry is removed only after a full result, so a thumbnail delivered
                        // first keeps the view waiting for the real picture.
                        if (msg.arg1 == TYPE_FULL)
                        {
                            mImageViews.remove(bmpShow.imageView);
                        }
                        break;
                    case MSG_BEGIN_GETIMAGE:
                        // Starting the job from here lets the check above drop a request that was
                        // superseded between loadBitmap and this message.
                        queueJob(bmpShow.mediaId,
                                bmpShow.url,
                                bmpShow.imageView,
                                bmpShow.isLocal, bmpShow.width, bmpShow.height);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Keys are URLs (optionally with size) and values are SoftReference<Bitmap>, so the garbage
     * collector may clear entries under memory pressure.
     */
    private final ConcurrentHashMap memoryCache = new ConcurrentHashMap();

    /**
     * Sets up the shared options once: RGB_565 uses two bytes per pixel, and the purgeable and
     * shareable flags let the system reclaim pixel memory.
     */
    public BitmapManager(Context context)
    {
        mContext = context;
        mBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        mBitmapOptions.inDensity = mContext.getResources()
                .getDisplayMetrics().densityDpi;
        mBitmapOptions.inPurgeable = true;
        mBitmapOptions.inInputShareable = true;
    }

    /**
     * 函数作用：等比例缩放图片，使不破坏图片比例. <br/>
     * 
     * @param bitmap
     *            原始的Bitmap
     * @param orginalWidth
     *            原始目标width
     * @param orginalHeight
     *            原始目标height
     * @param reqWidth
     *            请求目标width
     * @param reqHeight
     *            请求目标height
     * @return 重新生成的Bitmap
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int orginalWidth,
            int orginalHeight, int reqWidth, int reqHeight)
    {
        // Uses the smaller of the two axis factors for both when they differ by 0.01 or more,
        // keeping the aspect ratio; e.g. 400x300 to 200x200 gives 0.5 and 0.667, so both become
        // 0.5 and the result is 200x150.
        float scaleX = (float) reqWidth / orginalWidth;
        float scaleY = (float) reqHeight / orginalHeight;
        // 不破坏图片本身长宽比例
        if (!(Math.abs(scaleX - scaleY) < 0.01f))
        {
            if (scaleX > scaleY)
            {
                scaleX = scaleY;
            }
            else
            {
                scaleY = scaleX;
            }
        }
        Bitmap returnBitmap = bitmap;

        // A factor within 0.01 of one returns the input itself, so calculateScaledBitmap then
        // keeps and does not recycle it.
        if (Math.abs(scaleX - 1f) < 0.01f)
        {
            DebugLog.d(TAG, "Scaled-----1");
        }
        else
        {
            Matrix matrix = new Matrix();
            matrix.preScale(scaleX, scaleY);
            DebugLog.d(TAG, "---------->(" + scaleX + "," + scaleY + ")"
                    + "(0,0," + orginalWidth + "," + orginalHeight + ")");
            // Bitmap.createBitmap may also enlarge: 100x50 requested at 200x200 gives factors 2
            // and 4, reduced to 2, for 200x100.
            returnBitmap = Bitmap.createBitmap(bitmap, 0, 0, orginalWidth,
                    orginalHeight, matrix, true);
        }
        return returnBitmap;
    }

    /**
     * 函数作用：查询缓存的Bitmap,不存在时返回空. <br/>
     *
     * @param url
     *            缓存bitmap的key值,一般为bitmap的url地址
     * @return 查询的Bitmap（不存在时返回空）
     */
    private Bitmap getMemoryBitmap(String url)
    {
        Bitmap bitmap = null;
        // 从hash表取软引用
        SoftReference ref = (SoftReference) memoryCache.get(url);
        // A null reference means no entry; a cleared reference also yields null, and the caller
        // then removes the stale key.
        if (ref != null)
        {
            // 取软引用封装的图片
            bitmap = (Bitmap) ref.get();
        }
        return bitmap;
    }

    /**
     * With a listener set the listener alone decides what to show; otherwise the default bitmap,
     * then the default resource, and with neither the view is left unchanged.
     */
    private void showErrorImage(ImageView imageView, String url, int errorType)
    {
        // errorimage实现回调
        if (mBitmapChangedListener != null)
        {
            mBitmapChangedListener.onError(imageView, url, errorType);
        }
        else
        {
            // 异步加载失败显示默认图片
            if (mDefaultBitmap != null)
            {
                imageView.setImageBitmap(mDefaultBitmap);
            }
            else if (mDefaultResource != 0)
            {
                imageView.setImageBitmap(BitmapFactory.decodeResource(
                        mContext.getResources(), mDefaultResource,
                        mBitmapOptions));
            }
        }
    }

    /**
     * Reads outWidth and outHeight from a bounds-only decode and returns a power-free divisor;
     * e.g. 1000x800 for 200x200 gives ratios 5 and 4, so 4 is chosen and the decode yields
     * 250x200.
     */
    protected final int calculateInSampleSize(final BitmapFactory.Options options,
            int reqWidth, int reqHeight)
    {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the requested size on both axes decodes at full size with a
        // factor of one.
        if (height > reqHeight || width > reqWidth)
        {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee a final image with both dimensions larger than or
            // equal to the requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Returns null for null input; when it returns a different bitmap it recycles the input, so
     * callers must only use the returned value.
     */
    protected final Bitmap calculateScaledBitmap(Bitmap bitmap, int reqWidth,
            int reqHeight)
    {
        if (bitmap != null)
        {
            Bitmap scaledBitmap;
            int orginalWidth = bitmap.getWidth();
            int orginalHeight = bitmap.getHeight();
            // Only when both sides exceed the request does ThumbnailUtils crop the centre to
            // exactly reqWidth by reqHeight; otherwise the whole picture is scaled to fit.
            if (orginalWidth > reqWidth && orginalHeight > reqHeight)
            {
                DebugLog.i(TAG, "extractThumbnail-----" + orginalWidth + ","
                        + orginalHeight);
                scaledBitmap = ThumbnailUtils.extractThumbnail(bitmap, reqWidth,
                        reqHeight);
                // 输入参数bitmap不同于输出参数scaledBitmap时回收输入参数
                if (bitmap != null && bitmap != scaledBitmap
                        && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                }
            }
            else
            {
                DebugLog.i(TAG, "createScaledBitmap-----" + orginalWidth
                        + "," + orginalHeight);
                scaledBitmap = scaleBitmap(bitmap, orginalWidth, orginalHeight,
                        reqWidth, reqHeight);
                // 输入参数bitmap不同于输出参数scaledBitmap时回收输入参数
                if (bitmap != null && bitmap != scaledBitmap
                        && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                }
            }
            return scaledBitmap;
        }
        else
        {
            return null;
        }
    }

    /**
     * Recycles each bitmap still reachable from the memory cache and the default bitmap, then
     * shuts the pool down.
     */
    public void clear()
    {
        Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = memoryCache
                .entrySet()
                .iterator();
        Bitmap bitmap;
        while (iter.hasNext())
        {
            Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
            bitmap = entry.getValue().get();
            if (bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
        }
        clearResource();
        if (mDefaultBitmap != null && !mDefaultBitmap.isRecycled())
        {
            mDefaultBitmap.recycle();
            mDefaultBitmap = null;
        }
        DebugLog.d(TAG, "shutdown threads-----");
        // After shutdown the pool accepts no new tasks, so this is meant to be the last call on
        // the manager.
        mPool.shutdown();
    }

    /**
     * Stops pending Handler work and forgets cached entries and waiting views without recycling
     * anything, so running jobs find no matching tag and their results are ignored.
     */
    public void clearResource()
    {
        DebugLog.d(TAG, "clearResource-----");
        mHandler.removeMessages(MSG_BEGIN_GETIMAGE);
        mHandler.removeMessages(MSG_IMAGE_RESULT);
        memoryCache.clear();
        mImageViews.clear();
    }

    /**
     * Decodes the file twice: first with inJustDecodeBounds to read the dimensions without
     * allocating pixels, then with the sample size from calculateInSampleSize.
     */
    protected final Bitmap decodeFileBitmap(String path, int reqWidth,
            int reqHeight)
    {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 只解析图片边沿，获取宽高
        options.inJustDecodeBounds = true;
        // 色彩模式(即每个像素的bit数)
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDensity = mContext.getResources().getDisplayMetrics().densityDpi;
        DebugLog.d(TAG, "options.inDensity-----" + options.inDensity);
        BitmapFactory.decodeFile(path, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Reduce memory : Be sure to set these two flags whenever you declare a
        // new Bitmap:
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes a local file only when the media type is MEDIA_TYPE_IMAGE; for other types it
     * returns null, so readFromLocalPath then has no fallback.
     */
    protected Bitmap downloadBitmap(String path, int reqWidth, int reqHeight)
    {
        Bitmap bi = null;
        if (mMediaType == MEDIA_TYPE_IMAGE)
        {
            bi = decodeFileBitmap(path, reqWidth, reqHeight);
            bi = calculateScaledBitmap(bi, reqWidth, reqHeight);
        }
        else
        {
            bi = null;
        }
        return bi;
    }

    /**
     * 函数作用：下载图片. <br/>
     * 
     * @param imgUrl
     *            图片Url
     * @param localPath
     *            存放到本地的路径
     * @return 返回图片Bitmap
     */
    protected final synchronized Bitmap downloadByHttp(String imgUrl,
            String localPath, int reqWidth, int reqHeight)
    {
        // Synchronized, so only one download of this kind runs per manager at a time even with two
        // pool threads. The body goes to localPath plus "_tmp", is decoded from there with
        // sampling and the temporary file is deleted; the real cache file is written later by
        // saveBitmap.
        DebugLog.i(TAG, "bitmap Form downloadByHttp-----" + imgUrl);
        InputStream netStream = null;
        FileOutputStream fos = null;
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try
        {
            String tmpPath = localPath + "_tmp";
            File tmpFile = new File(tmpPath);
            // Removes a leftover from an interrupted download, or creates the cache directory the
            // first time.
            if (tmpFile.exists())
            {
                tmpFile.delete();
            }
            else
            {
                tmpFile.getParentFile().mkdirs();
            }
            tmpFile.createNewFile();
            URL url = new URL(imgUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Both connect and read time out after 15 000 ms.
            connection.setReadTimeout(15 * 1000);
            connection.setConnectTimeout(15 * 1000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            // Any status other than 200, or any exception, leaves the result null.
            if (connection.getResponseCode() == 200)
            {
                // 得到图片的流
                netStream = connection.getInputStream();
                fos = new FileOutputStream(tmpPath, true);

                byte[] buffer = new byte[8192];

                int len = 0;

                while ((len = netStream.read(buffer)) != -1)
                {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                // 根据临时文件得到BITMAP
                bitmap = decodeFileBitmap(tmpPath, reqWidth, reqHeight);
                tmpFile.delete();
            }
        }
        catch (Exception e)
        {
            DebugLog.w(TAG, e);
        }
        finally
        {
            if (netStream != null)
            {
                try
                {
                    netStream.close();
                }
                catch (IOException e)
                {
                    DebugLog.w(TAG, e);
                }
            }
            if (connection != null)
            {
                connection.disconnect();
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    DebugLog.w(TAG, e);
                }
            }
        }
        return bitmap;
    }

    /**
     * 函数作用：下载大图高清图. <br/>
     * 
     * @param imgUrl
     *            下载大图路径
     * @param localPath
     *            下载大图存放地地址
     * @param imageName
     *            图片名称
     * @return 下载成功返回本地路径，否则返回null
     */
    protected final String downloadByHttp(String imgUrl, String localPath,
            String imageName)
    {
        // Writes the full response to localPath + "big_" + imageName, so localPath must end with a
        // separator to name a directory; an existing file is overwritten.
        DebugLog.i(TAG, "bitmap Form downloadByHttp-----" + imgUrl);
        InputStream netStream = null;
        FileOutputStream fos = null;
        HttpURLConnection connection = null;
        try
        {
            URL url = new URL(imgUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(15 * 1000);
            connection.setConnectTimeout(15 * 1000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            if (connection.getResponseCode() == 200)
            {
                // 得到图片的流
                netStream = connection.getInputStream();
                fos = new FileOutputStream(localPath + "big_" + imageName, false);

                byte[] buffer = new byte[8192];

                int len = 0;

                while ((len = netStream.read(buffer)) != -1)
                {
                    fos.write(buffer, 0, len);
                }
                DebugLog.i(
                        imageName,
                        "" + connection.getContentLength());
                SharedPreferences mSharedPref = mContext.getSharedPreferences(
                        "bigImage",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSharedPref.edit();
                // Stores the reported body length under the image name in the "bigImage"
                // preferences; HttpURLConnection reports -1 when the server sends no length.
                editor.putLong(imageName, connection.getContentLength());
                editor.commit();
                fos.flush();
                DebugLog.i(TAG, imageName + "downLoad success");
                return localPath + "big_" + imageName;
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            DebugLog.w(TAG, e);
            return null;
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
            if (netStream != null)
            {
                try
                {
                    netStream.close();
                }
                catch (IOException e)
                {
                    DebugLog.w(TAG, e);
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    DebugLog.w(TAG, e);
                }
            }
        }
    }

    /**
     * Only for MEDIA_TYPE_IMAGE: decodes at one sixteenth per side, e.g. 1600x1200 becomes 100x75,
     * and posts it as a TYPE_THUMB result; a failed decode sends nothing.
     */
    public void downloadThumb(ImageView imageView, String url,
            String imageFilePath, int reqWidth, int reqHeight)
    {
        if (mMediaType == MEDIA_TYPE_IMAGE)
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // 色彩模式(即每个像素的bit数)
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDensity = mContext.getResources()
                    .getDisplayMetrics().densityDpi;
            // Reduce memory : Be sure to set these two flags whenever you
            // declare a
            // new Bitmap:
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inSampleSize = 16;
            try
            {
                Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath, options);
                DebugLog.d(TAG, "Item thumb: " + bitmap);
                if (bitmap != null)
                {
                    sendMessage(imageView, url, bitmap, TYPE_THUMB,
                            ERROR_NONE);
                }
            }
            catch (Throwable error)
            {
                // 统一cath需要并任何error
                DebugLog.w(TAG, "" + error);
            }
        }
    }

    /**
     * The name depends only on the URL, from its hashCode and its CRC-64, so every requested size
     * of one URL shares one cache file.
     */
    protected final String getCacheFilePath(final String url, int reqWidth,
            int reqHeight)
    {
        return mContext.getCacheDir()
                + File.separator
                + CACHE_FILE_TAG + url.hashCode() + "_"
                + Crc64Util.Crc64(url);
    }

    public Bitmap getDefultBitmap()
    {
        return this.mDefaultBitmap;
    }

    /**
     * Only for MEDIA_TYPE_MUSIC: opens the album art of the given audio id through the
     * ContentResolver and scales it; catching Throwable also covers OutOfMemoryError.
     */
    protected Bitmap getMediaStoreBitmap(int mediaId, int reqWidth,
            int reqHeight)
    {
        Bitmap bmp = null;
        if (mMediaType == MEDIA_TYPE_MUSIC)
        {
            Uri uri = Uri
                    .parse("content://media/external/audio/media/" + mediaId
                            + "/albumart");
            DebugLog.d(TAG, "uri-----$" + uri);
            ParcelFileDescriptor pfd = null;
            try
            {
                pfd = mContext.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null)
                {
                    bmp = BitmapFactory.decodeFileDescriptor(
                            pfd.getFileDescriptor(), null, mBitmapOptions);
                    bmp = calculateScaledBitmap(bmp, reqWidth, reqHeight);
                }
            }
            catch (Throwable error)
            {
                // 统一cath需要并任何error
                DebugLog.w(TAG, "" + error);
            }
            finally
            {
                try
                {
                    if (pfd != null) pfd.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    /**
     * 函数作用：异步读取图片，如果系统缓存和文件缓存中都没有则启动线程根据url从网上下载图片. <br/>
     * 
     * @param url
     *            图片url
     * @param imageView
     *            显示图片的imageView
     * @param reqWidth
     *            imageView的长度
     * @param reqHeight
     *            imageView的宽度
     */
    public void loadBitmap(int mediaId, String url, ImageView imageView,
            int reqWidth, int reqHeight)
    {
        // A null URL clears the view's pending request and reports ERROR_BECAUSE_FAIL at once on
        // the calling thread.
        if (url == null)
        {
            if (imageView != null)
            {
                mImageViews.remove(imageView);
            }
            showErrorImage(imageView, url, ERROR_BECAUSE_FAIL);
        }
        else
        {
            String memoryCacheUrl;
            boolean isLocal;

            if (StringUtil.isNetworkURI(url))
            {
                isLocal = false;
                // 去掉url中的查询参数
                int idx = url.indexOf('?');
                if (idx >= 0)
                {
                    memoryCacheUrl = url.substring(0, idx);
                }
                else
                {
                    memoryCacheUrl = url;
                }
            }
            else
            {
                isLocal = true;
                memoryCacheUrl = url;
            }

            // 不复用不同尺寸的图片时，缓存键附加请求尺寸
            String cacheKey;
            if (mEnableMemoryCache && !reuseWhenDiffSize)
            {
                cacheKey = memoryCacheUrl + reqWidth + "x"
                        + reqHeight;
            }
            else
            {
                cacheKey = memoryCacheUrl;
            }

            DebugLog.d(TAG, "loadBitmap-----url:" + url);
            DebugLog.d(TAG, "loadBitmap-----mediaId:" + mediaId
                    + ",finally url:"
                    + cacheKey);

            // Recorded before the cache lookup so the Handler and queueJob can later tell whether
            // this request is still current.
            mImageViews.put(imageView, memoryCacheUrl);

            Bitmap bmp = null;
            if (mEnableMemoryCache)
            {
                bmp = getMemoryBitmap(cacheKey);
                // A cache hit is shown synchronously and ends the request without starting a job.
                if (bmp != null && !bmp.isRecycled())
                {
                    // 设置图片
                    DebugLog.d(TAG,
                            "Item loaded from cache: " + cacheKey);
                    imageView.setImageBitmap(bmp);
                    mImageViews.remove(imageView);
                    return;
                }
                // 异步加载是否显示默认图片
                if (mShowDefaultFirst && mFillImageByDefault)
                {
                    if (mDefaultBitmap != null)
                    {
                        imageView.setImageBitmap(mDefaultBitmap);
                    }
                    else if (mDefaultResource != 0)
                    {
                        imageView.setImageBitmap(BitmapFactory.decodeResource(
                                mContext.getResources(), mDefaultResource,
                                mBitmapOptions));
                    }
                    else
                    {
                        imageView.setImageBitmap(null);
                    }
                }
                else
                {
                    imageView.setImageBitmap(null);
                }

                // Removes the stale entry whose soft reference was cleared or whose bitmap was
                // recycled.
                memoryCache.remove(cacheKey);
            }
            else
            {
                imageView.setImageBitmap(null);
            }
            ImageShowInfo imgInfo = new ImageShowInfo();
            imgInfo.imageView = imageView;
            imgInfo.url = memoryCacheUrl;
            imgInfo.bitmap = null;
            imgInfo.mediaId = mediaId;
            imgInfo.isLocal = isLocal;
            imgInfo.width = reqWidth;
            imgInfo.height = reqHeight;
            mHandler.sendMessage(Message.obtain(mHandler,
                    MSG_BEGIN_GETIMAGE,
                    imgInfo));
        }
    }

    /**
     * 函数作用：启动线程异步下载图片. <br/>
     * 
     * @param url
     *            下载url
     * @param imageView
     *            显示imageView
     * @param reqWidth
     *            imageView的长度
     * @param reqHeight
     *            imageView的宽度
     */
    protected void queueJob(final int mediaId, final String url,
            final ImageView imageView, final boolean isLocal, int reqWidth,
            int reqHeight)
    {
        // The job re-checks the view's tag on the worker thread, so a request replaced while
        // queued does no I/O.
        mPool.submit(new Runnable()
        {
            public void run()
            {
                String tag = (String) mImageViews.get(imageView);
                if (tag != null && tag.equals(url))
                {
                    Bitmap bmp = null;
                    boolean loadedFromCache = false;
                    if (!isLocal)
                    {
                        String localCachePath = getCacheFilePath(url, reqWidth,
                                reqHeight);
                        DebugLog.i(TAG, "localCachePath-----$"
                                + localCachePath);

                        File cacheFile = new File(localCachePath);
                        // An empty cache file counts as absent; a cached file that fails to decode
                        // falls through to a fresh HTTP download.
                        if (mEnableFileCache && cacheFile.exists()
                                && cacheFile.length() > 0)
                        {
                            DebugLog.i(TAG, "bitmap Form cache-----"
                                    + localCachePath);
                            // 本地读取缩略图
                            if (mShowThumbFirst)
                            {
                                downloadThumb(imageView, url, localCachePath,
                                        reqWidth, reqHeight);
                            }
                            // 本地读取实际图片
                            bmp = readFromLocalCache(localCachePath,
                                    reqWidth, reqHeight);
                            loadedFromCache = true;
                        }
                        if (bmp == null)
                        {
                            // 网络下载实际图片
                            bmp = readFromHttp(url, localCachePath, reqWidth,
                                    reqHeight);
                        }
                    }
                    else
                    {
                        // Local paths are only loaded when the file exists; with MEDIA_TYPE_VIDEO
                        // neither readFromLocalPath branch decodes anything, so the view gets an
                        // error result.
                        File localFile = new File(url);
                        if (localFile.exists())
                        {
                            if (mShowThumbFirst)
                            {
                                downloadThumb(imageView, url, url,
                                        reqWidth, reqHeight);
                            }
                            bmp = readFromLocalPath(mediaId, url, reqWidth,
                                    reqHeight);
                        }
                    }

                    if (bmp != null)
                    {
                        sendMessage(imageView, url, bmp, TYPE_FULL, ERROR_NONE);
                        DebugLog.d(TAG, "Item downloaded: " + url);
                        if (mEnableMemoryCache)
                        {
                            // Once 30000 entries are reached the whole map is emptied; the second
                            // check under bitmapLock stops both pool threads from clearing it in
                            // turn.
                            if (memoryCache.size() >= 30000)
                            {
                                synchronized (bitmapLock)
                                {
                                    // 加锁后再次检查
                                    if (memoryCache.size() >= 30000)
                                    {
                                        DebugLog.d(TAG,
                                                "reach max, clear cache-----");
                                        memoryCache.clear();
                                    }
                                }
                            }
                            if (reuseWhenDiffSize)
                            {
                                memoryCache.put(url,
                                        new SoftReference<Bitmap>(bmp));
                            }
                            else
                            {
                                memoryCache.put(url + reqWidth + "x"
                                        + reqHeight,
                                        new SoftReference<Bitmap>(bmp));
                            }
                        }

                        // Only pictures that did not come from the file cache are written back, as
                        // JPEG at quality 100.
                        if (mEnableFileCache && !isLocal && !loadedFromCache)
                        {
                            String localCachePath = getCacheFilePath(url,
                                    reqWidth, reqHeight);
                            saveBitmap(bmp, localCachePath);
                        }
                    }
                    else
                    {
                        DebugLog.i(TAG, "bmp is null-----$" + url);
                        sendMessage(imageView, url, null, TYPE_FULL,
                                ERROR_BECAUSE_FAIL);
                    }
                }
            }

        });
    }

    /**
     * Decodes with sampling during the download and then scales to the requested size.
     */
    protected Bitmap readFromHttp(String url, String localCachePath,
            int reqWidth, int reqHeight)
    {
        Bitmap bmp = downloadByHttp(url, localCachePath, reqWidth, reqHeight);
        bmp = calculateScaledBitmap(bmp, reqWidth, reqHeight);
        return bmp;
    }

    /**
     * Same decoding path as readFromHttp, but from an existing cache file.
     */
    protected Bitmap readFromLocalCache(String localCachePath, int reqWidth,
            int reqHeight)
    {
        Bitmap bmp = decodeFileBitmap(localCachePath, reqWidth, reqHeight);
        bmp = calculateScaledBitmap(bmp, reqWidth, reqHeight);
        return bmp;
    }

    /**
     * Album art is tried first, and the file itself only when that yields nothing.
     */
    protected Bitmap readFromLocalPath(final int mediaId, String localPath,
            int reqWidth, int reqHeight)
    {
        Bitmap bmp = getMediaStoreBitmap(mediaId, reqWidth, reqHeight);

        if (bmp == null)
        {
            bmp = downloadBitmap(localPath, reqWidth, reqHeight);
        }
        return bmp;
    }

    /**
     * 函数作用：保存图片. <br/>
     * 
     * @param bmp
     *            要保存的Bitmap
     * @param path
     *            完整路径
     * @return 保存成功返回true，否则返回false
     */
    protected final boolean saveBitmap(Bitmap bmp, String path)
    {
        // Replaces any existing file and creates missing directories; returns false only on an
        // IOException.
        File tmpFile = new File(path);
        FileOutputStream fos = null;
        try
        {
            if (tmpFile.exists())
            {
                tmpFile.delete();
            }
            else
            {
                tmpFile.getParentFile().mkdirs();
            }
            tmpFile.createNewFile();
            fos = new FileOutputStream(tmpFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return true;
        }
        catch (IOException e)
        {
            DebugLog.w(TAG, e);
            return false;
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    DebugLog.w(TAG, "" + e);
                }
            }
        }
    }

    /**
     * Packs the result into an ImageShowInfo with the type in arg1 and the error code in arg2 and
     * posts it to the Handler's thread.
     */
    protected void sendMessage(ImageView imageView, String url, Bitmap bmp,
            int bmpType, int errorType)
    {
        ImageShowInfo bmpShow = new ImageShowInfo();
        bmpShow.imageView = imageView;
        bmpShow.url = url;
        bmpShow.bitmap = bmp;
        Message msg = Message.obtain();
        msg.what = MSG_IMAGE_RESULT;
        msg.obj = bmpShow;
        msg.arg1 = bmpType;
        msg.arg2 = errorType;
        mHandler.sendMessage(msg);
    }

    public void setBitmapChangedListener(BitmapChangedListener listener)
    {
        this.mBitmapChangedListener = listener;
    }

    /**
     * Also enables the placeholder in loadBitmap; clear() later recycles this bitmap.
     */
    public void setDefaultBitmap(Bitmap bitmap)
    {
        mDefaultBitmap = bitmap;
        mFillImageByDefault = true;
    }

    public void setDefaultResource(int resourceId)
    {
        mDefaultResource = resourceId;
        mFillImageByDefault = true;
    }

    public void setEnableFileCache(boolean enableFileCache)
    {
        this.mEnableFileCache = enableFileCache;
    }

    /**
     * 函数作用：设置图片类型. <br/>
     *
     * @param mediaType
     *            图片类型
     */
    public void setMediaType(int mediaType)
    {
        // Picks which local source is used: MEDIA_TYPE_MUSIC reads album art, MEDIA_TYPE_IMAGE
        // decodes the file itself.
        this.mMediaType = mediaType;
    }

    // 设置不同尺寸时是否复用同一内存缓存
    public void setReusingWhenDiffSize(boolean enableReuseWhenDiff)
    {
        // Changing this while entries exist leaves older keys in the other format until they are
        // replaced or cleared.
        this.reuseWhenDiffSize = enableReuseWhenDiff;
    }

    public void setShowThumbFirst(boolean showThumbFirst)
    {
        this.mShowThumbFirst = showThumbFirst;
    }

    /**
     * When set, the Handler hands bitmaps and errors here instead of updating the ImageView;
     * onError receives one of the ERROR_ codes.
     */
    public interface BitmapChangedListener
    {
        public void onError(ImageView imageView, String url, int reason);

        public void onFinished(ImageView imageView, String url, Bitmap bitmap);

        public void onGetThumb(ImageView imageView, String url, Bitmap bitmap);
    }

    /**
     * Message payload passed between loadBitmap, the worker and the Handler; mediaId, isLocal,
     * width and height are only filled for the start message.
     */
    protected static class ImageShowInfo
    {
        public ImageView imageView;

        public String url;

        public Bitmap bitmap;

        public int mediaId;

        public boolean isLocal;

        public int width;

        public int height;
    }
}
