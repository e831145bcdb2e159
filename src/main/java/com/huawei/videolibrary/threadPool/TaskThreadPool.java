package com.huawei.videolibrary.threadPool;

import android.content.Context;

import com.huawei.videolibrary.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is engaged in managing multiple threads
 */
public class TaskThreadPool {

    public enum Level {
        /**
        * low-priority task
        * Executed only when there are no high or intermediate priority tasks in the task list.
        */
        LOW,
        /**
        * Intermediate priority tasks
        * When there are no high priority tasks, 
        * The intermediate priority tasks are executed
        */
        MIDDLE,
        /**
        * High priority tasks
        * Executed before any other task in the task list
        */
        HIGH,
    }

    /**
    * Task abstract class, the user customized task
    * extending the abstract class required to implement the getLevel() method
    */
    public abstract static class Task implements Runnable {
        /** This task is completed mark bits */
        private boolean completed = true;
        /** The ID of the task */
        private int id;

        public Task() {
        }

        public Task(int id) {
            this.id = id;
        }
        
        /**
        * Get the task ID, so as to facilitate the user to cancel a task.
        * @return Task The ID of the
        */
        public int getId() {
            return id;
        }

        protected abstract Level getLevel();

        /**
        * Whether the task to complete, the task
        * can be determined to complete if there is no error.
        * @return true if the task is complete, false otherwise.
        */
        protected boolean isCompleted() {
            return completed;
        }

        protected void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public void setId(int id) {
            this.id = id;
        }

    }

    /**
    * Task listener,You can get the last status of the task,
    * the notification occurs when task complete or an error.
    */
    public static interface OnTaskListener {
        void onTaskCompleted(Task task);
        void onError(Task task);
    }

    /**
    * Task thread,Perform tasks in task list.
    * When complete a single task, go on to get
    * to the next task to complete; 
    * the task list is an empty task let out a thread, waiting by the outside notify wake up.
    */
    class TaskThread extends Thread {
        public TaskThread() {
        }

        public TaskThread(String name) {
            super(name);
        }

        public void run() {
            while (!destroyed) {
                if (!running) {
                    DebugLog.i(TAG, getName() + " run : " + running + ", begin wait...");
                    try {
                        synchronized(TaskThreadPool.this) {
                            if (!running) {
                                idleCount ++;
                                TaskThreadPool.this.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        DebugLog.i(TAG, getName() + " interrupted...");
                        continue;
                    }
                    continue;
                }
                if (destroyed){
                    break;
                }
                Task task = null;
                task = takeNextTask();
                if (task == null) {
                    DebugLog.i(TAG, getName() + " no task, begin wait...");
                    try {
                        synchronized(TaskThreadPool.this) {
                            if (getTasks() == null) {
                                idleCount ++;
                                TaskThreadPool.this.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        DebugLog.i(TAG, getName() + " interrupted...");
                    }
                    continue;
                }else{
                    DebugLog.i(TAG, getName() + " begin task...");
                    task.run();//执行返回的task任务
                    synchronized (lock) {
                        runningTasks.remove(task);//移除相关任务
                    }
                    if (listener != null) {
                        if (task.isCompleted()) {
                            listener.onTaskCompleted(task);
                        } else{
                            listener.onError(task);
                        }
                    }
                    DebugLog.i(TAG, getName() + " end task...");
                }
            }
        }
    }

    /** Logs the default service tag */
    private final static String TAG = "ThumbnailThreadPool";
    
    /** Control thread synchronization lock */
    private Object lock = new Object();
    /** List of threads in the thread pool */
    private List threads;
    /** List of pending tasks */
    private List pendingTasks = new ArrayList();
    /** Task list being performed */
    private List runningTasks = new ArrayList(); 
    /** Maximum number of threads */
    private int maxThreads;
    /** Number of idle threads,In order to record the number of threads waiting */
    private int idleCount;
    /** State flag, whether the current thread pool is executing a task */
    private volatile boolean running = true;
    /** Destruction flag, whether the current thread pool has been destroyed */
    private volatile boolean destroyed = false;
    /** Task Listener */
    private OnTaskListener listener;
    /** Set the default priority of the thread */
    private int threadPriority = Thread.NORM_PRIORITY;

    public TaskThreadPool(Context ctx, int maxThreads) {
        this.maxThreads = maxThreads;
        this.threads = new ArrayList();
        this.idleCount = 0;
    }
    
    /**
     * 从任务池中取出一个优先级最高的任务让线程执行
     */
    private Task takeNextTask() {
        synchronized(lock) {
            final int size = this.pendingTasks.size();
            if (size > 0) {
                Task result = null;
                Task highTask = null;
                Task lowTask = null;
                for (int i = 0; i < size; i++) {
                    Task task = (Task) this.pendingTasks.get(i);
                    if (task == null) {
                        continue;
                    }
                    Level curLevel = task.getLevel();
                    if (curLevel == Level.HIGH) {
                        highTask = task;
                        DebugLog.i(TAG, "remove task : " + task.getId());
                        runningTasks.add(highTask);
                        this.pendingTasks.remove(i);
                        result = highTask;
                        return result;
                    } else if (highTask == null && curLevel == Level.MIDDLE) {
                        highTask = task;
                    } else if (lowTask == null && curLevel == Level.LOW) {
                        lowTask = task;
                    }
                }
                result = (highTask != null ? highTask : lowTask);
                if (result != null) {
                    DebugLog.i(TAG, "remove task : " + result.getId());
                    runningTasks.add(result);
                    this.pendingTasks.remove(result);
                }
                return result;
            }
        }
        return null;
    }

    /**
    * Add a task and notify the threads to run; a new thread
    * is added to the pool when no thread is idle and the
    * maximum number of threads has not been reached.
    */
    public synchronized void addTask(Task task) {
        DebugLog.i(TAG, "addTask...");
        synchronized(lock) {
            pendingTasks.add(task);
        }
        int threadsCount = threads.size();
        if (this.idleCount == 0 && threadsCount < this.maxThreads) {
            Thread t = new TaskThread("thread_pool" + threadsCount);
            t.setPriority(threadPriority);
            t.start();
            threads.add(t);
            DebugLog.i(TAG, "new Thread : " + threadsCount);
        }
        DebugLog.i(TAG, "notifyAll...");
        this.idleCount = 0;
        notifyAll();
    }
    
    /**
    * Cancel a pending task by its ID.
    */
    public void cancel(int taskId) {
        DebugLog.i(TAG, "cancel : " + taskId);
        synchronized(lock) {
            int size = this.pendingTasks.size();
            for (int i = 0; i < size; i++) {
                Task task = (Task) this.pendingTasks.get(i);
                if (task.getId() == taskId) {
                    this.pendingTasks.remove(i);
                    break;
                }
            }
        }
    }
    
    /**
     * 取消所有正在等待的任务
     */
    public void cancelAll() {
        DebugLog.i(TAG, "cancelAll");
        synchronized(lock) {
            this.pendingTasks.clear();
        }
    }

    /**
    * Perform destroy operation when the application exits
    */
    public synchronized void destory() {
        DebugLog.i(TAG, "destory");
        synchronized(lock) {
            this.pendingTasks.clear();
        }
        this.threads.clear();
        this.destroyed = true;
        DebugLog.i(TAG, "notifyAll...");
        this.idleCount = 0;
        notifyAll();
    }

    public List getRunningTasks() {
        List results = null;
        synchronized(lock) {
            if (this.runningTasks != null && this.runningTasks.size() > 0) {
                results = new ArrayList(this.runningTasks);
            }
        }
        return results;
    }

    public List getTasks() {
        List results = null;
        synchronized(lock) {
            if (this.pendingTasks != null && this.pendingTasks.size() > 0) {
                results = new ArrayList(this.pendingTasks);
            }
        }
        return results;
    }

    /**
    * Interrupt task execution, the task thread is not destroyed,
    * can continue to the scheduled tasks to start the execution.
    */
    public void pause() {
        DebugLog.i(TAG, "pause....");
        this.running = false;
    }

    public void setOnTaskListener(OnTaskListener l) {
        this.listener = l;
    }
    /**
     * 设定的默认优先级为5，范围为1~10，1是最低的，最高是10，不能超过这个范围。
     * @param priority 线程优先级
     */
    public void setThreadPriority(int priority) {
        this.threadPriority = priority;
    }

    /**
    * Resume task execution and wake up all waiting threads.
    */
    public synchronized void start() {
        DebugLog.i(TAG, "start ...");
        this.running = true;
        DebugLog.i(TAG, "notifyAll...");
        this.idleCount = 0;
        notifyAll();
    }
}
