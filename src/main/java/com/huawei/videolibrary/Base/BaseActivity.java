/*
 * Base activity giving subclasses two message queues: a main-thread handler made in onCreate and a
 * handler on the app-wide background thread made on first use, each routed to an overridable hook.
 * It announces start and stop through broadcasts and ActivityRegistry, hides the soft keyboard on
 * back, and reuses one Toast so repeated messages replace each other.
 */
package com.huawei.videolibrary.Base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.huawei.videolibrary.util.DebugLog;

/**
 * Activity的基类。
 *
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Action strings of the broadcasts sent from onStart and onStop, which let receivers see each
     * activity start or stop.
     */
    public static final String STARTED_AN_ACTIVITY = "STARTED_AN_ACTIVITY";
    public static final String STOPED_AN_ACTIVITY = "STOPED_AN_ACTIVITY";
    /**
     * uiHandler uses the looper of the thread running onCreate, which is the main thread.
     * proHandler stays null until sendProMessageDelayed first runs.
     */
    private Handler uiHandler;
    private Handler proHandler;

    private static final String TAG = "BaseActivity";
    private Toast toast;
    protected LayoutInflater mInflater;
    /**
     * 隐藏键盘。
     */
    private void hideSoftKeyboard() {
        // Without a focused view there is nothing to dismiss; the decor view's window token stands
        // for the whole window.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMgr.isActive()) {
                inputMgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }


    /**
     * 获取UI Handler，以便自己处理消息。
     *
     * @return Handler
     */
    protected Handler getUiHandler() {

        return uiHandler;
    }

    /**
     * 自行处理UI消息的回调。
     */
    private Handler.Callback uiCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false lets Handler fall back to its own handleMessage, which does nothing
            // for a plain Handler.
            return handleUiMessage(msg);
        }
    };

    private Handler.Callback proCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return handleProMessage(msg);
        }
    };

    /**
     * 自行处理消息的回调。
     *
     * @param msg 消息
     * @return 是否已处理
     */
    protected boolean handleUiMessage(Message msg) {
        // Runs on the main thread; override it and return true for handled messages.
        return false;
    }

    /**
     * 在 proHandler 中，通过sendMessage发送消息的回调。
     *
     * @param msg 消息
     * @return 是否处理
     */
    protected boolean handleProMessage(Message msg) {
        // Runs on BaseApp's shared background thread, so slow work here delays every other user of
        // that thread.
        return false;
    }

    protected Handler getProHandler() {
        return proHandler;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // super methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideSoftKeyboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // sendUiMessage and sendUiMessageDelayed need this handler, so they work only after
        // onCreate.
        uiHandler = new Handler(uiCallback);
        ActivityRegistry.init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.i(TAG, "onDestroy");

        ActivityRegistry.activityDestroyed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.i(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.i(TAG, "onResume");
    }

    @Override
    protected void onStart() {
        DebugLog.i(TAG, "onStart");
        super.onStart();
        sendBroadcast(new Intent(STARTED_AN_ACTIVITY));
        ActivityRegistry.activityStarted(this);
    }

    @Override
    protected void onStop() {
        DebugLog.i(TAG, "onStop");
        super.onStop();
        sendBroadcast(new Intent(STOPED_AN_ACTIVITY));
        ActivityRegistry.activityStopped(this);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Handler
    ////////////////////////////////////////////////////////////////////////////////////////////////
    protected void removeUiMsg(int what) {
        if (uiHandler != null) {
            uiHandler.removeMessages(what);
        }
    }

    protected void removeProMsg(int msgId) {
        // proHandler is null if no pro message has been sent, in which case nothing is queued.
        if (proHandler != null) {
            proHandler.removeMessages(msgId);
        }
    }

    protected void sendUiMessage(int msgId, int arg1, int arg2, Object obj) {
        sendUiMessageDelayed(msgId, arg1, arg2, obj, 0);
    }

    protected void sendUiMessageDelayed(int msgId, int arg1, int arg2, Object obj, long delay) {
        // Sends are dropped once finish() has been called, but messages already queued still run.
        if (!isFinishing()) {
            Message msg = uiHandler.obtainMessage(msgId, arg1, arg2, obj);
            uiHandler.sendMessageDelayed(msg, delay);
        }
    }

    protected void sendProMessage(int msgId, int arg1, int arg2, Object obj) {
        sendProMessageDelayed(msgId, arg1, arg2, obj, 0);
    }

    protected void sendProMessageDelayed(int msgId, int arg1, int arg2, Object obj, long delay) {
        if (proHandler == null) {
            // Bound to BaseApp's single HandlerThread, which starts on first request and is shared
            // by all activities.
            proHandler = new Handler(BaseApp.getHandlerThread().getLooper(), proCallback);
        }
        // Clearing pending messages with the same id keeps only the latest send; sending id 5
        // twice with a 1000 ms delay leaves one message, due 1000 ms after the second send.
        proHandler.removeMessages(msgId);
        Message msg = proHandler.obtainMessage(msgId, arg1, arg2, obj);
        proHandler.sendMessageDelayed(msg, delay);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Util method
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void showToast(int resId) {
        // The single Toast is created once and then only has its text replaced, so rapid calls
        // update the visible toast instead of stacking.
        if (toast == null) {
            toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public void showToastOnUiThread(final int resId) {
        // runOnUiThread lets background threads, such as the pro handler's, show toasts; on the
        // main thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(resId);
            }
        });
    }

    public void showToastOnUiThread(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(text);
            }
        });
    }

    /**
     * Returns the activity as a Context for code inside anonymous classes, where this refers to
     * the inner object.
     */
    public Context getThis() {
        return this;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
}
