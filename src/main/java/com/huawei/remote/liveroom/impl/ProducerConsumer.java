/*
 * Runs a set of producer and consumer tasks on one fixed thread pool, all sharing one bounded
 * blocking queue. Each producer calls the ProduceCallBack over and over and offers every non-null
 * result to the queue. Each consumer polls the queue with a two-second timeout and passes each
 * item to the ConsumeCallBack. The setters must be called before start, because start reads the
 * counts, the queue and the producer switch only once. stop clears the two volatile run flags that
 * every loop checks.
 */
package com.huawei.remote.liveroom.impl;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 多生产消费者多消息通知的模拟程序
 *
 */
public class ProducerConsumer
{
    public static final String TAG = "ProducerConsumer";

    /**
     * False by default, so start launches only consumers unless this is enabled; those consumers
     * then drain a queue filled elsewhere through setBlockingQueue.
     */
    private boolean mEnableProducer;

    private BlockingQueue mBlockingQueue;

    /**
     * Volatile so that loops running on pool threads see the write made by stop on another thread.
     */
    private volatile boolean mIsProducerRun = true;

    private volatile boolean mIsConsumerRun = true;

    private int mProducerNumber = DEFAULT_PRODUCER_NUMBER;

    private int mConsumerNumber = DEFAULT_CONSUMER_NUMBER;

    /**
     * Capacity of the internally created ArrayBlockingQueue; ignored when a queue was supplied
     * through setBlockingQueue.
     */
    private int mMaxQueueSize = DEFAULT_QUEUE_SIZE;

    private ConsumeCallBack mConsumeCallBack;

    private ProduceCallBack mProduceCallBack;

    private static final int DEFAULT_PRODUCER_NUMBER = 1;

    private static final int DEFAULT_CONSUMER_NUMBER = 1;

    private static final int DEFAULT_QUEUE_SIZE = 6;

    /** poll时候的超时时间 */
    private static final int TIMEOUT_CONSUMER_POLL = 2000;

    /**
     * A queue set here replaces the internal one, so mMaxQueueSize no longer applies.
     */
    public void setBlockingQueue(BlockingQueue blockingQueue)
    {
        mBlockingQueue = blockingQueue;
    }

    public interface ProduceCallBack
    {
        Object onProduce();
    }

    public void setConsumeCallBack(ConsumeCallBack consumeCallBack)
    {
        mConsumeCallBack = consumeCallBack;
    }

    public void setConsumerNumber(int newConsumerNumber)
    {
        mConsumerNumber = newConsumerNumber;
    }

    public void setEnableProducer(boolean enable)
    {
        mEnableProducer = enable;
    }

    public void setMaxQueueSize(int maxQueueSize)
    {
        mMaxQueueSize = maxQueueSize;
    }

    public void setProduceCallBack(ProduceCallBack produceCallBack)
    {
        mProduceCallBack = produceCallBack;
    }

    public void setProducerNumber(int newProducerNumber)
    {
        mProducerNumber = newProducerNumber;
    }

    public void start()
    {
        BlockingQueue blockingQueue;
        if (mBlockingQueue != null)
        {
            blockingQueue = mBlockingQueue;
        }
        else
        {
            blockingQueue = new ArrayBlockingQueue(mMaxQueueSize);
        }
        // 创建一个可重用固定线程数的线程池
        ExecutorService pool = Executors.newFixedThreadPool(mProducerNumber + mConsumerNumber);

        // The pool has one thread per task: with the defaults of one producer and one consumer it
        // gets 2 threads. The producer share is still reserved when producers are disabled.
        if (mEnableProducer)
        {
            // Setting the flags back to true lets start be called again after stop.
            mIsProducerRun = true;
            for (int i = 0; i < mProducerNumber; i++)
            {
                Producer p1 = new Producer("Producer" + i, blockingQueue);
                pool.execute(p1);
            }
        }

        mIsConsumerRun = true;

        for (int i = 0; i < mConsumerNumber; i++)
        {
            Consumer c1 = new Consumer("Consumer" + i, blockingQueue);
            pool.execute(c1);
        }
        // shutdown lets the tasks already submitted keep running but rejects new ones; the pool
        // threads end once every loop has exited.
        pool.shutdown();
    }

    public void stop()
    {
        // Nothing is interrupted here. Consumers notice the change within one poll timeout of 2000
        // ms, and producers notice it only after the current onProduce call returns.
        mIsProducerRun = false;
        mIsConsumerRun = false;
    }

    /**
     * 生产者
     * 
     */
    class Producer implements Runnable
    {
        private BlockingQueue blockingQueue;

        private String name;

        public Producer(String name, BlockingQueue blockingQueue)
        {
            this.name = name;
            this.blockingQueue = blockingQueue;
        }

        @Override
        public void run()
        {
            try
            {
                // The loop has no pause, so the callback alone sets the production rate.
                while (mIsProducerRun)
                {
                    if (mProduceCallBack != null)
                    {
                        Object object = mProduceCallBack.onProduce();
                        if (object != null)
                        {
                            // offer returns false without waiting when the queue is full, so the
                            // item is dropped.
                            blockingQueue.offer(object);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.w(TAG, e);
            }
        }

    }

    /**
     * 
     * 消费者。生产者通知消费者进行消费消息，消费者收到消息后执行相应的消费动作
     */
    class Consumer implements Runnable
    {
        private BlockingQueue blockingQueue;

        private String name;

        public Consumer(String name, BlockingQueue blockingQueue)
        {
            this.name = name;
            this.blockingQueue = blockingQueue;
        }

        @Override
        public void run()
        {
            try
            {
                while (mIsConsumerRun)
                {
                    // poll returns null after 2000 ms without an item, which gives the loop a
                    // chance to recheck the run flag.
                    Object taskObj = blockingQueue.poll(TIMEOUT_CONSUMER_POLL, TimeUnit.MILLISECONDS);
                    // The flag is checked again so that an item taken just as stop runs is not
                    // consumed.
                    if (mIsConsumerRun && taskObj != null && mConsumeCallBack != null)
                    {
                        mConsumeCallBack.onConsume(taskObj);
                    }
                }
            }
            catch (InterruptedException e)
            {
                Log.w(TAG, e);
            }
            catch (Exception e)
            {
                // Any exception from onConsume ends this consumer's loop and its thread.
                Log.w(TAG, e);
            }
        }
    }

    public interface ConsumeCallBack
    {
        void onConsume(Object taskObj);
    }
}
