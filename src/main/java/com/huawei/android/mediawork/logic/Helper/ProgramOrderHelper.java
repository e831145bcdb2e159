/*
 * Keeps an in-memory record of ordered program content ids and simulates placing an order.
 * orderProgram checks the record and, if needed, posts the id to the app's handler thread. That
 * thread adds the id to the set and posts a success message to the main thread one second later,
 * where the registered callback is told. Both handlers share one callback that dispatches on the
 * message code.
 */
package com.huawei.android.mediawork.logic.Helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.android.mediawork.app.MediaworkApp;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.videolibrary.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public final class ProgramOrderHelper {
    private static final int MSG_BUY_PROGRAM = 0x1001;
    private static final int MSG_BUY_PROGRAM_SUCCESS = 0x01;

    /**
     * Created lazily on the first getInstance call with the application context; the method is
     * synchronized, so concurrent first calls build only one instance.
     */
    private static ProgramOrderHelper sInstance;

    private Context mContext;
    /**
     * Written on the logic thread and read by checkProgramNeedOrder on the caller's thread;
     * entries are never removed here, so an id counts as ordered for the life of the process.
     */
    private Set<String> mOrderProgramIdMemoryCache;
    private Handler mLogicThreadHandler;
    private Handler mMainThreadHandler;
    private ProgramOrderCallback mCallback;

    public interface ProgramOrderCallback {
        public void onProgramOrderSuccess(String contentId);
        public void onProgramOrderFailed(String contentId);
    }

    public synchronized static ProgramOrderHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ProgramOrderHelper(MediaworkApp.getAppContext());
        }
        return sInstance;
    }

    private ProgramOrderHelper(Context ctx) {
        mContext = ctx;
        mOrderProgramIdMemoryCache = new HashSet<String>();
        mLogicThreadHandler = new Handler(MediaworkApp.getHandlerThread().getLooper(), mHandlerCallback);
        mMainThreadHandler = new Handler(Looper.getMainLooper(), mHandlerCallback);
    }

    private Handler.Callback mHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BUY_PROGRAM:
                    // Remember the order in memory and report success on the main thread after a delay
                    String contentID = (String) msg.obj;
                    mOrderProgramIdMemoryCache.add(contentID);
                    Message tmpMsg = mMainThreadHandler.obtainMessage(MSG_BUY_PROGRAM_SUCCESS, contentID);
                    mMainThreadHandler.sendMessageDelayed(tmpMsg, 1000);
                    break;
                case MSG_BUY_PROGRAM_SUCCESS:
                    contentID = (String) msg.obj;
                    // The callback is read on the main thread at delivery time, so whichever
                    // callback is registered then receives the result.
                    if (mCallback != null) {
                        mCallback.onProgramOrderSuccess(contentID);
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets each Handler's own handleMessage run as well.
            return false;
        }
    };

    public void setCallback(ProgramOrderCallback callback) {
        mCallback = callback;
    }

    /**
     * Returns whether an order was posted; the id enters the set only when the logic thread
     * handles the message, so a repeat call before that also passes the check.
     */
    public boolean orderProgram(ProgramInfo programInfo) {
        boolean isNeedOrder = false;

        if (checkProgramNeedOrder(programInfo)) {
            isNeedOrder = true;
            Message msg = mLogicThreadHandler.obtainMessage(MSG_BUY_PROGRAM, programInfo.getContentId());
            mLogicThreadHandler.sendMessage(msg);
        }

        return isNeedOrder;
    }

    /**
     * Requires a non-null program with a non-empty content id that is orderable and not yet
     * recorded in the set.
     */
    public boolean checkProgramNeedOrder(ProgramInfo programInfo) {
        boolean isNeedOrder = false;

        if (programInfo != null
                && StringUtil.isNotEmpty(programInfo.getContentId())
                && programInfo.isOrderable()
                && !mOrderProgramIdMemoryCache.contains(programInfo.getContentId())) {
            isNeedOrder = true;
        }
        return isNeedOrder;
    }

}
