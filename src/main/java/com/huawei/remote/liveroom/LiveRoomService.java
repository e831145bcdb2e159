/*
 * A bound Android service that exposes ILiveRoom. onBind() stores the application context and
 * returns the single binder. Each sendKeyEvent() on that binder looks up LiveRoom with that
 * context, forwards the key code and action, and logs them.
 */
package com.huawei.remote.liveroom;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class LiveRoomService extends Service {
    private static String TAG = "LiveRoomService";
    Context mContext = null;
    LiveRoom mLiveRoom = null;
    private ServiceBinder serviceBinder = new ServiceBinder();

    public class ServiceBinder extends com.huawei.remote.liveroom.ILiveRoom.Stub {
        public void sendKeyEvent(int keyCode, int action) throws RemoteException {
            // The instance is looked up on every call and stored in the field; when it is null the
            // call does nothing and logs nothing.
            LiveRoomService.this.mLiveRoom = LiveRoom.getInstance(LiveRoomService.this.mContext, null);
            if (LiveRoomService.this.mLiveRoom != null) {
                LiveRoomService.this.mLiveRoom.sendKeyEvent(keyCode, action);
                Log.i(LiveRoomService.TAG, "keycode=" + keyCode + " action=" + action);
            }
        }
    }

    public IBinder onBind(Intent intent) {
        this.mContext = getApplicationContext();
        return this.serviceBinder;
    }
}
