/*
 * Turns thumbnail URLs into cache files under the app cache directory, then decodes them at each
 * caller's size. Sources are http URLs, bundled assets or local files. Public request and cancel
 * calls only post messages to a dedicated HandlerThread, which performs the submit or cancel steps
 * one at a time. pendingTasks groups requests by URL under lock, and only the first request for a
 * URL is handed to the three-thread pool. When the pool reports completion or error, every request
 * waiting on that URL is notified. On success each one decodes its own bitmap from the shared
 * cache file.
 */
package com.huawei.videolibrary.util.image.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpUtils;
import com.huawei.videolibrary.threadPool.TaskThreadPool;
import com.huawei.videolibrary.util.Crc64Util;
import com.huawei.videolibrary.util.DebugLog;
import com.huawei.videolibrary.util.FileUtil;
import com.huawei.videolibrary.util.image.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片缩略图管理类
 */
public class ThumbnailManager {
    /**
     * One request: a URL, a target size and a listener. run() only fills the cache file; decoding
     * happens later in notifyTaskFinished.
     */
    static class ThumbnailTask extends TaskThreadPool.Task {
        private String url;
        private int width;
        private int height;
        private Context context = null;

        public ThumbnailTask(Context context){
            this.context = context;
        }
        public int getHeight() {
            return height;
        }

        @Override
        public int getId(){
            // The id is the object's hash code, so two requests for the same URL normally get
            // different ids; requestThumbnail returns this id to the caller.
            return hashCode();
        }

        @Override
        protected TaskThreadPool.Level getLevel(){
            // Priority comes from the listener, so a listener must be set before the pool asks for
            // the level.
            return thumbnailChangedListener.getLevel(getId());
        }

        public ThumbnailChangedListener getThumbnailChangedListener() {
            return thumbnailChangedListener;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        @Override
        public void run() {
            int length = 0;
            InputStream in = null;
            FileOutputStream fos = null;
            HttpURLConnection connection = null;
            File file;
            DebugLog.d(TAG, "begin download: " + url);

            // The cache path depends only on the URL, not on width or height, so every size
            // requested for one URL shares a single file.
            String localFilePath = getCacheFilePath(url, context);

            File cacheFile = new File(localFilePath);;
            DebugLog.d(TAG, "begin download file: " + getCacheFilePath(url, context));
            // An existing non-empty cache file counts as success without any download; a
            // zero-length one is deleted so it is fetched again.
            if(cacheFile.exists()){
                DebugLog.d(TAG, "download: " + url + ", file is exist!");
                if(cacheFile.length() != 0){
                    setCompleted(true);
                    return;
                } else {
                    cacheFile.delete();
                }
            }
            // Data is written to a ".tmp" sibling and renamed only after a complete copy, so the
            // cache path never holds a partial download.
            String tmpPath = localFilePath + ".tmp";
            file = new File(tmpPath);
            EpgHttpUtils.getDefaultHttpClient();
            if(url.indexOf("http://") == 0){
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // 超时间的设置
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    // 获取连接的状态码
                    int responseCode = connection.getResponseCode();
                    // 响应码为200时，表示访问服务器成功，以流的形式读取返回的数据
                    if (responseCode == 200) {
                        // 读取网络中的数据
                        in = connection.getInputStream();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    // Errors other than the caught exceptions disconnect first and are then
                    // rethrown out of run().
                    if (connection != null) {
                        connection.disconnect();
                    }
                    throw e;
                }
            } else if (url.startsWith(ASSETS_TAG)){
                try {
                   in =  context.getAssets().open(url.replace(ASSETS_TAG, ""));
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                File localFile = new File(url);
                if(localFile.exists()){
                    try {
                        in = new FileInputStream(localFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Success means a source stream existed and was copied to the end. An empty stream
            // still succeeds and leaves a zero-length file, which the next run deletes and fetches
            // again.
            boolean success = false;
            try {
                if (in != null) {
                    // The cache file sits directly in the cache directory, so this only makes sure
                    // that directory exists.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    while ((length = in.read(buf)) != -1) {
                        fos.write(buf, 0, length);
                    }
                    fos.flush();
                    success = true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Streams and the connection are released whether the copy succeeded or not.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // On failure the temporary file is removed; on success it becomes the cache file that
            // createThumbnailBitmap reads.
            if(!success){
                setCompleted(false);
                file.delete();
            } else {
                file.renameTo(cacheFile);
                setCompleted(true);
            }

        }


        public void setHeight(int height) {
            this.height = height;
        }

        public void setThumbnailChangedListener(ThumbnailChangedListener thumbnailChangedListener) {
            if(this.thumbnailChangedListener != thumbnailChangedListener){
                this.thumbnailChangedListener = thumbnailChangedListener;
            }
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        private ThumbnailChangedListener thumbnailChangedListener;
    }
    /**
     * Callbacks for one request, keyed by the id from requestThumbnail: the pool priority for that
     * id, then either onError or onFinished with the decoded bitmap.
     */
    public static interface ThumbnailChangedListener {
        public TaskThreadPool.Level getLevel(int taskId);
        public void onError(int id);
        public void onFinished(int id, String url, Bitmap bitmap);
    }
    /**
     * URL prefix that selects reading from the application's bundled assets instead of the network
     * or a file.
     */
    public static final String ASSETS_TAG ="file:///android_asset/";
    private static final String TAG = "ThumbnailManager";


    private Context context;
    private TaskThreadPool threadPool;
    /**
     * Maps each URL to a list of waiting ThumbnailTask objects; the first entry is the one handed
     * to the pool. Reads and writes happen under lock.
     */
    private Map pendingTasks;

    private static ThumbnailManager instance = null;

    private Object lock = new Object();

    private ThumbnailManager(Context context) {
        this.context = context.getApplicationContext();
        // Three worker threads at minimum priority; taskListener routes their results back into
        // notifyTaskFinished.
        this.threadPool = new TaskThreadPool(this.context, 3);
        this.threadPool.setThreadPriority(Thread.MIN_PRIORITY);
        this.threadPool.setOnTaskListener(taskListener);
        this.pendingTasks = new HashMap();

        // A single handler thread applies submit (what 1), cancel one (what 2) and cancel all
        // (what 3) in the order they were posted.
        HandlerThread thread = new HandlerThread("ThumbnailManager_proc_thread", 4);
        thread.start();
        this.handler = new Handler(thread.getLooper(), messageCallback);
    }

    private void cancelAllTasks(){
        synchronized(lock){
            // Waiting lists are cleared before the pool is cancelled, so a task that still reports
            // afterwards finds no listeners to notify.
            pendingTasks.clear();
        }
        this.threadPool.cancelAll();
    }

    /**
     * Removes the request with the given id from its URL's list and cancels that id in the pool.
     * If the removed task was the head, the next task is promoted to the pool so the URL is still
     * fetched. With [A, B, C], cancelling A queues B; cancelling B queues nothing new. The URL
     * entry is dropped once its list is empty.
     */
    private void cancelRequest(int id, String url){
        synchronized(lock){
            List tasks = (List)pendingTasks.get(url);
            if(tasks != null){
                int count = tasks.size();
                for(int i = 0; i < count; i++){
                    ThumbnailTask task = (ThumbnailTask)tasks.get(i);
                    if(task.getId() == id){
                        tasks.remove(i);
                        threadPool.cancel(id);
                        if (i == 0 && !tasks.isEmpty()) {
                            threadPool.addTask((ThumbnailTask)tasks.get(0));
                        }
                        break;
                    }
                }
                if (tasks.size() <= 0) {
                    pendingTasks.remove(url);
                }
            }
        }
    }

    /**
     * The first request for a URL creates its list and is queued. Later requests for the same URL
     * are only appended, so two requests for one URL cause one download and two notifications.
     */
    private void submitTask(ThumbnailTask task){
        boolean exists = false;
        String url = task.getUrl();
        synchronized(lock){
            List listeners = (List) pendingTasks.get(url);
            if(listeners == null){
                listeners = new ArrayList();
                listeners.add(task);
                pendingTasks.put(url, listeners);
                // If the pool is already running a task for this URL, the new task is not queued.
                // It still waits in the list and is notified when that running task finishes,
                // since notifyTaskFinished looks up by URL.
                List tasks = threadPool.getRunningTasks();
                if(tasks != null){
                    int count = tasks.size();
                    for(int i = 0; i < count; i++){
                        if((tasks.get(i)) != null) {
                            if(url.equals(((ThumbnailTask)tasks.get(i)).getUrl())){
                                exists = true;
                                break;
                            }
                        } else {
                            DebugLog.e("DD", "task is null");
                        }
                    }
                }

                if(!exists){
                    this.threadPool.addTask(task);
                }
            } else {
                listeners.add(task);
                pendingTasks.put(url, listeners);
            }
        }
    }
    /**
     * Both pool outcomes go to the same handler, which differs only in the success flag.
     */
    private TaskThreadPool.OnTaskListener taskListener = new TaskThreadPool.OnTaskListener() {
        @Override
        public void onError(TaskThreadPool.Task task) {
            notifyTaskFinished((ThumbnailTask) task, false);
        }

        @Override
        public void onTaskCompleted(TaskThreadPool.Task task) {
            notifyTaskFinished((ThumbnailTask) task, true);
        }
    };
    /**
     * Removes the URL's whole list under lock, then notifies outside it, so requests arriving
     * meanwhile start a new list. On success each waiting task gets a bitmap decoded at its own
     * width and height. The method is also synchronized on the manager, so notifications for
     * different URLs do not interleave.
     */
    private synchronized void notifyTaskFinished(ThumbnailTask task, boolean succ){
        String taskUrl = task.getUrl();
        List listeners = null;
        synchronized(lock){
            listeners = (List) pendingTasks.remove(taskUrl);
        }

        if(listeners != null){
            int count = listeners.size();
            for(int i = 0; i < count; i++){
                ThumbnailTask waitingTask = (ThumbnailTask)listeners.get(i);
                if(waitingTask != null){
                    ThumbnailManager.ThumbnailChangedListener listener = waitingTask.getThumbnailChangedListener();
                    if(listener != null){
                        if(succ){
                            //从成功下载的文件创建新图片缓存
                            Bitmap newBitmap = createThumbnailBitmap(waitingTask);
                            listener.onFinished(waitingTask.getId(), taskUrl, newBitmap);
                        } else {
                            listener.onError(waitingTask.getId());
                        }
                    }
                }
            }
        }
    }

    private Bitmap createThumbnailBitmap(ThumbnailTask task){
        // Decodes from the shared cache file at this task's own size.
        return ImageUtil.createThumbNailBitmap(context, getCacheFilePath(task.getUrl(), context), task.getWidth(), task.getHeight());
    }

    /**
     * Deletes the entire application cache directory, not only the thumbnail files.
     */
    public static void clearFileCache(Context context){
        if (context != null){
            FileUtil.deleteDir(context.getCacheDir().toString());
        }
    }

    public static void clearManager() {
        // Only drops the singleton reference; the next getInstance builds a new manager with a
        // fresh pool and handler thread.
        instance = null;
    }

    /**
     * Path is the cache directory, then "/imageCache", the URL's hashCode, "_" and its CRC64. For
     * example, a hashCode of -5 gives ".../imageCache-5_" followed by the CRC. Two hashes of the
     * URL make collisions between URLs less likely.
     */
    public static String getCacheFilePath(String url, Context context){
        StringBuilder sb = new StringBuilder();
        sb.append(context.getCacheDir().toString());
        sb.append("/imageCache");
        sb.append(url.hashCode());
        sb.append("_");
        sb.append(Crc64Util.Crc64(url));
        return sb.toString();
    }

    /**
     * Synchronized so concurrent first calls build one manager; the manager keeps the application
     * context, not the caller's.
     */
    public static synchronized ThumbnailManager getInstance(Context context){
        if (instance == null){
            instance = new ThumbnailManager(context);
        }
        return instance;
    }
    public void cancelAllRequest(){
        // Asynchronous: the cancellation runs later on the handler thread, after any earlier
        // queued requests.
        Message msg = this.handler.obtainMessage(3);
        msg.sendToTarget();
    }
    public void cancelRequestThumbnail(int id, String url){
        // Null or empty URLs are ignored, matching requestThumbnail, which never queues them.
        if(url != null && !"".equals(url)){
            Message msg = this.handler.obtainMessage();
            msg.what = 2;
            msg.arg1 = id;
            msg.obj = url;
            msg.sendToTarget();
        }
    }
    public void destory(){
        // Stops the pool, then the handler thread's looper, so messages posted after this are not
        // processed; the singleton is cleared too.
        this.threadPool.destory();
        this.handler.getLooper().quit();
        clearManager();
    }

    /**
     * Checks existence only, so a zero-length cache file also returns true.
     */
    public boolean isThumbnailCacheExist(String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        String localFilePath = getCacheFilePath(url, context);
        File cacheFile = new File(localFilePath);
        return cacheFile.exists();
    }
    /**
     * Decodes the cached file directly at whatever size ImageUtil.getBitmap produces, with no
     * width or height from the caller.
     */
    public Bitmap loadThumbnailFromCache(String url){
        // 调试日志-开始
        DebugLog.d("ThumbnailManager", " --->loadThumbnailFromCache ....");
        // 调试日志-结束
        return ImageUtil.getBitmap(getCacheFilePath(url, context));
    }
    /**
     * Returns the task id immediately, before the task is submitted on the handler thread; null or
     * empty URLs return -1 and queue nothing. The listener's callbacks carry this same id.
     */
    public int requestThumbnail(String url, int width, int height, ThumbnailChangedListener listener){
        int id = -1;
        if(url != null && !"".equals(url)){
            ThumbnailTask task = new ThumbnailTask(context);
            task.setUrl(url);
            task.setWidth(width);
            task.setHeight(height);
            task.setThumbnailChangedListener(listener);
            Message msg = this.handler.obtainMessage(1, task);
            msg.sendToTarget();
            id = task.getId();
        }
        return id;
    }

    public void resume(){
        // resume and suspend only start and pause the pool; the handler still accepts and files
        // new requests while paused.
        this.threadPool.start();
    }

    public void suspend(){
        this.threadPool.pause();
    }
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                submitTask((ThumbnailTask)msg.obj);
            } else {
                if(msg.what == 2){
                    cancelRequest(msg.arg1, msg.obj.toString());
                } else if (msg.what == 3){
                    cancelAllTasks();
                }
            }
            return true;
        }
    };
    private Handler handler;
}
