/*
 * Lazily creates one started HandlerThread and hands out its Looper, so callers can build Handlers
 * that run off the main thread. quit stops the thread, and getMyLooper must not be called after
 * that, because the field becomes null while getInstance keeps returning the same object.
 */
package com.huawei.mediawork.manager;

import android.os.HandlerThread;
import android.os.Looper;

public class MyHandlerThreadManager
{
    private HandlerThread mHandlerThread = null;
    
    private static MyHandlerThreadManager mMyHandlerThreadManager = null;
    
    private MyHandlerThreadManager()
    {
        mHandlerThread = new HandlerThread("MyHandlerThreadManager");
        mHandlerThread.start();
    }

    public static MyHandlerThreadManager getInstance()
    {
        if (mMyHandlerThreadManager == null)
        {
            mMyHandlerThreadManager = new MyHandlerThreadManager();
        }
        return mMyHandlerThreadManager;
    }

    public Looper getMyLooper()
    {
        return mHandlerThread.getLooper();
    }

    public void quit()
    {
        if (mHandlerThread != null)
        {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }
}
