/*
 * Keeps one helper per program content ID and runs that program's detail-page work as Runnable
 * tasks on a cached thread pool: program details, episode pages, single episodes, related
 * programs, adding or removing the favorite, and adding history. Each start method builds a key
 * from the task type and its arguments. If a task with that key is already in mTaskCache, the new
 * callback joins it instead of starting a second request. A task loads on a pool thread, then
 * posts its result to the main looper. There the subclass updates shared state such as mProgram or
 * the sorted episode set, notifies callbacks, and calls cancel() to drop the task from the cache.
 * destroy() removes the helper from the static cache, cancels pending tasks and shuts the pool
 * down.
 */
package com.huawei.android.mediawork.logic;

import android.os.Handler;
import android.os.Looper;

import com.huawei.android.mediawork.app.MediaworkApp;
import com.huawei.mediawork.core.BaseCloudClient;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.EpisodeListInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.manager.FavoriteManager;
import com.huawei.mediawork.manager.HistoryManager;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 详情页业务处理
 */
public final class DetailBusinessHelper {

    /**
     * Log tag
     */
    private static final String TAG = "DetailBusinessHelper";

    /**
     * Program, favorite and history tasks use these names as they are. Episode, episode-list and
     * recommendation tasks append "_" plus their arguments, so requests with different arguments
     * run as separate tasks.
     */
    private static final String TASK_LOAD_PROGRAM = "Load_Program";

    private static final String TASK_LOAD_EPISODE = "Load_Episode";

    private static final String TASK_LOAD_EPISODE_LIST = "Load_Episode_List";

    private static final String TASK_LOAD_RECOMMEND_LIST = "Load_Recommend_List";

    private static final String TASK_ADD_FAVORITE = "Add_Favorite";

    private static final String TASK_DEL_FAVORITE = "DEL_Favorite";

    private static final String TASK_ADD_HISTORY = "Add_History";

    /**
     * Taken from the factory in the constructor and called only from the tasks' startLoad methods,
     * which run on pool threads.
     */
    private BaseCloudClient mCloudClient;

    /**
     * Starts as the program given to getDetailHelper and is replaced by the server result in
     * ProgramLoadTask.onLoadSuccess. Every later task and destroy() read the current value.
     */
    private ProgramInfo mProgram;

    /**
     * 节目详细信息是否已从服务器加载
     */
    private boolean mProgramLoaded;

    /**
     * 选集列表
     */
    private Set<EpisodeInfo> mEpisodeList;

    /**
     * 正在执行的数据加载任务，已加载的任务
     */
    private Map<String, DetailBusinessHelper.LoadTask> mTaskCache;

    /**
     * 可缓存的线程池
     */
    private ExecutorService mThreadPool;

    /**
     * 主线程的处理Handler，用于更新UI
     */
    private Handler mUiHandler;

    // 缓存业务处理类实例
    private static Map<String, DetailBusinessHelper> mHelperCache;

    /**
     * 根据节目ID获取该详情页的帮助类实例
     * 
     * @param program
     *            节目信息
     * @return 该详情页的帮助类实例
     */
    public static synchronized DetailBusinessHelper getDetailHelper(ProgramInfo program) {
        // Lazy creation inside a synchronized static method, so concurrent first calls still
        // create only one map.
        if (mHelperCache == null) {
            mHelperCache = new HashMap<String, DetailBusinessHelper>();
        }

        DetailBusinessHelper helper = null;
        // A null program or an empty content ID returns null instead of throwing, so the
        // constructor's check is not reached through this path with bad input.
        if (program != null && !StringUtil.isEmpty(program.getContentId())) {
            helper = mHelperCache.get(program.getContentId());
            if (helper == null) {
                // Building the helper also starts the program and first episode-page loads, so the
                // first request for an ID triggers network work at once.
                helper = new DetailBusinessHelper(program);
                mHelperCache.put(program.getContentId(), helper);
            }
        }

        return helper;
    }

    /**
     * 构造函数，初始化必要数据
     * 
     * @param program
     *            不能为null
     */
    private DetailBusinessHelper(ProgramInfo program) {
        // The constructor is private and shown being called only from getDetailHelper.
        if (program == null || StringUtil.isEmpty(program.getContentId())) {
            throw new IllegalArgumentException();
        }

        mProgram = program;
        mCloudClient = CloudClientFactory.getCloudClient();
        // TreeSet keeps episodes in EpisodeInfo's natural order and keeps only one of any two that
        // compare as equal. This keeps episodes merged from the program and from later pages from
        // duplicating. EpisodeInfo must therefore be Comparable, or adding to the set throws
        // ClassCastException.
        mEpisodeList = new TreeSet<EpisodeInfo>();
        mTaskCache = new HashMap<String, DetailBusinessHelper.LoadTask>();
        // A cached pool creates threads on demand and reuses idle ones, so program, episode and
        // recommendation loads can run at the same time.
        mThreadPool = Executors.newCachedThreadPool();
        // Bound to the main looper so task results are delivered on the UI thread, whatever thread
        // built the helper.
        mUiHandler = new Handler(Looper.getMainLooper());

        // Seeds the set with episodes the given program already carries, so getEpisodeList has
        // data before any page arrives.
        mEpisodeList.addAll(mProgram.getEpisodeList());

        // Forced reload with no callback. A later startLoadProgram call made while this task is
        // still cached attaches its callback to it.
        startLoadProgram(true, null);
        // Key "Load_Episode_List_0_100". A later startLoadEpisodeList(0, 100, cb) made while this
        // task is pending only adds cb to it.
        startLoadEpisodeList(0, 100, null);// 首次拉取前100集
    }

    // 不再使用，进行清理
    public synchronized void destroy() {
        // Removes the entry by the current mProgram's content ID. A later getDetailHelper for that
        // ID then builds a fresh helper, which starts loading again.
        mHelperCache.remove(mProgram.getContentId());

        // 清空正在执行的任务并作取消操作
        Collection<LoadTask> allTask = new ArrayList<LoadTask>(mTaskCache.values());
        mTaskCache.clear();
        for (LoadTask task : allTask) {
            // Sets mCanceled, so results already posted to the main thread are dropped and no
            // callback fires.
            task.cancel();
        }
        allTask.clear();

        if (mThreadPool != null) {
            // shutdownNow interrupts running loads and refuses new work. The start methods check
            // isShutdown before submitting.
            mThreadPool.shutdownNow();
        }

        // 清空选集列表
        mEpisodeList.clear();
    }

    /**
     * 获取节目的详细信息，如简介、分辨率等
     * 
     * @param loadAnyway
     *            不管是否已经加载，是否需要强制更新数据
     * @param callback
     *            回调
     * @return 是否成功讲加载任务放入执行队列
     */
    public synchronized boolean startLoadProgram(boolean loadAnyway, ProgramLoadCallback callback) {
        boolean result = false;
        if (mTaskCache != null) {
            // Example: mProgramLoaded is true and loadAnyway is false. The callback then receives
            // the cached mProgram synchronously on the caller's thread and no task is created.
            if (loadAnyway || !mProgramLoaded) {
                // Joins a pending program task. addCallback ignores a null callback here.
                LoadTask task = getTask(TASK_LOAD_PROGRAM);
                if (task == null) {
                    task = new ProgramLoadTask(TASK_LOAD_PROGRAM);
                    if (callback != null) {
                        task.addCallback(callback);
                    }

                    // The task is stored before it is submitted, so a request arriving while it
                    // runs finds and joins it.
                    saveTask(TASK_LOAD_PROGRAM, task);
                    if (mThreadPool != null && !mThreadPool.isShutdown() && task != null) {
                        mThreadPool.submit(task);
                    }
                } else {
                    task.addCallback(callback);
                }
            } else if (callback != null) {
                callback.onProgramLoadSuccess(mProgram);
            }

            // True whenever mTaskCache exists, including when the cached program was delivered
            // directly. It does not mean a new task was submitted.
            result = true;
        }

        return result;
    }

    /**
     * 获取节目对应的节目列表
     * 
     * @param begin
     *            从这一页开始
     * @param pageSize
     *            从起始页多少页
     * @param callback
     *            回调
     * @return true 有加载任务开始执行；false,没有新的加载任务加入执行队列
     */
    public boolean startLoadEpisodeList(int begin, int pageSize, EpisodeListLoadCallback callback) {
        // This method is not synchronized. getTask and saveTask each lock the helper separately,
        // and saveTask never replaces a task already stored under a key.
        boolean result = false;
        if (mTaskCache != null) {
            // Example: begin 20 and pageSize 10 give "Load_Episode_List_20_10", which is distinct
            // from the constructor's "Load_Episode_List_0_100".
            String taskTypeStr = TASK_LOAD_EPISODE_LIST + "_" + begin + "_" + pageSize;
            LoadTask task = getTask(taskTypeStr);
            if (task == null) {
                // The fixed sort type "0" is passed unchanged to the cloud client.
                task = new EpisodeListLoadTask(taskTypeStr, "0", begin, pageSize);
                if (callback != null) {
                    task.addCallback(callback);
                }

                saveTask(taskTypeStr, task);
                if (mThreadPool != null && !mThreadPool.isShutdown() && task != null) {
                    mThreadPool.submit(task);
                }
            } else {
                EpisodeListLoadTask episodeListTask = (EpisodeListLoadTask) task;
                episodeListTask.addCallback(callback);
            }
            result = true;
        }

        return result;
    }

    /**
     * 根据集数ID获取该集的详细信息,从已经获取到的列表中寻找，未找到则从服务器获取
     * 
     * @param episodeID
     *            集数ID，非零起始
     * @param callback
     *            回调
     * @return 是否成功的放入执行队列
     */
    public boolean startLoadEpisodeById(String episodeID, EpisodeLoadCallback callback) {
        boolean result = false;
        if (mTaskCache != null) {
            // Checks the locally merged episodes first. A hit calls the callback synchronously on
            // the caller's thread without any network request.
            EpisodeInfo epsidoe = getEpisodeById(episodeID);
            if (epsidoe == null) {
                // One key per episode ID, for example "Load_Episode_5", so different episodes load
                // in parallel.
                String taskTypeStr = TASK_LOAD_EPISODE + "_" + episodeID;
                LoadTask task = getTask(taskTypeStr);
                if (task == null) {
                    task = new EpisodeLoadTask(taskTypeStr, episodeID);
                    if (callback != null) {
                        task.addCallback(callback);
                    }

                    saveTask(taskTypeStr, task);
                    if (mThreadPool != null && !mThreadPool.isShutdown() && task != null) {
                        mThreadPool.submit(task);
                    }
                } else {
                    EpisodeLoadTask eTask = (EpisodeLoadTask) task;
                    eTask.addCallback(callback);
                }
            } else if (callback != null) {
                callback.onEpisodeLoadSuccess(mProgram, epsidoe);
            }

            result = true;
        }

        return result;
    }

    /**
     * 开始加载相关节目列表, 可多次加载
     * 
     * @param begin
     *            起始
     * @param pageSize
     *            希望返回多少个
     * @param callback
     *            回调
     * @return 是否成功将加载任务放入线程队列
     */
    public boolean startLoadRelativeProgramList(int begin, int pageSize,
            RecommendListLoadCallback callback) {
        boolean result = false;
        // A negative begin or a pageSize below 1 returns false and starts nothing.
        if ((mTaskCache != null) && (begin >= 0) && (pageSize > 0)) {
            String taskTypeStr = TASK_LOAD_RECOMMEND_LIST + "_" + begin + "_" + pageSize;
            LoadTask task = getTask(taskTypeStr);
            if (task == null) {
                // Each distinct begin/pageSize pair is its own task, so several recommendation
                // pages can load concurrently.
                task = new RecommendListTask(taskTypeStr, begin, pageSize);
                if (callback != null) {
                    task.addCallback(callback);
                }

                saveTask(taskTypeStr, task);
                if (mThreadPool != null && !mThreadPool.isShutdown() && task != null) {
                    mThreadPool.submit(task);
                }
            } else {
                RecommendListTask recommendListTask = (RecommendListTask) task;
                recommendListTask.addCallback(callback);
            }

            result = true;
        }

        return result;
    }

    /**
     * 添加该节目到收藏列表中
     * 
     * @param callback
     *            回调
     * @return true,任务已加入执行队列；false，未加入执行队列；
     */
    public boolean addFavorite(FavoriteCallback callback) {
        boolean result = false;
        if (mTaskCache != null) {
            // All add requests share one key, so a second addFavorite made while the first is
            // pending only adds its callback.
            String taskTypeStr = TASK_ADD_FAVORITE;
            LoadTask task = getTask(taskTypeStr);
            if (task == null) {
                task = new FavoriteTask(taskTypeStr);
                if (callback != null) {
                    task.addCallback(callback);
                }

                saveTask(taskTypeStr, task);
                if (mThreadPool != null && !mThreadPool.isShutdown() && task != null) {
                    mThreadPool.submit(task);
                }
            } else {
                FavoriteTask favoriteTask = (FavoriteTask) task;
                favoriteTask.addCallback(callback);
            }

            result = true;
        }

        return result;
    }

    /**
     * 将节目从收藏列表中删除
     * 
     * @param callback
     *            回调
     * @return true,任务已加入执行队列；false,未加入执行队列
     */
    public boolean delFavorite(FavoriteCallback callback) {
        boolean result = false;
        if (mTaskCache != null) {
            // Uses a different key from addFavorite, so an add and a delete can both be pending at
            // once.
            String taskTypeStr = TASK_DEL_FAVORITE;
            LoadTask task = getTask(taskTypeStr);
            if (task == null) {
                task = new UnFavoriteTask(taskTypeStr);
                if (callback != null) {
                    task.addCallback(callback);
                }

                saveTask(taskTypeStr, task);
                if (mThreadPool != null && !mThreadPool.isShutdown() && task != null) {
                    mThreadPool.submit(task);
                }
            } else {
                UnFavoriteTask unFavoriteTask = (UnFavoriteTask) task;
                unFavoriteTask.addCallback(callback);
            }

            result = true;
        }

        return result;
    }

    /**
     * 将节目加入到历史记录
     * 
     * @param program
     *            历史记录信息
     * @param callback
     *            回调
     * @return true，已经开始执行；false,未执行
     */
    public boolean addHistory(HistoryInfo program, AddHistoryCallback callback) {
        boolean result = false;
        if (mTaskCache != null && program != null) {
            String taskTypeStr = TASK_ADD_HISTORY;

            // Unlike the other start methods, a new task is built and submitted every time.
            // saveTask leaves any earlier pending history task under the shared key, and whichever
            // task finishes first removes that key on cancel.
            AddHistoryTask task = new AddHistoryTask(taskTypeStr, program);
            if (callback != null) {
                task.addCallback(callback);
            }

            saveTask(taskTypeStr, task);
            if (mThreadPool != null && !mThreadPool.isShutdown() && task != null) {
                mThreadPool.submit(task);
            }

            result = true;
        }

        return result;
    }

    /**
     * 返回当前详情页节目
     * 
     * @return 详情页节目
     */
    public ProgramInfo getProgram() {
        return mProgram;
    }

    /**
     * 获取当前详情页节目选集列表，与最新的进入数据拉取时间有关
     * 
     * @return 选集列表
     */
    public List<EpisodeInfo> getEpisodeList() {
        // Returns a copy in the set's sorted order, so callers cannot change the shared set and
        // can index into it.
        List<EpisodeInfo> episodeList = new ArrayList<EpisodeInfo>(mEpisodeList.size());
        episodeList.addAll(mEpisodeList);
        return episodeList;
    }

    /**
     * 根据指定的集数ID获取节目的集数信息
     * 
     * @param episodeID
     *            集数Id
     * @return 节目的集数信息, null 本地未找到
     */
    public EpisodeInfo getEpisodeById(String episodeID) {
        EpisodeInfo target = null;
        // Linear scan in sorted order. The first exact ID match wins; with no match the result is
        // null.
        for (EpisodeInfo info : mEpisodeList) {
            if (info.getId().equals(episodeID)) {
                target = info;
                break;
            }
        }

        return target;
    }

    /**
     * 根据指定的集数ID获取节目的集数信息, 如集数ID未找到则根据集次查找
     * 
     * @param episodeID
     *            集数Id
     * @param term
     *            集次
     * @return 节目的集数信息, 如果当前未拉取到集数信息，返回null
     */
    public EpisodeInfo getEpisodeById(String episodeID, String term) {
        // Lookup order is ID, then term, then the first episode. Example: ID "x" is absent and
        // term "3" matches an episode, so that episode is returned. If neither matches, the first
        // episode in sorted order is returned. Only an empty set gives null.
        EpisodeInfo target = null;
        if (!mEpisodeList.isEmpty()) {
            if (StringUtil.isNotEmpty(episodeID)) {
                for (EpisodeInfo info : mEpisodeList) {
                    if (episodeID.equals(info.getId())) {
                        target = info;
                        break;
                    }
                }
            }

            if (target == null) {
                if (StringUtil.isNotEmpty(term)) {
                    for (EpisodeInfo info : mEpisodeList) {
                        if (term.equals(info.getTerm())) {
                            target = info;
                            break;
                        }
                    }
                }
            }

            if (target == null) {
                // 根据数据结果，返回第一集的信息
                target = mEpisodeList.iterator().next();
            }
        }

        return target;
    }

    /**
     * 将新任务加入到任务缓存中
     * 
     * @param name
     *            任务名字
     * @param newTask
     *            任务实例
     */
    private synchronized void saveTask(String name, LoadTask newTask) {
        // The first task stored under a name stays. Later tasks with the same name are not
        // recorded.
        if (!mTaskCache.containsKey(name)) {
            mTaskCache.put(name, newTask);
        }
    }

    private synchronized LoadTask getTask(String name) {
        // Returns null when no task is cached under the name.
        return mTaskCache.containsKey(name) ? mTaskCache.get(name) : null;
    }

    /**
     * 删除任务缓存
     * 
     * @param name
     *            任务名字
     */
    private synchronized void removeTask(String name) {
        // Reached from cancel(), on the main thread after delivery or from destroy(). Synchronized
        // so it does not race getTask and saveTask on pool or caller threads.
        if (mTaskCache.containsKey(name)) {
            mTaskCache.remove(name);
        }
    }

    /**
     * 所有 异步加载数据任务的基类, 封装基本通用方法
     */
    abstract class LoadTask<Entity, Callback> implements Runnable {
        /**
         * The cache key for this task. cancel() removes this key from mTaskCache.
         */
        protected final String mName;

        /**
         * Set by cancel(). Checked on the pool thread after loading and again on the main thread
         * before delivering.
         */
        protected boolean mCanceled;

        /**
         * cancel() clears this set and sets it to null, so subclasses read it only on delivery
         * paths guarded by the mCanceled checks.
         */
        protected Set<Callback> mCallbackList;

        public LoadTask(String name) {
            mName = name;
            mCallbackList = new HashSet<Callback>();
        }

        @Override
        public void run() {
            try {
                // Runs on a pool thread, so startLoad must do only network or storage work.
                final Entity entity = startLoad();// 此处禁止使用UI资源
                // A null entity counts as a failure. A task canceled during loading posts nothing
                // at all.
                if (!mCanceled) {
                    if (entity != null) {
                        handelSuccess(entity);
                    } else {
                        handleFailed();
                    }
                }
            } catch (Exception e) {
                // Any exception from startLoad is reported as a failure unless the task was
                // canceled meanwhile.
                e.printStackTrace();

                if (!mCanceled) {
                    handleFailed();
                }
            }
        }

        private void handelSuccess(final Entity entity) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, because destroy() may cancel the task
                    // between the post and this run.
                    if (!mCanceled) {
                        onLoadSuccess(entity);
                        // Canceling after delivery removes the task from the cache, so the next
                        // request with the same key starts a fresh load, and it releases the
                        // callbacks.
                        cancel();
                    }
                }
            });
        }

        private void handleFailed() {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mCanceled) {
                        onLoadFailed();
                        cancel();
                    }
                }
            });
        }

        protected abstract Entity startLoad() throws Exception;

        protected abstract void onLoadSuccess(Entity entity);

        protected abstract void onLoadFailed();

        /**
         * Callbacks are held in a HashSet, so the same callback added twice is notified only once.
         * A null callback is not added.
         */
        public void addCallback(Callback c) {
            if (c != null) {
                mCallbackList.add(c);
            }
        }

        public void cancel() {
            // Marks the task canceled before it is removed from the cache, so a delivery already
            // posted sees the flag and skips its callbacks.
            mCanceled = true;
            removeTask(mName);

            if (mCallbackList != null) {
                mCallbackList.clear();
                mCallbackList = null;
            }
        }

        public boolean isCanceled() {
            return mCanceled;
        }
    }

    /**
     * 详情页节目信息拉取回调
     */
    public interface ProgramLoadCallback {
        void onProgramLoadSuccess(ProgramInfo resultInfo);

        void onProgramLoadFailed(ProgramInfo program);
    }

    /**
     * 详情页节目信息拉取任务
     */
    class ProgramLoadTask extends LoadTask<ProgramInfo, ProgramLoadCallback> {

        public ProgramLoadTask(String taskName) {
            super(taskName);
        }

        @Override
        protected ProgramInfo startLoad() throws Exception {
            // Asks the server for full details by the current content ID and category. If the
            // result is null, the next line throws, and run() reports that as a failure.
            ProgramInfo programInfo = mCloudClient.getProgramInfo(mProgram.getContentId(),
                    mProgram.getProgramCategory());
            // Carries the parent content ID from the program already held onto the freshly loaded
            // one.
            programInfo.setParentContentId(mProgram.getParentContentId());
            return programInfo;
        }

        @Override
        protected void onLoadSuccess(ProgramInfo resultInfo) {
            // Replacing mProgram affects every later task, because all of them read mProgram when
            // they load or notify.
            mProgram = resultInfo;
            mProgramLoaded = true;

            for (ProgramLoadCallback sfCallback : mCallbackList) {
                sfCallback.onProgramLoadSuccess(mProgram);
            }
        }

        @Override
        protected void onLoadFailed() {
            for (ProgramLoadCallback sfCallback : mCallbackList) {
                sfCallback.onProgramLoadFailed(mProgram);
            }
        }
    }

    /**
     * 选集列表拉取回调
     */
    public interface EpisodeListLoadCallback {
        void onEpisodeListLoadSuccess(ProgramInfo program, List<EpisodeInfo> episodeList);

        void onEpisodeListLoadFailed(ProgramInfo program, int errorType);
    }

    /**
     * 选集列表拉取任务
     */
    class EpisodeListLoadTask extends LoadTask<EpisodeListInfo, EpisodeListLoadCallback> {
        /**
         * Log tag
         */
        private static final String TAG = "EpisodeListLoadTask";

        public final int mStartIndex;

        public final int mCount;

        public final String mSortType;

        @SuppressWarnings("unchecked")
        public EpisodeListLoadTask(String taskName, String sortType, int startIndex, int count) {
            super(taskName);

            mCallbackList = new HashSet<EpisodeListLoadCallback>();
            mStartIndex = startIndex;
            mCount = count;
            mSortType = sortType;
        }

        @Override
        protected EpisodeListInfo startLoad() throws Exception {
            DebugLog.d(TAG, "startLoad EpisodeListInfo...");

            // Passes this task's start index, count and sort type. The null and -1 arguments go to
            // the client unchanged.
            return mCloudClient.getEpisodeList(mProgram, null, mSortType,
                    mStartIndex, mCount, -1);
        }

        @Override
        protected void onLoadSuccess(EpisodeListInfo episodeList) {
            DebugLog.d(TAG, "onLoadSuccess EpisodeListInfo => "
                    + (episodeList.getEpisodeList() != null ? episodeList.getEpisodeList().size() : 0));
            if (episodeList.getEpisodeList() != null) {
                // Merges the page into the shared TreeSet on the main thread. Pages accumulate
                // across loads, so each callback gets the whole sorted list and not only this
                // page.
                mEpisodeList.addAll(episodeList.getEpisodeList());
            }

            if (mCallbackList != null) {
                for (EpisodeListLoadCallback sfCallback : mCallbackList) {
                    // getEpisodeList builds a separate copy for each callback.
                    sfCallback.onEpisodeListLoadSuccess(mProgram, getEpisodeList());
                }
            }
        }

        @Override
        protected void onLoadFailed() {
            if (mCallbackList != null) {
                for (EpisodeListLoadCallback sfCallback : mCallbackList) {
                    sfCallback.onEpisodeListLoadFailed(mProgram, -1);
                }
            }
        }
    }

    /**
     * 单集拉取回调
     */
    public interface EpisodeLoadCallback {
        void onEpisodeLoadSuccess(ProgramInfo program, EpisodeInfo episodeInfo);

        void onEpisodeLoadFailed(ProgramInfo program, int errorCode);
    }

    /**
     * 单集拉取任务
     */
    class EpisodeLoadTask extends LoadTask<EpisodeInfo, EpisodeLoadCallback> {
        /**
         * Log tag
         */
        private static final String TAG = "EpisodeLoadTask";

        private final String mEpisodeID;

        public EpisodeLoadTask(String name, String episodeID) {
            super(name);

            mEpisodeID = episodeID;
        }

        @Override
        protected EpisodeInfo startLoad() throws Exception {
            DebugLog.d(TAG, "@@@@EpisodeInfo   startLoad...");

            // The episode ID is parsed as a 1-based number. Example: "5" gives startIndex 4, and
            // one item is fetched from index 4. A parsed value below 1 starts at 0.
            int startIndex = Utils.parseInt(mEpisodeID) - 1;
            if (startIndex < 0) {
                startIndex = 0;
            }
            EpisodeListInfo episodeListInfo = mCloudClient.getEpisodeList(mProgram, null, "0", startIndex, 1, startIndex);
            EpisodeInfo episodeInfo = null;
            // A missing or empty list leaves episodeInfo null, which run() turns into failure
            // callbacks.
            if (episodeListInfo != null && episodeListInfo.getEpisodeList() != null
                    && episodeListInfo.getEpisodeList().size() > 0) {
            	episodeInfo = episodeListInfo.getEpisodeList().get(0);
            }
            
            return episodeInfo;
        }

        @Override
        protected void onLoadSuccess(EpisodeInfo episode) {
            if (mCallbackList != null) {
                for (EpisodeLoadCallback sfCallback : mCallbackList) {
                    sfCallback.onEpisodeLoadSuccess(mProgram, episode);
                }
            }
        }

        @Override
        protected void onLoadFailed() {
            if (mCallbackList != null) {
                for (EpisodeLoadCallback sfCallback : mCallbackList) {
                    sfCallback.onEpisodeLoadFailed(mProgram, -1);
                }
            }
        }
    }

    /**
     * 相关影片拉取回调
     */
    public interface RecommendListLoadCallback {
        void onLoadSuccess(ProgramInfo currentProgram, int startIndex, int dataSize, int totalNum,
                List<ProgramInfo> programList);

        void onLoadFailed(ProgramInfo program, int errorCode);
    }

    /**
     * 相关影片拉取任务
     */
    class RecommendListTask extends LoadTask<ProgramListInfo, RecommendListLoadCallback> {
        private final int mStartIndex;

        private final int mDataSize;

        public RecommendListTask(String taskName, int startIndex, int dataSize) {
            super(taskName);

            mStartIndex = startIndex;
            mDataSize = dataSize;
        }

        @Override
        protected ProgramListInfo startLoad() throws Exception {
            
            ProgramListInfo listInfo = mCloudClient.getRecommendListRelative(mProgram, mStartIndex,
                    mDataSize);
            
            List<ProgramInfo> programInfoList = null;
            if (listInfo != null && listInfo.getCurrentPageProgramList() != null) {
            	programInfoList = listInfo.getCurrentPageProgramList();
            }
            
            // Makes one detail request for each listed program, sequentially on this pool thread,
            // to copy the genre and to find the current program.
            for (int index = 0; index < programInfoList.size(); index++) {
                // 逐个请求节目详情，补充类型信息，并去掉当前节目
                if (programInfoList.get(index) != null) {
                    ProgramInfo progrmaInfoTemp = mCloudClient.getProgramInfo(programInfoList.get(index).getContentId(),
                            mProgram.getProgramCategory());
                    if (progrmaInfoTemp != null) {
                        // Only the genre is copied from the detail result. The list item keeps its
                        // other fields.
                        listInfo.getCurrentPageProgramList().get(index)
                                .setGenre(progrmaInfoTemp.getGenre());
                    }
                    // ProgramInfo.equals decides whether an item is the current program. Removing
                    // it shifts later items left, and index-- keeps the next one from being
                    // skipped. Example: in [A, current, B], removing at index 1 sets index to 0,
                    // and the loop moves on to B at index 1.
                    if (programInfoList.get(index).equals(mProgram)) {
                        programInfoList.remove(index);
                        index--;
                    }
                }

            }
            return listInfo;
        }

        @Override
        protected void onLoadSuccess(ProgramListInfo listInfo) {
            if (mCallbackList != null) {
                for (RecommendListLoadCallback sfCallback : mCallbackList) {
                    // Reports the requested start and size rather than the number returned. The
                    // list can be shorter than mDataSize, for instance after the current program
                    // was removed.
                    sfCallback.onLoadSuccess(mProgram, mStartIndex, mDataSize,
                            listInfo.getTotal(), listInfo.getCurrentPageProgramList());
                }
            }
        }

        @Override
        protected void onLoadFailed() {
            for (RecommendListLoadCallback sfCallback : mCallbackList) {
                sfCallback.onLoadFailed(mProgram, -1);
            }
        }
    }

    /**
     * 收藏处理回调
     */
    public interface FavoriteCallback {
        void onSuccess(ProgramInfo program);

        void onFailed(ProgramInfo program, int errorCode);
    }

    /**
     * 收藏处理任务
     */
    class FavoriteTask extends LoadTask<Boolean, FavoriteCallback> {
        public FavoriteTask(String name) {
            super(name);
        }

        @Override
        protected Boolean startLoad() throws Exception {
            FavoriteManager manager = FavoriteManager.getSingleInstance(MediaworkApp.getAppContext());
            // Succeeds only when the manager returns 1200. Any other code becomes Boolean false,
            // which onLoadSuccess reports as onFailed with -1.
            return ((manager.addFavoriteInfo(mProgram) == 1200) ? true
                    : false);
        }

        @Override
        protected void onLoadSuccess(Boolean success) {
            for (FavoriteCallback callback : mCallbackList) {
                // A completed call that returned false still ends in onFailed, so callbacks get -1
                // both for a rejected request and for an exception.
                if (success) {
                    callback.onSuccess(mProgram);
                } else {
                    callback.onFailed(mProgram, -1);
                }
            }
        }

        @Override
        protected void onLoadFailed() {
            for (FavoriteCallback callback : mCallbackList) {
                callback.onFailed(mProgram, -1);
            }
        }
    }

    /**
     * 取消收藏任务
     */
    class UnFavoriteTask extends FavoriteTask {
        /**
         * Inherits FavoriteTask's delivery, so a successful removal is reported through
         * FavoriteCallback.onSuccess.
         */
        public UnFavoriteTask(String name) {
            super(name);
        }

        @Override
        protected Boolean startLoad() throws Exception {
        	FavoriteManager manager = FavoriteManager.getSingleInstance(MediaworkApp.getAppContext());
            // Deletes by content ID, using the same 1200 success rule as the add task.
            return ((manager.deleteFavoriteInfo(mProgram.getContentId()) == 1200) ? true
                    : false);
        }
    }

    public interface AddHistoryCallback {
        void onSuccess(ProgramInfo program);

        void onFailed(ProgramInfo program, int errorCode);
    }

    /**
     * 增加历史记录
     */
    class AddHistoryTask extends LoadTask<Boolean, AddHistoryCallback> {
        /**
         * The history record to store. Callbacks still receive mProgram, not this record.
         */
        private HistoryInfo mHistoryInfo;

        public AddHistoryTask(String name, HistoryInfo program) {
            super(name);
            mHistoryInfo = program;
        }

        @Override
        protected Boolean startLoad() throws Exception {
        	HistoryManager manager = HistoryManager.getSingleInstance(MediaworkApp.getAppContext());
            // Same rule as the favorite tasks: only a return value of 1200 counts as success.
            return ((manager.addHistoryInfo(mHistoryInfo) == 1200) ? true
                    : false);
        }

        @Override
        protected void onLoadSuccess(Boolean success) {
            for (AddHistoryCallback callback : mCallbackList) {
                if (success) {
                    callback.onSuccess(mProgram);
                } else {
                    callback.onFailed(mProgram, -1);
                }
            }
        }

        @Override
        protected void onLoadFailed() {
            for (AddHistoryCallback callback : mCallbackList) {
                callback.onFailed(mProgram, -1);
            }
        }
    }

}
