/*
 * A small priority thread pool: addTask queues a task, starts a worker thread when none is waiting
 * and fewer than maxThreadNum exist, then wakes all waiting workers. Each TaskThread loops, taking
 * the first HIGH task, else the first MIDDLE, else the first LOW. It keeps the task in
 * runningTasks while it runs, then reports it to the listener as completed or failed. The queue
 * lists are guarded by syncTask, while waits and wake-ups use the pool's own monitor. pause, start
 * and destory change the volatile flags the workers check at the top of each loop.
 */
package com.huawei.android.mediawork.util;

import android.content.Context;
import android.os.SystemClock;

import com.huawei.mediawork.tracelog.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: TaskThreadPool
 * @PackageName com.huawei.android.mediawork.util
 * @Description: 任务线程池。<p>
 *               添加的是Runnable的实现类，任务按优先级执行。
 * @param <T> Task或其子类
 */
public class TaskThreadPool<T extends TaskThreadPool.Task> {

    private static final String TAG = "ThumbnailThreadPool";

    class TaskThread extends Thread {

        public TaskThread() {
        }

        public TaskThread(final String threadName) {
            super(threadName);
        }

        @Override
        public void run() {
            T task = null;
            // The loop runs until destory is set. Pause only takes effect between tasks, since the
            // run flag is checked before a task is picked and never during task.run().
            while (!destory) {
                if (!run) {
                    DebugLog.i(TAG, new StringBuilder(getName()).append(" run : false, begin wait...").toString());
                    try {
                        synchronized (TaskThreadPool.this) {
                            // Re-checked under the same pool monitor that start() notifies under,
                            // so a start() between the first check and wait() cannot be missed.
                            if (!run) {
                                // waitingThreadNum counts threads parked on the pool monitor.
                                // Every notifyAll resets it to 0, and addTask starts a new thread
                                // only while it is 0.
                                waitingThreadNum++;
                                TaskThreadPool.this.wait();
                            }
                        }
                    } catch (final InterruptedException e) {
                        DebugLog.i(TAG, new StringBuilder(getName()).append(" interrupted...").toString());
                        continue;
                    }
                    continue;
                }
                if (destory) {
                    break;
                }
                task = getNextTask();
                if (task == null) {
                    DebugLog.i(TAG, new StringBuilder(getName()).append(" no task, begin wait...").toString());
                    try {
                        synchronized (TaskThreadPool.this) {
                            // Re-checked under the pool monitor, which addTask holds while adding
                            // and notifying. A task added after getNextTask returned null is
                            // therefore either seen here or its notifyAll arrives after wait()
                            // starts.
                            if (getTasks() == null) {
                                waitingThreadNum++;
                                TaskThreadPool.this.wait();
                            }
                        }
                    } catch (final InterruptedException e) {
                        DebugLog.i(TAG, new StringBuilder(getName()).append(" interrupted...").toString());
                    }
                } else {
                    DebugLog.i(TAG, new StringBuilder(getName()).append(" begin task...").toString());
                    // The task runs on this worker thread. Afterwards it leaves runningTasks, and
                    // isCompleted() picks the listener callback, which also runs on this thread.
                    task.run();
                    synchronized (syncTask) {
                        runningTasks.remove(task);
                    }
                    if (onTaskListener != null) {
                        if (task.isCompleted()) {
                            onTaskListener.onTaskCompleted(task);
                        } else {
                            onTaskListener.onError(task);
                        }
                    }
                    DebugLog.i(TAG, new StringBuilder(getName()).append(" end task...").toString());

                    // Each worker sleeps 50 ms after every task before picking the next one.
                    SystemClock.sleep(50L);
                }
            }
        }
    }

    /** 异步任务线程 */
    private List<Thread> mThreads;
    /** 同步修改任务列表 */
    private Object syncTask = new Object();
    private int maxThreadNum;
    /** 是否运行任务 */
    private volatile boolean run = true;
    /** 是否销毁线程池 */
    private volatile boolean destory = false;
    /** 线程优先级 */
    private int priority = Thread.NORM_PRIORITY;
    /** 等待的任务线程数 */
    private int waitingThreadNum;
    /** 任务队列 */
    private List<T> tasks = new ArrayList<T>();
    /** 运行的任务列表 */
    private List<T> runningTasks = new ArrayList<T>();
    private OnTaskListener<T> onTaskListener;

    public TaskThreadPool(final Context context, final int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
        mThreads = new ArrayList<Thread>();
        waitingThreadNum = 0;
    }

    /**
     *
     * @brief: 设置监听。
     * @param onTaskListener 任务完成/错误监听
     */
    public void setOnTaskListener(final OnTaskListener<T> onTaskListener) {
        this.onTaskListener = onTaskListener;
    }

    /**
     * Applies only to threads started after this call, since addTask sets the priority when it
     * creates a thread.
     */
    public void setThreadPriority(final int priority) {
        this.priority = priority;
    }

    /**
     *
     * @brief: 添加任务。
     * @param task 任务实现Task
     */
    public synchronized void addTask(final T task) {
        DebugLog.i(TAG, "addTask...");
        synchronized (syncTask) {
            tasks.add(task);
        }

        // A new worker starts only when no thread is waiting and the cap is not reached. Names run
        // thread_pool0, thread_pool1 and so on, taken from the current thread count.
        final int threadNum = mThreads.size();
        if (waitingThreadNum == 0 && threadNum < maxThreadNum) {
            final Thread thread = new TaskThread(new StringBuilder("thread_pool").append(threadNum).toString());
            thread.setPriority(priority);
            thread.start();
            mThreads.add(thread);
            DebugLog.i(TAG, new StringBuilder("new Thread : ").append(threadNum).toString());
        }
        DebugLog.i(TAG, "notifyAll...");
        waitingThreadNum = 0;
        this.notifyAll();
    }

    /**
     *
     * @brief: 获取任务列表。
     * @return 任务列表的副本，无任务时为null
     */
    public List<T> getTasks() {
        synchronized (syncTask) {
            // Returns a copy, so callers can iterate without holding syncTask. An empty queue
            // gives null rather than an empty list, which the worker loop relies on.
            return (tasks != null && tasks.size() > 0) ? new ArrayList<T>(tasks) : null;
        }
    }

    /**
     *
     * @brief: 获得运行中的任务列表。
     * @return 运行中任务列表的副本，无任务时为null
     */
    public List<T> getRunningTasks() {
        synchronized (syncTask) {
            return (runningTasks != null && runningTasks.size() > 0) ? new ArrayList<T>(runningTasks) : null;
        }
    }

    /**
     *
     * @brief: 暂停。
     */
    public void pause() {
        DebugLog.i(TAG, "pause....");
        // Only clears the flag; workers notice it at their next loop iteration and then wait until
        // start().
        run = false;
    }

    /**
     *
     * @brief: 开始。
     */
    public void start() {
        DebugLog.i(TAG, "start ...");
        run = true;
        DebugLog.i(TAG, "notifyAll...");
        synchronized (this) {
            waitingThreadNum = 0;
            this.notifyAll();
        }
    }

    /**
     *
     * @brief: 取消任务。
     * @param taskId 任务ID
     */
    public void cancel(final int taskId) {
        DebugLog.i(TAG, "cancel : " + taskId);
        synchronized (syncTask) {
            // Removes only the first queued task with this ID; a task already moved to
            // runningTasks is not stopped.
            for (int i = 0, len = tasks.size(); i < len; i++) {
                final T t = tasks.get(i);
                if (t.getId() == taskId) {
                    tasks.remove(i);
                    break;
                }
            }
        }
    }

    /**
     *
     * @brief: 取消队列中所有任务。
     */
    public void cancelAll() {
        DebugLog.i(TAG, "cancelAll");
        synchronized (syncTask) {
            tasks.clear();
        }
    }

    /**
     *
     * @brief: 销毁池。
     */
    public synchronized void destory() {
        // Clears the queue and forgets the threads without interrupting or joining them. Each
        // worker exits after its current task when it next checks destory, and the notifyAll below
        // wakes waiting workers so they see the flag.
        DebugLog.i(TAG, "destory");
        synchronized (syncTask) {
            tasks.clear();
        }
        mThreads.clear();
        destory = true;
        DebugLog.i(TAG, "notifyAll...");
        waitingThreadNum = 0;
        this.notifyAll();
    }

    /**
     * Single pass over the queue under syncTask: the first HIGH task ends the scan, otherwise the
     * first MIDDLE and first LOW seen are kept, and null entries are skipped. Example: queue [LOW
     * a, MIDDLE b, LOW c, MIDDLE d] yields b.
     */
    private T getNextTask() {
        synchronized (syncTask) {
            final int len = tasks.size();

            if (len > 0) {
                T high = null;// 待执行 的高优先级任务
                T middle = null; // 待执行 的中优先级任务
                T low = null; // 待执行 的低优先级任务
                for (int i = 0; i < len; i++) {
                    final T t = tasks.get(i);
                    if (t != null) {
                        final Level level = t.getLevel();
                        if (level == Level.HIGH) {
                            high = t;
                            break;
                        }
                        if (middle == null && level == Level.MIDDLE) {
                            middle = t;
                        } else if (low == null && level == Level.LOW) {
                            low = t;
                        }
                    }
                }

                final T task = high != null ? high : (middle != null ? middle : low);
                if (task != null) {
                    DebugLog.i(TAG, "remove task : " + task.getId());
                    // Moved to runningTasks in the same locked step, so getTasks and
                    // getRunningTasks never both omit or both list it.
                    runningTasks.add(task);
                    tasks.remove(task);
                }
                return task;
            }

            return null;
        }
    }

    /**
     * 任务优先级
     */
    public enum Level {
        LOW, MIDDLE, HIGH
    }

    /**
     * 返回监听
     */
    public interface OnTaskListener<T extends Task> {

        /**
         *
         * @brief: 任务处理成功。
         * @param task
         */
        void onTaskCompleted(final T task);

        /**
         *
         * @brief: 任务处理失败。
         * @param task
         */
        void onError(final T task);
    }

    /**
     * 任务基类，需要重写run方法
     */
    public static abstract class Task implements Runnable {

        /**
         * Defaults to true, so a subclass that never calls setCompleted(false) is reported through
         * onTaskCompleted.
         */
        private boolean completed = true;
        private int id;

        public Task() {
        }

        public Task(final int id) {
            this.id = id;
        }

        /**
         *
         * @brief: 获取等级。
         * @return
         */
        protected abstract Level getLevel();

        /**
         *
         * @brief: 获取ID。
         * @return
         */
        public int getId() {
            return id;
        }

        /**
         *
         * @brief: 设置ID。
         * @param id
         */
        public void setId(final int id) {
            this.id = id;
        }

        /**
         *
         * @brief:是否已完成。
         * @return
         */
        protected boolean isCompleted() {
            return completed;
        }

        /**
         *
         * @brief: 设置任务是否已完成。
         * @param success
         */
        protected void setCompleted(final boolean success) {
            this.completed = success;
        }

    }

}
