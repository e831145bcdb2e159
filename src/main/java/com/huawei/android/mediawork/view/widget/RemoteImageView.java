/*
 * Loads images by URL into an image view through ThumbnailManager, using a static map of
 * soft-referenced bitmaps, shared by all instances, as a memory cache. Each URL setter checks that
 * cache first and otherwise may show a placeholder. When it makes a request, it cancels this
 * view's pending request for a different URL and records the new URL in a static map keyed by the
 * view's hashCode. Results arrive on thumbnailCallback and are posted through mHandler to
 * ImageRunnable. There they are cached, then applied only if the URL is still the one recorded for
 * this view, so late results for replaced URLs are dropped.
 */
package com.huawei.android.mediawork.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.huawei.android.mediawork.R;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.Base.BaseApp;
import com.huawei.videolibrary.threadPool.TaskThreadPool;
import com.huawei.videolibrary.util.StringUtil;
import com.huawei.videolibrary.util.image.download.ThumbnailManager;
import com.huawei.videolibrary.widget.BlockingImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class RemoteImageView extends BlockingImageView
{
    private static final String TAG = "RemoteImageView";
    
    public static final int CACHE_NUM = 1;
    
    /**
     * Shared by all instances and keyed by URL. Soft references let the garbage collector drop
     * bitmaps under memory pressure, so every read checks for null and for a recycled bitmap.
     */
    private static Map<String, SoftReference<Bitmap>> mBitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    
    /**
     * The map is keyed by the view's hashCode and holds the URL it last requested. The entry is
     * removed on a memory-cache hit, an empty URL or an uncached URL in setDefaultImagIfNotExist,
     * so earlier callbacks no longer match.
     */
    private static SparseArray<String> mImageViewUrl = new SparseArray<String>();

    /**
     * Id of this view's latest thumbnail request. Together with the tracked URL, it is used to
     * cancel that request when a different URL arrives.
     */
    private int mTaskId;
    
    private static final int MAX_COUNT = 2;
    
    int connectCount = 0;
    
    /**
     * Created with the constructing thread's looper, so setImageBitmap in ImageRunnable runs on
     * that thread.
     */
    private Handler mHandler = new Handler();
    
    private Context ctx;
    
    /**
     * When true, a missing thumbnail brings in the placeholder only if the view has no drawable
     * yet, so the previous image stays visible while the new one loads.
     */
    protected Boolean isSpecial = false;
    
    
    public void setIsSpecial(Boolean isSpecial){
        this.isSpecial = isSpecial;
    }
    
    public Boolean getIsSpecial(){
        return this.isSpecial;
    }
    
    public RemoteImageView(Context context)
    {
        super(context);
        this.ctx = context;
    }
    
    public RemoteImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.ctx = context;
    }
    
    public RemoteImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.ctx = context;
    }
    
    public void setDefaultImage(int resId)
    {
        setImageResource(resId);
    }
    
    /**
     * Unlike setImageUrl, a request is made only when isThumbnailCacheExist reports true.
     * Otherwise only the placeholder is shown and the tracked URL is cleared.
     */
    public void setDefaultImagIfNotExist(String url)
    {
        // An empty URL only stops tracking. The current image is left unchanged, and any in-flight
        // result for the old URL will no longer match.
        if (TextUtils.isEmpty(url))
        {
            mImageViewUrl.remove(this.hashCode());
        }
        else
        {
            // On a memory-cache hit the bitmap is shown at once and tracking is removed, so a
            // pending result for an earlier URL cannot overwrite it.
            if (mBitmapCache.get(url) != null)
            {
                Bitmap bitmap = mBitmapCache.get(url).get();
                 if (bitmap != null && !bitmap.isRecycled())
                 {
                     setImageBitmap(bitmap);
                     mImageViewUrl.remove(this.hashCode());
                     return;
                 }
            }

            boolean imageCacheExist= ThumbnailManager.getInstance(ctx)
            .isThumbnailCacheExist(url);
            
            if(!imageCacheExist)
            {
                mImageViewUrl.remove(this.hashCode());
                Log.d("remoteImage", "setDefaultImagIfNotExist === isSpecial : " + this.isSpecial); 
                if (!this.isSpecial)
                {
                    setImageResource(R.drawable.poster_default_l);
                }
                else
                {
                    if ( this.getDrawable() == null)
                    {
                        setImageResource(R.drawable.poster_default_l);
                    }
                }
            }
            else
            {
                // A pending request for a different URL is cancelled before the new one replaces
                // it. The same URL is requested again without cancelling.
                String runUrl = mImageViewUrl.get(this.hashCode());
                if (StringUtil.isNotEmpty(runUrl) && !runUrl.equals(url))
                {
                    // 取消之前正处于缓存状态的任务
                    ThumbnailManager.getInstance(ctx).cancelRequestThumbnail(
                            mTaskId, runUrl);
                }
                mImageViewUrl.put(this.hashCode(), url); 
                mTaskId = ThumbnailManager.getInstance(ctx).requestThumbnail(url,
                    107,
                    160,
                    thumbnailCallback);  
            }
         }
    }
    
    public void setImageUrl(String url)
    {
        // Same steps as setDefaultImagIfNotExist, except the thumbnail is requested whether or not
        // a cached copy exists. When there is no copy, the placeholder is shown while the download
        // runs.
        if (TextUtils.isEmpty(url))
        {
            mImageViewUrl.remove(this.hashCode());
        }
        else
        {
            if (mBitmapCache.get(url) != null)
            {
                Bitmap bitmap = mBitmapCache.get(url).get();
                if (bitmap != null && !bitmap.isRecycled())
                {
                    setImageBitmap(bitmap);
                    mImageViewUrl.remove(this.hashCode());
                    return;
                }
            }
            boolean imageCacheExist= ThumbnailManager.getInstance(ctx)
                .isThumbnailCacheExist(url);
            
            if(!imageCacheExist)
            {
                Log.d("remoteImage", "setImageUrl === isSpecial : " + this.isSpecial); 
                if (!this.isSpecial)
                {
                    setImageResource(R.drawable.poster_default_l);
                }
                else
                {
                    if ( this.getDrawable() == null)
                    {
                        setImageResource(R.drawable.poster_default_l);
                    }
                }
            }
            
            String runUrl = mImageViewUrl.get(this.hashCode());
            if (StringUtil.isNotEmpty(runUrl) && !runUrl.equals(url))
            {
                // 取消之前正处于缓存状态的任务
                ThumbnailManager.getInstance(ctx).cancelRequestThumbnail(
                        mTaskId, runUrl);
            }
            mImageViewUrl.put(this.hashCode(), url); 
            // The callback applies the result later only if this URL is still the one tracked for
            // this view.
            mTaskId = ThumbnailManager.getInstance(ctx).requestThumbnail(url,
                107,
                160,
                thumbnailCallback);
            
        }
    }

    public void setDefaultImageUrl(String url)
    {
        // The placeholder is set first on every call, so an empty URL leaves the placeholder
        // showing rather than the previous image.
        setImageResource(R.drawable.poster_default_l);
        
        if (TextUtils.isEmpty(url))
        {
            mImageViewUrl.remove(this.hashCode());
        }
        else
        {
            if (mBitmapCache.get(url) != null)
            {
                Bitmap bitmap = mBitmapCache.get(url).get();
                if (bitmap != null && !bitmap.isRecycled())
                {
                    setImageBitmap(bitmap);
                    mImageViewUrl.remove(this.hashCode());
                    return;
                }
            }
            
            boolean imageCacheExist = ThumbnailManager.getInstance(ctx)
                    .isThumbnailCacheExist(url);
            if (!imageCacheExist)
            {
                if (getDrawable() == null)
                {
                    setImageResource(R.drawable.poster_default_l);
                }
            }
            
            String runUrl = mImageViewUrl.get(this.hashCode());
            if (StringUtil.isNotEmpty(runUrl) && !runUrl.equals(url))
            {
                // 取消之前正处于缓存状态的任务
                ThumbnailManager.getInstance(ctx).cancelRequestThumbnail(
                        mTaskId, runUrl);
            }
            mImageViewUrl.put(this.hashCode(), url);
            mTaskId = ThumbnailManager.getInstance(ctx).requestThumbnail(url,
                    107,
                    160,
                    thumbnailCallback);
            
        }
    }
    
    
    public void setTopDefaultImageUrl(String url)
    {
        // Same flow as setDefaultImageUrl, but with a different placeholder image.
        setImageResource(R.drawable.icon_chart_loadfailed);
        
        if (TextUtils.isEmpty(url))
        {
            mImageViewUrl.remove(this.hashCode());
        }
        else
        {
            if (mBitmapCache.get(url) != null)
            {
                Bitmap bitmap = mBitmapCache.get(url).get();
                if (bitmap != null && !bitmap.isRecycled())
                {
                    setImageBitmap(bitmap);
                    mImageViewUrl.remove(this.hashCode());
                    return;
                }
            }
            
            boolean imageCacheExist = ThumbnailManager.getInstance(ctx)
                    .isThumbnailCacheExist(url);
            if (!imageCacheExist)
            {
                if (getDrawable() == null)
                {
                    setImageResource(R.drawable.icon_chart_loadfailed);
                }
            }
            
            String runUrl = mImageViewUrl.get(this.hashCode());
            if (StringUtil.isNotEmpty(runUrl) && !runUrl.equals(url))
            {
                // 取消之前正处于缓存状态的任务
                ThumbnailManager.getInstance(ctx).cancelRequestThumbnail(
                        mTaskId, runUrl);
            }
            mImageViewUrl.put(this.hashCode(), url);
            mTaskId = ThumbnailManager.getInstance(ctx).requestThumbnail(url,
                    107,
                    160,
                    thumbnailCallback);
            
        }
    }


    /**
     * Static: empties the memory cache for every instance and cancels all outstanding thumbnail
     * requests through the application context. The tracked URLs are not cleared.
     */
    public static void clearTask()
    {
        mBitmapCache.clear();
        ThumbnailManager.getInstance(BaseApp.getAppContext())
                .cancelAllRequest();
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        // 如果是BitmapDrawable,则检查bitmap是否被回收.
        // 如果没有回收,则绘制.如果回收了,就不绘制.
        Drawable drawable = getDrawable();
        // Canvas throws when asked to draw a recycled bitmap, so in that case the superclass draw
        // is skipped entirely.
        if(drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable)drawable;
            Bitmap bitmap = bd.getBitmap();
            if( bitmap != null && bitmap.isRecycled() ) return;
        }
        super.onDraw(canvas);
    }

    /**
     * Passed with every request this view makes. It does no UI work itself and hands results on to
     * mHandler.
     */
    ThumbnailManager.ThumbnailChangedListener thumbnailCallback = new ThumbnailManager.ThumbnailChangedListener()
    {
        
        /**
         * 请求缓存完成调用
         * 
         */
        @Override
        public void onFinished(int taskId, final String url, final Bitmap thumbnail)
        {
            // Null or already recycled thumbnails are dropped, so a failed load leaves the
            // placeholder or previous image in place.
            if (thumbnail != null && !thumbnail.isRecycled())
            {
                mHandler.post(new ImageRunnable(url, thumbnail));
            }
        }
        
        /**
         * 请求缓存失败调用
         * 
         */
        @Override
        public void onError(int taskId)
        {
            DebugLog.e(TAG, "task load image error");
        }
        
        /**
         * 获取缓存的优先级
         * 
         */
        @Override
        public TaskThreadPool.Level getLevel(int taskId)
        {
            // Requests from a visible view with a real task id get HIGH priority. Invisible or
            // gone views, or a task id of -1, get LOW.
            return RemoteImageView.this.getVisibility() == View.VISIBLE
                    && (taskId != -1) ? TaskThreadPool.Level.HIGH
                    : TaskThreadPool.Level.LOW;
        }
    };
    
    private class ImageRunnable implements Runnable
    {
        private Bitmap mBitmap;

        private String url;
        
        public ImageRunnable(final String url, final Bitmap bitmap)
        {
            mBitmap = bitmap;
            this.url = url;
        }
        
        public void run()
        {
            if (mBitmap != null && !mBitmap.isRecycled())
            {
                // The bitmap is cached even if this view no longer wants it, so another view
                // asking for the same URL gets a memory hit.
                mBitmapCache.put(url, new SoftReference<Bitmap>(mBitmap));
                
                // Checked when the runnable executes, so a setter called after the request was
                // made wins. For example, a view switched from URL A to URL B drops A's result.
                if (url.equals(mImageViewUrl.get(RemoteImageView.this.hashCode())))
                {
                    // Reads back through the soft reference just stored. The null and recycle
                    // checks repeat because that reference may already have been cleared.
                    Bitmap bitmap = mBitmapCache.get(url).get();
                    if (bitmap != null && !bitmap.isRecycled())
                    {
                        setImageBitmap(bitmap);
                    }
                }
            }
        }
    }
    
    public void destroyDrawingCache()
    {
        super.destroyDrawingCache();
    }
    
    private void recycle()
    {
        String url = mImageViewUrl.get(this.hashCode());
        if (url != null && mBitmapCache.get(url) != null)
        {
            Bitmap bitmap = mBitmapCache.get(url).get();
            mBitmapCache.remove(mBitmapCache.get(url));
            mImageViewUrl.remove(this.hashCode());
            if (bitmap != null && !bitmap.isRecycled())
            {
                DebugLog.d(TAG, "recyle url" + url + "bitmap is"
                        + bitmap.toString());
                bitmap.recycle();
            }
        }
        setImageBitmap(null);
    }
}
